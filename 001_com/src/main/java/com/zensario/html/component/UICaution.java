/*
 * Renders a message as a paragraph with a small top margin inside a caution div. The message is
 * appended without escaping, so callers pass HTML-ready text.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

public class UICaution extends UIComponent<UICaution> {

    private String message;

    public UICaution(String message, UI... options) {
        super(options);
        this.message = message;
    }

    @Override
    public final void render(HtmlBuilder out) {
        out.openTag("div", "class", "rabbitz_caution");
        out.openTag("p", "style", "margin-top: 5px;");
        out.appendText(this.message);
        out.openTag("/p");
        out.openTag("/div");
    }
}
