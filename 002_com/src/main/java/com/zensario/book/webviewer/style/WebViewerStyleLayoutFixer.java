package com.zensario.book.webviewer.style;

import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Rewrites every stored style in one transaction. Any Throwable is logged and rolls back the whole
 * run, so a failure on one style undoes the others too.
 */
public class WebViewerStyleLayoutFixer {
    private Logger logger = Logger.getLogger(WebViewerStyleLayoutFixer.class
            .getName());

    public final void fixAllStyles() {
        WebViewerStyle style;
        TransactionManager context;
        List<WebViewerStyle> styles;

        context = new TransactionManager();
        try {
            context.begin();
            styles = ModelDao.findAll(WebViewerStyle.class);
            for (WebViewerStyle style0 : styles) {
                style = style0;
                fixStyle(style);
            }
            context.commit();
        } catch (Throwable ex) {
            logger.warning(AppUtils.stackTraceToString(ex));
            context.rollback();
        }
    }

    /**
     * Each #tool offset is read before its rule is removed. getCssValue falls back to the layout
     * template, so the rebuilt rule holds explicit values, template ones included, and blank
     * offsets are written as "".
     */
    private static void fixStyle(WebViewerStyle style) {
        WebViewerStyle self;
        String left;
        String right;
        String top;
        String bottom;
        String value1;
        String value2;

        self = style;
        style.removeRule("#book_summary");

        left = self.getCssValue("#tool", "left");
        right = self.getCssValue("#tool", "right");
        top = self.getCssValue("#tool", "top");
        bottom = self.getCssValue("#tool", "bottom");

        self.removeRule("#tool");

        self.setCssProperty("#tool", "left", left);
        self.setCssProperty("#tool", "right", right);
        self.setCssProperty("#tool", "top", top);
        self.setCssProperty("#tool", "bottom", bottom);

        self.removeRule("#search_tool");
        self.removeRule(".ie8 #search_panel > div, .ie7 #search_panel > div");
        self.removeRule("#keyword");
        self.removeRule(".ie8 #keyword, .ie7 #keyword");
        self.removeRule("#button_search");
        self.removeRule(".chrome #button_search");

        // 修正导航
        self.removeRule("#navigation_panel");
        self.removeRule("#navigation_tab");
        // Only font-family survives from the old navigation rules, and it must be read before
        // removeRule drops it.
        value1 = self.getCssValue("#navigation_tab a", "font-family");
        self.removeRule("#navigation_tab a");
        if (StringUtils.isNotBlank(value1)) {
            self.setCssProperty("#navigation_tab a", "font-family", value1);
        }
        self.removeRule("#navigation_tab a.selected");
        self.removeRule("#navigation_tab li.first a");
        self.removeRule("#navigation_content");
        self.removeRule("#navigation_content a");
        // The .navigation_list font moves to #navigation_content.
        value2 = self.getCssValue(".navigation_list", "font-family");
        self.removeRule(".navigation_list");
        if (StringUtils.isNotBlank(value2)) {
            self.setCssProperty("#navigation_content", "font-family", value2);
        }

        self.removeRule("#resize_panel");

        self.removeRule("#main_panel");

        self.save2();
    }
}
