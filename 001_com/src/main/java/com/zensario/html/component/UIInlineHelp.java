/*
 * Writes escaped help text in an element of class inline_help. The element is a div when
 * DISPLAY_BLOCK is set and a span otherwise, and the closing tag reuses that name.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

public class UIInlineHelp extends UIComponent<UIInlineHelp> {

    private String text;

    public UIInlineHelp(String text, UI... options) {
        super(options);
        this.text = text;
    }

    @Override
    public final void render(HtmlBuilder html) {
        String tag = hasOption(UI.DISPLAY_BLOCK) ? "div" : "span";
        html.openTag(tag, "class", "inline_help");
        html.appendEscapedHtml(text);
        html.openTag("/" + tag);
    }
}
