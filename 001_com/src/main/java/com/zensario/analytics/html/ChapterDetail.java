/*
 * Groups lines of text under the chapters of one book and renders them as a section of headings,
 * each followed by a bullet list. The constructor makes one entry per chapter, keyed by chapter id
 * and kept in book order by the LinkedHashMap. addText appends to the matching entry and silently
 * drops text for ids that are not chapters of that book. render skips chapters that received no
 * text.
 */
package com.zensario.analytics.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.html.Html;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChapterDetail extends Html {
    private Map<String, ChapterEntry> entries = new LinkedHashMap<>();

    public ChapterDetail(Book book) {
        for (Chapter chapter : book.getChapters()) {
            entries.put(chapter.getId(), new ChapterEntry(chapter));
        }
    }

    @Override
    public final void render(HtmlBuilder body) {
        body.openTag("div", "class", "statistics_detail_section");
        for (ChapterEntry entry : entries.values()) {
            if (!entry.texts.isEmpty()) {
                // The heading carries the chapter id in data-id, next to the Markdown-escaped
                // title.
                body.openTag("h1", "data-id", entry.chapter.getId())
                        .appendText(entry.chapter.getEscapedTitle(EscapeMode.MD))
                        .openTag("/h1");

                body.openTag("ul");
                for (String text : entry.texts) {
                    body.openTag("li")
                            .appendText(text)
                            .openTag("/li");
                }
                body.openTag("/ul");
            }
        }
        body.openTag("/div");
    }

    public final void addText(String chapterId, String text) {
        ChapterEntry entry = entries.get(chapterId);
        if (entry != null) {
            entry.texts.add(text);
        }
    }
}
