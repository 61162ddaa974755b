/*
 * Holds a table caption's HTML text, which is set once and never changed.
 */
package com.zensario.book.editor.content;

public final class Caption {

    private String text;


    public Caption(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }
}
