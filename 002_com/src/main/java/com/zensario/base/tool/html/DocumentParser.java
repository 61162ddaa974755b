/*
 * Turns an HTML string into a tree of Element and TextNode objects in a single left-to-right scan.
 * parse buffers text until a tag starts, hands the tag content to NodeParser and attaches the
 * result under the current element. A stack of open elements lets an end tag climb back to the
 * right parent. Processing instructions and declarations are skipped without producing nodes. The
 * static helpers build a Theme with heading and caption numbering formats.
 */
package com.zensario.base.tool.html;

import com.zensario.base.tool.html.NodeParser;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.PropertyType;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.Theme;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DocumentParser {
    /**
     * Shared by text collection and end-tag name reading; readEndTag flushes it first so the tag
     * name starts in an empty buffer.
     */
    private StringBuilder textBuffer;

    private String html;
    private int position = 0;
    private int length;
    /**
     * Element that receives new children. It starts as a synthetic element named root, which parse
     * returns at the end.
     */
    private Element current = new Element("root");
    /**
     * Stack of unclosed elements, with the most recent at index 0.
     */
    private List openElements = new ArrayList();

    public DocumentParser(String htmlSource) {
        if (htmlSource != null) {
            this.html = htmlSource;
            this.length = this.html.length();
        }
    }

    public final Element parse() {
        if (html == null) {
            return null;
        }
        textBuffer = new StringBuilder();
        position = 0;
        while (position < length) {
            char c = html.charAt(position);
            // A '<' in the last position is kept as ordinary text.
            if (c == '<' && position < length - 1) {
                // inspect next character
                char n = html.charAt(position + 1);
                // Text is not flushed here, so text on both sides of a skipped construct ends up
                // in one text node.
                if (n == '?') {
                    // processing instruction
                    skipProcessingInstruction();
                } else if (n == '!') {
                    // declaration
                    skipDeclaration();
                } else {
                    // Advances onto the character after '<', so readEndTag starts on the '/' and
                    // readStartTag on the tag name.
                    if (html.charAt(++position) == '/') {
                        readEndTag();
                    } else {
                        flushText();
                        readStartTag();
                    }
                }
            } else {
                textBuffer.append(c);
            }
            position++;
        }
        if (current == null) {
            return flushText();
        }
        flushText();
        // return top parent
        while (current.getParent() != null) {
            current = current.getParent();
        }
        return current;
    }

    private void skipProcessingInstruction() {
        while (position < length) {
            if (html.charAt(position) == '?' && position + 1 < length && html.charAt(position + 1) == '>') {
                position++;
                break;
            }
            position++;
        }
    }

    private void skipDeclaration() {
        while (position < length) {
            if (html.charAt(position) == '>') {
                break;
            }
            position++;
        }
    }

    public final Element parseAndClean(boolean validate) {
        Element tree = parse();
        if (tree != null) {
            tree.removeEmptyTextNodes();
        }
        return tree;
    }

    private void readStartTag() {
        StringBuilder buffer = new StringBuilder();
        while (position < length) {
            char c = html.charAt(position);
            if (c == '>') {
                // done
                Element e = NodeParser.parseElement(buffer);
                // The element is attached before it is pushed, so it becomes a child of the
                // previous current element.
                attachChild(e);
                // check for self-closing tag
                if ((html.charAt(position - 1) == '/') || e.isSelfClosing()) {
                    // self-closing. no children.
                } else {
                    // Only elements that can have content are pushed. A tag ending in '/' or a
                    // void tag name stays a leaf.
                    openElements.add(0, e);
                    current = e;
                }
                break;
            }
            buffer.append(c);
            position++;
        }
    }

    private Element flushText() {
        if (textBuffer.length() == 0) {
            return null;
        }
        Element textNode = NodeParser.parseText(textBuffer);
        attachChild(textNode);
        return textNode;
    }

    private void attachChild(Element e) {
        if (current == null) {
            return;
        }
        // A text node rejects children, so its parent receives the child instead.
        if (current instanceof TextNode) {
            current = current.getParent();
        }
        current.appendChild(e);
    }

    private void readEndTag() {
        flushText();
        while (position < length) {
            char c = html.charAt(position);
            if (c == '>') {
                // done
                String openTag = textBuffer.toString().substring(1);
                textBuffer.setLength(0);
                if (openElements.size() > 1) {
                    // Pops elements from the newest down to the first one whose name matches, and
                    // makes that one current. This only runs while more than one element is open.
                    for (Iterator i = openElements.iterator(); i.hasNext(); ) {
                        Element e = (Element) i.next();
                        i.remove();
                        if (openTag.equals(e.getName())) {
                            // set as current parent
                            current = e;
                            break;
                        }
                    }
                }
                break;
            }
            textBuffer.append(c);
            position++;
        }
        // Moving to the parent of the matched element closes it, so following content lands beside
        // it.
        if ((current != null) && current.getParent() != null) {
            current = current.getParent();
        }
    }

    public static Theme createDefaultTheme() {
        Theme theme = new Theme();
        setNumberingFormat(theme, StyleType.HEADING1, "${h1_n}.");
        setNumberingFormat(theme, StyleType.HEADING2, "${h1_n}.${h2_n}.");
        setNumberingFormat(theme, StyleType.HEADING3, "${h1_n}.${h2_n}.${h3_n}.");
        setNumberingFormat(theme, StyleType.HEADING4, "${h1_n}.${h2_n}.${h3_n}.${h4_n}.");
        setNumberingFormat(theme, StyleType.HEADING5, "${h1_n}.${h2_n}.${h3_n}.${h4_n}.${h5_n}.");

        setNumberingFormat(theme, StyleType.IMAGE_CAPTION, "Figure ${n}.");
        setNumberingFormat(theme, StyleType.TABLE_CAPTION, "Table ${n}.");
        return theme;
    }

    public static void setNumberingFormat(Theme theme, StyleType style, String format) {
        // If the style already has a numbering format, only its value is replaced. Otherwise the
        // format is added together with a DECIMAL list style type.
        Style es = theme.addJoined(style);
        StyleProperty value = es.getProperty(PropertyType.NUMBERING_FORMAT);
        if (null == value) {
            es.setProperty(PropertyType.NUMBERING_FORMAT, format);
            es.setProperty(PropertyType.LIST_STYLE_TYPE, "DECIMAL");
        } else {
            value.setValue(format);
        }
    }

    private DocumentParser() {
    }

}
