/*
 * Renders the main content area: an r_main div always wraps the content, and an r_inner div is
 * added only when the content does not already mention r_inner.
 */
package com.zensario.html.layout;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.Html;

public class Main extends Html {

    private String content;


    /**
     * Leaves content null, which the r_inner check treats as absent, so both wrappers are emitted.
     */
    public Main() {}

    public Main(String content) {
        this.content = content;
    }

    @Override
    public final void render(final HtmlBuilder html) {

        boolean inner = content != null && content.contains("r_inner");

        html.openTag(new Object[]{"div", "class", "r_main"});

        if (!inner) {
            html.openTag(new Object[]{"div", "class", "r_inner"});
        }

        html.appendText(content);

        if (!inner) {
            html.openTag(new Object[]{"/div"});
        }

        html.openTag(new Object[]{"/div"});

    }

}
