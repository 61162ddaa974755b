/*
 * Renders an icon picker span that shows the current icon, a remove link and a hidden input. The
 * input carries the icon under the field name so the choice is posted with the form. The same
 * value also fills data-value and the preview's data-icon.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

public class UIIconSelector extends UIComponent<UIIconSelector> {

    private String fieldName;

    private String value;

    public UIIconSelector(String id, String fieldName, String icon, UI... options) {
        super(id, options);
        this.fieldName = fieldName;
        this.value = icon;
    }

    @Override
    public final void render(HtmlBuilder html) {
        html.openTag("span", "class", "r_component icon_selector", "data-value", this.value, "data-component", "ui_icon_selector");
        html.openTag("i", "data-icon", this.value).openTag("/i");
        new UILink("", "label.remove", "#").render(html);
        html.openTag("input", "id", getId(), "name", this.fieldName, "value", this.value, "type", "hidden");
        html.openTag("/span");
    }
}
