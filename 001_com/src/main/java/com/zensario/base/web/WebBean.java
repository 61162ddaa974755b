package com.zensario.base.web;

/**
 * A part of a page whose toString is its HTML, as the controllers write it.
 */
public interface WebBean {
}
