/*
 * Wraps header content in r_header and r_inner divs, skipping either wrapper whose class name
 * already appears anywhere in the content.
 */
package com.zensario.html.layout;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.Html;

public class Header extends Html {

    private String content;


    public Header() {
        this("Header");
    }

    public Header(String content) {
        this.content = content;
    }

    @Override
    public final void render(final HtmlBuilder html) {

        // wrappers already present in the content are not emitted again
        boolean header = content != null && content.contains("r_header");
        boolean inner = content != null && content.contains("r_inner");

        // The check is a plain substring test: content holding r_inner but not r_header gets only
        // the outer r_header div. Closing tags run in reverse order so the emitted divs nest
        // correctly.
        if (!header) {
            html.openTag(new Object[]{"div", "class", "r_header"});
        }
        if (!inner) {
            html.openTag(new Object[]{"div", "class", "r_inner"});
        }

        html.appendText(content);

        if (!inner) {
            html.openTag(new Object[]{"/div"});
        }
        if (!header) {
            html.openTag(new Object[]{"/div"});
        }

    }

}
