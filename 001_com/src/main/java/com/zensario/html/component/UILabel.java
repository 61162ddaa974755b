/*
 * Renders a label with translated text. A non-null id gives id "<id>_label" and for "<id>", e.g.
 * "user_email_label" for "user_email". The REQUIRED option adds class required.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

public class UILabel extends UIComponent<UILabel> {

    private String text;

    public UILabel(String id, String text, UI... options) {
        super(id, options);
        this.text = text;
    }

    @Override
    public final void render(HtmlBuilder html) {
        String id = getId();
        html.openTag("label",
                "id", id == null ? null : id + "_label",
                "for", id,
                "class", hasOption(UI.REQUIRED) ? "required" : null)
            .localizedText(this.text)

            .openTag("/label");
    }
}
