/*
 * Rewrites every stored web viewer style inside one transaction. Rules for the book summary,
 * search, navigation, resize and main panels are removed, and only the #tool offsets and the
 * navigation fonts are carried over. Each style is saved as it is processed, and the transaction
 * is committed after the loop. A failure is logged, and the transaction is rolled back instead of
 * committed.
 */
package com.zensario.book.webviewer.style;

import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class WebViewerStyleLayoutFixer {
    private Logger logger = Logger.getLogger(WebViewerStyleLayoutFixer.class
            .getName());

    public final void fixAllStyles() {
        TransactionManager context;
        List<WebViewerStyle> styles;

        context = new TransactionManager();
        try {
            context.begin();
            styles = ModelDao.findAll(WebViewerStyle.class);
            for (WebViewerStyle style : styles) {
                fixStyle(style);
            }
            context.commit();
        } catch (Throwable ex) {
            logger.warning(AppUtils.stackTraceToString(ex));
            context.rollback();
        }
    }

    private static void fixStyle(WebViewerStyle style) {
        String left;
        String right;
        String top;
        String bottom;
        String tabFont;
        String listFont;

        style.removeRule("#book_summary");

        // The offsets are read before removeRule. getCssValue falls back to the layout template
        // when the personal sheet lacks a value, so template values can end up written into the
        // personal sheet.
        left = style.getCssValue("#tool", "left");
        right = style.getCssValue("#tool", "right");
        top = style.getCssValue("#tool", "top");
        bottom = style.getCssValue("#tool", "bottom");

        style.removeRule("#tool");

        style.setCssProperty("#tool", "left", left);
        style.setCssProperty("#tool", "right", right);
        style.setCssProperty("#tool", "top", top);
        style.setCssProperty("#tool", "bottom", bottom);

        style.removeRule("#search_tool");
        style.removeRule(".ie8 #search_panel > div, .ie7 #search_panel > div");
        style.removeRule("#keyword");
        style.removeRule(".ie8 #keyword, .ie7 #keyword");
        style.removeRule("#button_search");
        style.removeRule(".chrome #button_search");

        // 修正导航
        style.removeRule("#navigation_panel");
        style.removeRule("#navigation_tab");
        // The tab font is read before its rule is removed, and then re-added alone, only when it
        // is not blank.
        tabFont = style.getCssValue("#navigation_tab a", "font-family");
        style.removeRule("#navigation_tab a");
        if (StringUtils.isNotBlank(tabFont)) {
            style.setCssProperty("#navigation_tab a", "font-family", tabFont);
        }
        style.removeRule("#navigation_tab a.selected");
        style.removeRule("#navigation_tab li.first a");
        style.removeRule("#navigation_content");
        style.removeRule("#navigation_content a");
        // The list font moves from .navigation_list to #navigation_content.
        listFont = style.getCssValue(".navigation_list", "font-family");
        style.removeRule(".navigation_list");
        if (StringUtils.isNotBlank(listFont)) {
            style.setCssProperty("#navigation_content", "font-family", listFont);
        }

        style.removeRule("#resize_panel");

        style.removeRule("#main_panel");

        // Each style is saved inside the transaction begun in fixAllStyles.
        style.save2();
    }
}
