/*
 * Lays out a statistics screen: a header whose controls depend on the statistics type, the
 * document menu in a left panel, a right panel, and a script that starts the client-side
 * StatisticsTool. The page owns its DocumentMenuForAnalytics and forwards getBooks, markChapter
 * and addCount to it, so callers add counts through the page before render. Values stored with
 * putParam are read back only for the search date inputs.
 */
package com.zensario.analytics.html;

import com.zensario.analytics.domain.StatisticsType;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.html.Html;
import com.zensario.html.component.UIAny;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIGridTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsPage extends Html {
    private StatisticsType type;
    private DocumentMenuForAnalytics menu;
    private String pageId;
    /**
     * Only start_date and end_date are read from here; a key that was never put yields null as the
     * input value.
     */
    private Map<String, String> params = new HashMap<>();

    public StatisticsPage(StatisticsType type) {
        this.type = type;
        this.menu = new DocumentMenuForAnalytics(type);
    }

    public List<Book> getBooks() {
        return menu.getBooks();
    }

    public final void markChapter(Chapter chapter) {
        menu.markChapter(chapter);
    }

    public final void addCount(Book book, int count) {
        menu.addCount(book, count);
    }

    public final void setPageId(String pageId) {
        this.pageId = pageId;
    }

    private String getParam(String name) {
        return params.get(name);
    }

    public final void putParam(String name, String value) {
        params.put(name, value);
    }

    @Override
    public final void render(HtmlBuilder body) {
        new UIApplicationHeader(new UIAny().content(c -> c
                .appendText(type.getLabel())
                .openTag("strong", "class", "statistics_title")
                .openTag("/strong")

        ), "poll").configure(header -> {
            // data-type holds the lowercase form of the type's toString.
            header.setAttribute("data-type", type.toString().toLowerCase());
            // Feedback gets a reset link, search gets a date range with a view button, and every
            // other type gets a refresh link.
            if (type == StatisticsType.FEEDBACK) {
                header.addLinkPlain("reset_feedback");
            } else if (type == StatisticsType.SEARCH) {
                header.configureBody(c -> c.content(b -> {
                    b.openTag("input", "id", "start_date", "name", "start_date", "value", getParam("start_date"), "type", "text", "class", "date", "readonly", "readonly");
                    b.appendText(" ~ ");
                    b.openTag("input", "id", "end_date", "name", "end_date", "value", getParam("end_date"), "type", "text", "class", "date", "readonly", "readonly");
                    b.appendText(" ");
                    b.openTag("button", "id", "button_view").localizedText("label.view").openTag("/button");
                }));
            } else {
                header.addLinkPlain("refresh");
            }
        }).render(body);

        body.openTag("div", "id", "layout_inner_left_panel", "class", "statistics_document_menu");
        menu.render(body);
        body.openTag("/div");

        body.openTag("div", "id", "layout_inner_right_panel");

        // Only the search page gets a keyword grid with keyword and count columns; for other types
        // the right panel stays empty.
        if (type == StatisticsType.SEARCH) {
            body.appendText(new UIGridTable("search_keyword_grid").configure(search_keyword_grid -> {
                search_keyword_grid.addHeader("search_keyword");
                search_keyword_grid.addHeader("count");
                search_keyword_grid.configureContextMenu(search_keyword_grid_menu -> search_keyword_grid_menu.addItemChecked("clipboard_copy", false));
            }).toHtml());
        }
        body.openTag("/div");

        // Without a page id the tool is created with no argument; otherwise the id is passed as a
        // single-quoted string literal.
        if (pageId == null) {
            body.openTag("script").appendText("new StatisticsTool();").openTag("/script");
        } else {
            body.openTag("script").appendText("new StatisticsTool('" + pageId + "');").openTag("/script");
        }
    }
}
