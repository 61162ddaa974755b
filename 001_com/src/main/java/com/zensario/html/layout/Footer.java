/*
 * Wraps footer content in r_footer and r_inner divs, skipping either wrapper whose class name
 * already appears anywhere in the content.
 */
package com.zensario.html.layout;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.Html;

public class Footer extends Html {

    private String content;


    public Footer() {
        this("Footer");
    }

    public Footer(String content) {
        this.content = content;
    }

    @Override
    public final void render(final HtmlBuilder html) {

        // wrappers already present in the content are not emitted again
        boolean footer = content != null && content.contains("r_footer");
        boolean inner = content != null && content.contains("r_inner");

        // The check is a plain substring test: content holding r_inner but not r_footer gets only
        // the outer r_footer div. Closing tags run in reverse order so the emitted divs nest
        // correctly.
        if (!footer) {
            html.openTag(new Object[]{"div", "class", "r_footer"});
        }
        if (!inner) {
            html.openTag(new Object[]{"div", "class", "r_inner"});
        }

        html.appendText(content);

        if (!inner) {
            html.openTag(new Object[]{"/div"});
        }
        if (!footer) {
            html.openTag(new Object[]{"/div"});
        }

    }

}
