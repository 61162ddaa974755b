/*
 * Page component that renders the text given at construction exactly as stored.
 */
package com.zensario.book.page;

final class TextPage extends PageComponent {

    private String text;
    
    TextPage(String text) {
        this.text = text;
    }

    @Override
    final String render() {
        return text;
    }
}
