/*
 * Renders a table with one row per chapter of the analyzed book, in the book's chapter order,
 * showing the chapter type, the title and five counts taken from BookAnalytics. Every chapter gets
 * a row, even when all its counts are zero, and each row id is the chapter id.
 */
package com.zensario.analytics.html;

import com.zensario.analytics.domain.BookAnalytics;
import com.zensario.analytics.domain.DocumentAnalyticsType;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Chapter;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UITable;

public class UIChapterStatisticsTable extends UIComponent<UIChapterStatisticsTable> {
    private BookAnalytics analytics;

    public UIChapterStatisticsTable(BookAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public final void render(HtmlBuilder body) {
        new UITable("element_statistics_table").configure(table -> {
            table.addColumn("label.type");
            table.addColumn("label.title");
            table.addColumn("label.element_count", 100);
            table.addColumn("label.word_count", 100);
            table.addColumn("label.letter_count", 100);
            table.addColumn("label.reference_count", 100);
            table.addColumn("label.inline_image_count", 100);

            for (Chapter chapter : analytics.getBook().getChapters()) {
                table.addRow(row -> {
                    row.setId(chapter.getId());
                    row.addCell(chapter.getType().getName());
                    // The title uses the JSON_MD escape mode, unlike ChapterDetail, which uses MD.
                    row.addCell(chapter.getEscapedTitle(EscapeMode.JSON_MD));

                    // The five number cells follow the column order above: element, word, letter,
                    // reference, inline image.
                    row.addNumber(analytics.countOfChapter(chapter, DocumentAnalyticsType.ELEMENT));
                    row.addNumber(analytics.countOfChapter(chapter, DocumentAnalyticsType.WORD));
                    row.addNumber(analytics.countOfChapter(chapter, DocumentAnalyticsType.LETTER));
                    row.addNumber(analytics.countOfChapter(chapter, DocumentAnalyticsType.REFERENCE));
                    row.addNumber(analytics.countOfChapter(chapter, DocumentAnalyticsType.INLINE_IMAGE));
                });
            }
        }).render(body);
    }
}
