/*
 * Renders a div r_previous_and_next with two empty anchors whose data-bind values are
 * previous_chapter and next_chapter. Both carry the class reference, href "#" and a localized
 * title.
 */
package com.zensario.viewer.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;

public class UIWebViewrPreviousNext extends UIComponent<UIWebViewrPreviousNext> {

    @Override
    public final void render(HtmlBuilder b) {
        b.openTag("div", "class", "r_previous_and_next");

        b.openTag("a",
                "class", "r_previous reference",
                "href", "#",
                "data-bind", "previous_chapter",
                "title", I18n.trw("label.previous"))
                .openTag("/a");

        b.openTag("a",
                "class", "r_next reference",
                "href", "#",
                "data-bind", "next_chapter",
                "title", I18n.trw("label.next"))
                .openTag("/a");

        b.openTag("/div");
    }
}
