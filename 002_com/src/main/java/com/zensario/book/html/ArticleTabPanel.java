/*
 * Builds the article tab panel: a table-of-contents tab only when the contents have a level-1
 * heading, and an index tab only when IndexBuilder returns a result.
 */
package com.zensario.book.html;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Book;
import com.zensario.book.index.IndexBuilder;

public class ArticleTabPanel extends TabPanel {

    public ArticleTabPanel(Book book) {
        super("article_tab_panel");

        BookTocPanel tocPanel = new BookTocPanel(book, null);

        HtmlWriter html = new HtmlWriter();
        // The contents HTML is built either way and simply dropped when there is no level-1
        // heading.
        html.openTag("nav").appendRaw(tocPanel.getText()).openTag("/nav");

        if (tocPanel.hasHeading1()) {
            addTab("toc", html.toString());
        }

        // render returns null when there is nothing to index, and then the index tab is left out.
        StringBuilder index = new IndexBuilder().render(book);
        if (null != index) {
            addTab("index", index.toString());
        }
    }
}
