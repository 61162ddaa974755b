/*
 * Renders one validation message as a span with class invalid; the stored message goes through the
 * builder's localizedText rather than being appended raw.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

final class InvalidMessage extends UIComponent<InvalidMessage> {

    private String message;


    InvalidMessage(String message) {
        this.message = message;
    }

    @Override
    public final void render(HtmlBuilder builder) {
        builder.openTag(new Object[]{"span", "class", "invalid"}).localizedText(message).openTag(new Object[]{"/span"});
    }

}
