package com.zensario.base.web.html;

/**
 * Plain holder for a tag name, text, attributes and self-closing flag.
 */
final class TagSpec {

    String tagName;
    String text;
    boolean selfClosing;
    Object[] attributes;
}
