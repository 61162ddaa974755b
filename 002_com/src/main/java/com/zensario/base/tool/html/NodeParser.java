/*
 * Turns raw tag text and text runs into Element and TextNode objects. Each call clears the
 * caller's buffer so it can be reused.
 */
package com.zensario.base.tool.html;

import org.apache.commons.lang3.StringUtils;

public final class NodeParser {

    public static Element parseElement(StringBuilder content) {
        Element root = null;
        String s = content.toString();
        String name = "";
        int idx = 0;
        while (idx < s.length()) {
            char c = s.charAt(idx);
            // The name ends at the first space or slash. The rest, e.g. ' src="x"/' for img
            // src="x"/, goes to the attribute parser; with neither character, the whole text is
            // the name.
            if (c == ' ' || c == '/') {
                root = new Element(name);
                parseAttributes(root, s.substring(idx));
                break;
            }
            name += c;
            idx++;
        }
        try {
            return root == null ? new Element(name) : root;
        } finally {
            content.setLength(0);
        }
    }

    private static void parseAttributes(Element root, String s) {
        String attrs = StringUtils.trim(s);
        Attribute attribute = null;
        int pos = 0;
        while (pos < attrs.length()) {
            // A new Attribute starts at a non-space, non-slash character when none is in progress.
            // Every following character, spaces included, goes to it until parseChar reports the
            // value closed.
            if (attrs.charAt(pos) != '/' && attrs.charAt(pos) != ' ') {
                if (attribute == null) {
                    attribute = new Attribute();
                    root.addAttribute(attribute);
                }
            }
            if (null != attribute) {
                if (attribute.parseChar(attrs.charAt(pos))) {
                    attribute = null;
                }
            }
            pos++;
        }
    }

    public static Element parseText(StringBuilder content) {
        try {
            return new TextNode(content.toString());
        } finally {
            content.setLength(0);
        }
    }
}
