/*
 * Parses a flat brace syntax into a Document in one pass over the characters. Text up to '{' is an
 * element name and text up to the next '}' is its body; a name starting with '@' instead opens a
 * Block, whose own name{body} children run until a '}' outside any body. The state is which
 * element and block are open, plus one shared buffer that is cleared at each boundary. For
 * example, a{1} @g{ b{2} } yields element a with body 1 and block @g holding element b with body
 * 2.
 */
package com.zensario.markup;

import org.apache.commons.lang3.StringUtils;

public final class MarkupParser {
    public final Document parse(String input) {
        Document doc = new Document();
        // Blank or null input returns an empty document.
        if (StringUtils.isBlank(input)) {
            return doc;
        }
        input = input.trim();
        Element element = null;
        Block block = null;
        StringBuilder out = new StringBuilder();
        // There is no escaping, so a body ends at the first '}' and cannot contain one.
        for (int i = 0, len = input.length(); i < len; i++) {
            char c = input.charAt(i);
            if (block != null) {
                if (element != null) {
                    if (c == '}') {
                        element.setBody(out.toString());
                        element = null;
                        out.setLength(0);
                    } else {
                        out.append(c);
                    }
                } else if (c == '}') {
                    // A '}' with no open child element closes the block and returns to top level.
                    block = null;
                    out.setLength(0);
                } else {
                    // Whitespace before a child name is skipped. Once the name has started,
                    // whitespace is kept and Element trims it.
                    if (out.length() == 0) {
                        if (!isWhitespace(c)) {
                            out.append(c);
                        }
                    } else {
                        if (c=='{') {
                            element = new Element(out.toString());
                            block.addChild(element);
                            out.setLength(0);
                        } else {
                            out.append(c);
                        }

                    }
                }
            } else {
                if (element != null) {
                    if (c == '}') {
                        element.setBody(out.toString());
                        element = null;
                        out.setLength(0);
                    } else {
                        out.append(c);
                    }
                } else {
                    if (c == '{') {
                        element = new Element(out.toString());
                        doc.addChild(element);
                        out.setLength(0);
                    } else {
                        if (out.length() == 0) {
                            if (!isWhitespace(c)) {
                                // A name starting with '@' opens a block that holds nested elements
                                if (c == '@') {
                                    out.append(c);
                                    // Scans ahead to the '{' inside this same pass, so the block
                                    // name is everything from '@' up to that brace.
                                    while (++i < len) {
                                        c = input.charAt(i);
                                        if (c == '{') {
                                            block = new Block(out.toString());
                                            doc.addChild(block);
                                            out.setLength(0);
                                            break;
                                        }
                                        out.append(c);
                                    }
                                } else {
                                    out.append(c);
                                }
                            }
                        } else {
                            out.append(c);
                        }
                    }
                }
            }
        }
        // Input that ends inside a body leaves that element with a null body, and trailing text
        // with no '{' is dropped.
        return doc;
    }


    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }
}
