/*
 * Builds a markup string incrementally in one buffer while keeping a stack of open elements,
 * innermost at index 0. Every open method appends only "<name" and leaves the start tag
 * unterminated, so attributes or text can still be appended to it. Opening a child, adding text or
 * closing then decides how to finish that tag: " />" for a void element, otherwise ">" plus an end
 * tag. toString closes whatever is still open before returning, so reading the result also
 * finalizes the document.
 */
package com.zensario.base.tool.markup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class XmlWriter {
    private StringBuilder buffer = new StringBuilder();
    /** Open elements, innermost first. */
    private List openElements = new ArrayList();

    /**
     * Closes every open element first, so the new element becomes the only entry on the stack.
     */
    private void openRootTag(String name) {
        closeAll();
        openElements.add(0, new Element(this, name));
        buffer.append("<" + name);
    }

    /**
     * Closes the innermost element and opens the new one at the same depth; for example, with a
     * non-void "<a" still open this yields "<a></a><b".
     */
    private void openSiblingTag(String name) {
        if (!openElements.isEmpty()) {
            Element element = (Element) openElements.remove(0);
            if (element.isVoidElement()) {
                if (element.startTagOpen) {
                    buffer.append(" />");
                }
            } else {
                if (element.startTagOpen) {
                    buffer.append(">");
                }
                buffer.append("</" + element.tagName + ">");
            }
        }
        openElements.add(0, new Element(this, name));
        buffer.append("<" + name);
    }

    /**
     * Does nothing on an empty stack; startTagOpen decides whether ">" is still needed before the
     * end tag.
     */
    private void closeLastTag() {
        if (openElements.isEmpty()) return;
        Element element = (Element) openElements.remove(0);
        if (element.isVoidElement()) {
            if (element.startTagOpen) {
                buffer.append(" />");
            }
        } else {
            if (element.startTagOpen) {
                buffer.append(">");
            }
            buffer.append("</" + element.tagName + ">");
        }
    }

    /**
     * Terminates the parent's start tag and clears its startTagOpen flag, so closing the parent
     * later writes only its end tag and not a second ">".
     */
    private void openChildTag(String name) {
        if (!openElements.isEmpty()) {
            buffer.append(">");
            Element parent = (Element) openElements.get(0);
            parent.startTagOpen = false;
        }
        openElements.add(0, new Element(this, name));
        buffer.append("<" + name);
    }

    private void closeStartTag() {
        if (!openElements.isEmpty()) {
            buffer.append(">");
            Element parent = (Element) openElements.get(0);
            parent.startTagOpen = false;
        }
    }

    /**
     * Takes alternating name/value pairs, so an odd count throws. Values are appended verbatim,
     * and only while the innermost start tag is still open.
     */
    private void addAttributes(String... attributes) {
        if (attributes.length % 2 == 1) {
            throw new IllegalArgumentException();
        }

        for (int i = 0; i < attributes.length; i += 2) {
            buffer.append(" " + attributes[i] + "=\"" + attributes[i + 1] + "\"");
        }
    }

    /**
     * Assumes the innermost start tag is still open and the stack is not empty; writes the text
     * and closes that element in one step.
     */
    private void addTextAndClose(String text) {
        buffer.append(">");
        buffer.append(text);
        Element element = (Element) openElements.remove(0);
        buffer.append("</" + element.tagName + ">");
    }

    /**
     * Closes every open element as a side effect, so later writes go after the already closed
     * markup.
     */
    @Override
    public final String toString() {
        closeAll();
        return buffer.toString();
    }

    /**
     * Iterating innermost first makes end tags nest correctly: a stack of [c, b, a] yields
     * "</c></b></a>".
     */
    private void closeAll() {
        for (Iterator iterator = openElements.iterator(); iterator.hasNext();) {
            Element element = (Element) iterator.next();
            if (element.isVoidElement()) {
                buffer.append(" />");
            } else {
                if (element.startTagOpen) {
                    buffer.append(">");
                }
                buffer.append("</" + element.tagName + ">");
            }
        }
        openElements.clear();
    }
}
