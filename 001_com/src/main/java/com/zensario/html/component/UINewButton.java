/*
 * Renders a button with the given CSS class whose text comes from the label key formed from that
 * class, with "..." appended under NEW_WINDOW.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

public class UINewButton extends UIComponent<UINewButton>
{
    private String cssClass;
    private String label;

    /**
     * Class "add_user" yields label key "label.add_user".
     */
    public UINewButton(String cssClass, UI... options)
    {
        this(cssClass, "label." + cssClass, options);
    }

    private UINewButton(String cssClass, String label, UI... options)
    {
        super(options);

        this.cssClass = cssClass;
        this.label = label;
    }

    @Override
    public final void render(HtmlBuilder tb)
    {
        tb.openTag("button", "class", cssClass).localizedText(label);

        if (hasOption(UI.NEW_WINDOW)) {
            tb.appendText("...");
        }

        tb.openTag("/button");
    }
}
