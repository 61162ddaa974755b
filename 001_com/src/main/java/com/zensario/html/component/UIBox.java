/*
 * Renders a div of class ui_box with a localised h3 title and the child components inside an inner
 * div.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

public class UIBox extends UIComponent<UIBox> {

    private String title;

    public UIBox setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public final void render(HtmlBuilder out) {
        // The class attribute is set on each render, before openWithAttributes writes the
        // attributes.
        setAttribute("class", "ui_box");
        openWithAttributes("div", out);
        out.openTag("h3")
                .localizedText(this.title)
                .openTag("/h3");
        out.openTag("div");
        renderComponents(out);
        out.openTag("/div");
        out.openTag("/div");
    }
}
