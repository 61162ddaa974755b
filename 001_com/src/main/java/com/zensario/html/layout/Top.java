/*
 * Writes the top band of a page, adding r_top and r_inner wrapper divs around the given markup
 * unless that markup already mentions these class names.
 */
package com.zensario.html.layout;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.Html;

public class Top extends Html {
    private String text;

    public Top() {
        this("Top");
    }
    public Top(String text) {
        this.text = text;
    }

    @Override
    public final void render(HtmlBuilder builder) {
        // A plain substring test: text containing r_top anywhere skips the outer wrapper, and text
        // containing only r_top still gets the inner one.
        boolean hasTopDiv = this.text != null && this.text.contains("r_top");
        boolean hasInner = this.text != null && this.text.contains("r_inner");
        if (!hasTopDiv) {
            builder.openTag("div", "class", "r_top");
        }
        if (!hasInner) {
            builder.openTag("div", "class", "r_inner");
        }
        //-- inner body
        builder.appendText(text);
        if (!hasInner) {
            builder.openTag("/div");
        }
        if (!hasTopDiv) {
            builder.openTag("/div");
        }
    }

}
