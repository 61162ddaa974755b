/*
 * Both constructor arguments are ignored, so instances carry no state.
 */
package com.zensario.analytics.domain;

final class HtmlTag {
    HtmlTag(HtmlStructureValidator validator, String tagName) {}
}
