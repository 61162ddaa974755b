/*
 * Renders a share block: a localized label paragraph, then a list of two links, twitter first and
 * then facebook, each with href "#" and class r_ plus the name.
 */
package com.zensario.html.layout;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.Html;

public class SharingPanel extends Html {

    @Override
    public final void render(HtmlBuilder builder) {
        builder.openTag("div", "class", "r_sharing");

        builder.openTag("p").localizedText("label.share_this").openTag("/p");

        // social
        builder.openTag("ul");
        // Each name feeds the link class and its label key, for example r_twitter and
        // label.twitter.
        String[] socials = new String[]{"twitter", "facebook"};
        for (String social: socials) {
            builder.openTag("li").openTag("a", "href", "#", "class", "r_" + social).localizedText("label." + social).openTag("/a");
        }
        builder.openTag("/ul");

        builder.openTag("/div");
    }

}
