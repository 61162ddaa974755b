/*
 * Leaf node holding a run of text under the element name text.
 */
package com.zensario.base.tool.html;

import org.apache.commons.lang3.StringUtils;

public final class TextNode extends Element {
    private String text;

    public TextNode(String text) {
        super("text");
        this.text = text;
    }

    private String getText() {
        return text;
    }

    private void setText(String text) {
        this.text = text;
    }

    public final boolean isBlank() {
        if (text == null) {
            return true;
        }
        // Null or whitespace-only text counts as blank, which lets removeEmptyTextNodes drop it.
        return StringUtils.isEmpty(text.replaceAll("\\s", ""));
    }

    @Override
    public final void appendChild(Element child) {
        // Because text nodes reject children, the parser steps up to the parent before attaching.
        throw new IllegalStateException("cannot_add_child_to_text_element");
    }

    @Override
    public final String toMarkdown() {
        return text == null ? "" : text;
    }

    @Override
    public final String toHtml() {
        return toString();
    }

    /**
     * Returns the text as stored, which may be null.
     */
    @Override
    public final String toString() {
        return text;
    }
}
