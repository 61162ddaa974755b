package com.zensario.base.controller;

/**
 * An interface to get compact data about an object
 *
 */
public interface Labeled {

  public String getLabel();

  public String getDescription();
}
