/*
 * Renders a caution panel listing the aliases of one chapter that are also used elsewhere in the
 * same book. The constructor puts the chapter's own alias and its elements' aliases into an
 * ordered map of ChapterAliasLink values, each holding a link to where the alias is defined. It
 * then scans every other chapter of the book, and each of their elements, and fills in targetUrl
 * on any entry whose alias appears there. render emits only the entries that gained a targetUrl,
 * each with the alias and two links that open in new windows.
 */
package com.zensario.book.controller;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.html.component.UI;
import com.zensario.html.component.UICaution;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UILink;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

final class AliasConflictPanel extends UIComponent<AliasConflictPanel> {
    
    /**
     * Keyed by alias in insertion order, so the list shows the chapter alias first and then the
     * elements in order. An element that reuses an alias already in the map replaces that entry.
     */
    Map<String, ChapterAliasLink> chaptersByAlias = new LinkedHashMap<>();
    
    AliasConflictPanel(final Chapter chapter, final Book book) {
        String currentAlias = chapter.getAlias();
        if (StringUtils.isNotBlank(currentAlias)) {
            chaptersByAlias.put(currentAlias, new ChapterAliasLink(currentAlias, chapter));
        }
        for (ChapterElement element : chapter.getElements()) {
            String alias = element.getAlias();
            if (StringUtils.isNotBlank(alias)) {
                chaptersByAlias.put(alias, new ChapterAliasLink(alias, element));
            }
        }
        // With no aliases there is nothing to compare, so the book scan is skipped and render
        // outputs an empty list.
        if (!chaptersByAlias.isEmpty()) {
            List<Chapter> chapters = book.getChapters();
            for (Chapter bookChapter : chapters) {
                // Skips the chapter being checked so that its own aliases are not reported as
                // conflicts.
                if (Objects.equals(bookChapter.getId(), chapter.getId())) {
                    continue;
                }
                String alias = bookChapter.getAlias();
                if (StringUtils.isNotBlank(alias)) {
                    ChapterAliasLink link = chaptersByAlias.get(alias);
                    // A match counts whether the local alias belongs to the chapter or to one of
                    // its elements. When several places reuse an alias, the last one scanned sets
                    // targetUrl.
                    if (link != null) {
                        link.targetUrl = String.format("/!#/r/chapter/update/%s/%s",
                                bookChapter.getAttribute("R_BOOK_ID"),
                                bookChapter.getId());
                    }
                }
                for (ChapterElement bookElement : bookChapter.getElements()) {
                    String elementAlias = bookElement.getAlias();
                    if (StringUtils.isNotBlank(elementAlias)) {
                        ChapterAliasLink link = chaptersByAlias.get(elementAlias);
                        if (link != null) {
                            link.targetUrl = String.format("/r/editor/edit/%s#%s",
                                    bookElement.getAttribute("R_CHAPTER_ID"),
                                    bookElement.getId());
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public final void render(final HtmlBuilder builder) {
        builder.openTag("div", "class", "alias_conflict_panel");
        UICaution title = new UICaution(I18n.translateCurrent("label.alias_conflict_founded"));
        title.render(builder);
        builder.openTag("ul");
        chaptersByAlias.values()
                .stream()
                .filter((c) -> c.targetUrl != null)
                .collect(Collectors.toList())
                .forEach((c) ->
                {
                    builder.openTag("li");
                    // Closing tags are written by passing the tag name with a leading slash.
                    builder.openTag("code").appendText(c.alias).openTag("/code");
                    new UILink("current_chapter", c.currentUrl, UI.NEW_WINDOW, UI.PLAIN).render(builder);
                    new UILink("target_chapter", c.targetUrl, UI.NEW_WINDOW, UI.PLAIN).render(builder);
                });
        builder.openTag("/ul");
        builder.openTag("/div");
    }
}
