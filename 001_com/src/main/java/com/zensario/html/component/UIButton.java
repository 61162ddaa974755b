/*
 * Renders a button whose id is "button_" plus its id, with a localised label. The button is
 * disabled when DISABLED is set, and "..." is appended after the label when NEW_WINDOW is set.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

public class UIButton extends UIComponent<UIButton> {

    private String id;
    private String label;

    public UIButton(String label, UI... options) {
        // In the one-arg form the label key is "label." plus the id, e.g. "save" gives id
        // button_save and key label.save.
        this(label, "label." + label, options);
    }

    public UIButton(String id, String label, UI... options) {
        super(options);
        this.id = id;
        this.label = label;
    }

    @Override
    public final void render(HtmlBuilder out) {
        out.openTag("button",
                "id", "button_" + this.id,
                "disabled", hasOption(UI.DISABLED) ? "disabled" : null)
                .localizedText(this.label);
        if (hasOption(UI.NEW_WINDOW)) {
            out.appendText("...");
        }
        out.openTag("/button");
    }
}
