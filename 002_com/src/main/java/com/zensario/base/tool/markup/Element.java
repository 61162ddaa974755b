/*
 * Tracks one element while it is written: its tag name, whether its start tag is still open (true
 * once created), and whether it is void.
 */
package com.zensario.base.tool.markup;

final class Element {
    String tagName;
    boolean startTagOpen;

    private XmlWriter owner;

    Element(XmlWriter owner, String name) {
        startTagOpen = true;
        tagName = name;
    }

    /** Elements written as self-closing tags. */
    final boolean isVoidElement() {
        if ("br".equals(tagName) || "img".equals(tagName)) return true;
        return false;
    }
}
