/*
 * Renders a named action as either an anchor with href "#" or a button. Both carry the name in
 * data-action and show a localised label. Only the link kind has factory methods, since both
 * constructors are private.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

public class UIAction extends UIComponent<UIAction> {

    public static UIAction createLink(String action) {
        return new UIAction(ActionType.LINK, action);
    }

    public static UIAction createLinkWithLabel(String action, String label) {
        // The given label is used as the key in place of the "label." default, and it is still
        // localised when rendered.
        return new UIAction(ActionType.LINK, action, label);
    }

    private ActionType type;
    private String name;
    private String label;

    private UIAction(ActionType type, String name) {
        // The default label key is "label." plus the action name, e.g. action "save" shows the
        // translation of "label.save".
        this(type, name, "label." + name, (UI[]) null);
    }

    private UIAction(ActionType type, String name, String label, UI... options) {
        super(options);
        this.type = type;
        this.name = name;
        this.label = label;
    }

    @Override
    public final void render(HtmlBuilder out) {
        if (this.type == ActionType.LINK) {
            out.openTag("a", "class", "link", "href", "#", "data-action", this.name)
                    .localizedText(this.label)
                    .openTag("/a");
        } else {
            out.openTag("button", "data-action", this.name)
                    .localizedText(this.label)
                    .openTag("/button");
        }
    }

}
