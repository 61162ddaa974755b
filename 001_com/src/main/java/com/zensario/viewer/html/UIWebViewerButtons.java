/*
 * Emits fixed viewer controls with no wrapper element: a mobile menu link, a canvas with id
 * pen_canvas, and a pen_tool box holding close and erase links. Each link's title is a localized
 * label, and the icons come from data-icon.
 */
package com.zensario.viewer.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;

public class UIWebViewerButtons extends UIComponent<UIWebViewerButtons> {

    @Override
    public final void render(HtmlBuilder b) {
        b.openTag("a", "class", "r_mobile_menu", "href", "#",
                        "title", I18n.trw("label.menu"), "data-icon", "unfold_more")
                .openTag("/a");

        b.openTag("canvas", "id", "pen_canvas")
                .openTag("/canvas");

        b.openTag("div", "id", "pen_tool");
        b.openTag("a", "href", "#", "data-icon", "close", "title", I18n.trw("label.close"))
                .openTag("/a");
        b.openTag("a", "href", "#", "data-icon", "erase", "title", I18n.trw("label.erase"))
                .openTag("/a");
        b.openTag("/div");
    }
}
