/*
 * Applies a web page to an existing Page according to its type. A fragment only contributes its
 * CSS, while a full page is exported through a new PageLayout, and its title, head, style and
 * script are copied onto the Page. Only the page case returns the layout; null pages and other
 * types return null.
 */
package com.zensario.wp.export;

import com.zensario.book.domain.ExportType;
import com.zensario.book.page.WebPage;
import com.zensario.book.page.WebPageType;
import com.zensario.html.layout.ColorType;
import com.zensario.html.layout.Page;

/**
 * Render Page
 */
public final class PageRenderer {


    /**
     * Export to existing page
     */
    public static PageLayout export(Page page, WebPage webPage, ColorType color, ExportType exportType) {
        if (webPage == null) {
            return null;
        }
        WebPageType pageType = webPage.getType();
        if (pageType == WebPageType.FRAGMENT) {
            page.addCssResource(webPage.getCss());
        }
        else if (pageType == WebPageType.PAGE) {
            PageLayout layout = new PageLayout(exportType);
            LayoutOptions context = layout.getContext();
            // A null color keeps the light blue default set by LayoutOptions.
            if (color != null) {
                context.setDefaultColor(color);
            }
            layout.exportPage(webPage);
            String title = context.getTitle();
            if (title != null) {
                // title
                page.setTitle(title);
            }
            if (context.hasHead()) {
                page.setHeadHtml(context.getHead());
            }
            if (context.hasStyle()) {
                page.addCssResource(context.getStyle());
            }
            if (context.hasScript()) {
                page.addScriptCode(context.getScript());
            }
            return layout;
        }
        return null;
    }


}
