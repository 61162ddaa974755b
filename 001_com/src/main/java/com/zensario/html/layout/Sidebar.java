/*
 * Wraps the given sidebar markup in an r_sidebar div holding an r_inner div. The block can be
 * hidden by an inline display style and can end with an empty resizer div that enableResizer
 * switches on.
 */
package com.zensario.html.layout;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.Html;

public class Sidebar extends Html {
    private String text;
    private boolean hidden;
    private boolean resizable;

    public Sidebar(String text) {
        this(text, false);
    }
    public Sidebar(String text, boolean hidden) {
        this.text = text;
        this.hidden = hidden;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public final Sidebar enableResizer() {
        this.resizable = true;
        return this;
    }

    @Override
    public final void render(HtmlBuilder builder) {
        builder.openTag("div", "class", "r_sidebar", "style", hidden? "display: none;": null);
        builder.openTag("div", "class", "r_inner");
        builder.appendText(text);
        builder.openTag("/div");
        if (resizable) {
            builder.openTag("div", "class", "r_sidebar_resizer").openTag("/div");
        }
        builder.openTag("/div");
    }

}
