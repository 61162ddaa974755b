/*
 * Renders an empty i element whose data-icon attribute carries the name given to the constructor.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

public class UIIcon extends UIComponent<UIIcon> {

    private String name;

    public UIIcon(String name) {
        this.name = name;
    }

    @Override
    public final void render(HtmlBuilder html) {
        html.openTag("i", "data-icon", name);
        html.openTag("/i");
    }
}
