/*
 * Holds one chapter's searchable HTML text and its search hits. An entry is either built from a
 * chapter and then filled by loadElements and populate, or rebuilt from JSON written by toJson.
 * populate turns the title and the text-like elements into strings in contents and creates the
 * SearchResultItem. highlightMatches then runs the shared Finder over those strings and the
 * footnotes, adding hits and counts to that item. The chapter constructor leaves searchResult
 * null, so populate must run before toJson, highlightMatches or hasMatches.
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ElementText;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.SearchOption;
import com.zensario.book.editor.Finder;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.NumberingContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

final class ChapterSearchEntry {

    /**
     * Shared matching state: getMatchCount reports the last highlight call, and reset must run
     * before the next text is searched.
     */
    private final Finder finder;
    private LineBreaker lineBreaker = new LineBreaker();
    private BookExport bookExport;
    private SearchOption searchOption;
    private String id;
    private Chapter chapter;
    private List<ChapterElement> elements;
    /**
     * HTML fragments in document order, with the title first, then the element texts.
     */
    private List<String> contents = new ArrayList<>();
    private SearchResultItem searchResult;

    ChapterSearchEntry(BookExport bookExport, Chapter chapter, Finder finder, SearchOption searchOption) {
        this.bookExport = bookExport;
        this.id = chapter.getId();
        this.chapter = chapter;
        this.finder = finder;
        this.searchOption = searchOption;
    }

    /**
     * Restores an entry from toJson output. chapter and bookExport stay null, so only
     * highlightMatches, toJson and the getters apply to such an entry.
     */
    ChapterSearchEntry(JsonObject node, Finder finder, SearchOption searchOption) {
        this.id = node.getString("id");
        this.finder = finder;
        this.searchOption = searchOption;

        this.searchResult = new SearchResultItem(node);

        JsonArray jsonArray = node.getArray("contents");
        for (JsonNode entry : jsonArray.getItems()) {
            this.contents.add(entry.toString());
        }

        if (node.hasKey("footnotes")) {
            List<ElementText> footnotes = new ArrayList<>();
            jsonArray = node.getArray("footnotes");
            for (JsonNode entry : jsonArray.getItems()) {
                footnotes.add(new ElementText((JsonObject) entry));
            }

            this.searchResult.setFootnotes(footnotes);
        }
    }

    final Chapter getChapter() {
        return this.chapter;
    }

    /**
     * Skips fetching elements for chapters excluded from search, because populate gives those
     * chapters only a result header.
     */
    final void loadElements() {
        if (this.chapter.isExcludedFromSearch()) {
            return;
        }

        this.elements = this.bookExport.getChapterElements(this.chapter);
    }

    final JsonObject toJson() {
        JsonObject node = new JsonObject();

        node.put("id", this.searchResult.getId());
        node.put("class", this.searchResult.getClassName());
        node.put("name", this.searchResult.getName());

        String partName = this.searchResult.getPartName();
        if (partName != null) {
            node.put("partName", partName);
        }

        JsonArray jsonArray = new JsonArray();
        node.put("contents", jsonArray);

        for (String content : this.contents) {
            jsonArray.add(content);
        }

        if (this.searchResult.hasFootnotes()) {
            jsonArray = new JsonArray();
            node.put("footnotes", jsonArray);

            for (ElementText footnote : this.searchResult.getFootnotes()) {
                JsonObject entry = new JsonObject();

                entry.put("id", footnote.getId());
                entry.put("elementId", footnote.getElementId());
                entry.put("text", footnote.getText());
                entry.put("label", footnote.getLabel());

                jsonArray.add(entry);
            }
        }

        return node;
    }

    /**
     * An excluded chapter gets a result item with no contents. Otherwise the title, followed by
     * any subtitle in a span, becomes the first string. Elements without a style type are skipped.
     * An image adds its web export text unless omit_caption is "true". A table or a non-object
     * style adds its text with line breaks inserted, and other object styles add nothing.
     */
    final void populate(NumberingContext context, Theme theme, ChapterNode chapterNode, PartNode partNode) {
        if (this.chapter.isExcludedFromSearch()) {
            this.searchResult = new SearchResultItem(chapterNode, partNode);
            return;
        }

        String title = chapterNode.getDisplayName(NameFormatType.PLAIN);
        String subtitle = this.chapter.getEscapedSubtitle(EscapeMode.TRUE);
        if (StringUtils.isNotBlank(subtitle)) {
            title += "<span class=\"subtitle\">" + subtitle + "</span>";
        }

        this.contents.add(title);

        // When elements is null, the method returns here before searchResult is created, so it
        // stays null.
        if (this.elements == null) {
            return;
        }

        for (ChapterElement element : this.elements) {
            StyleType styleType = element.getStyleType();
            if (styleType == null) {
                continue;
            }

            if (styleType == StyleType.IMAGE) {
                String text = element.getExportText(theme, ExportType.WEB);
                if (!"true".equals(element.getProperty("omit_caption"))) {
                    this.contents.add(text);
                }

                continue;
            }

            if (styleType == StyleType.TABLE || !styleType.isObjectType()) {
                if (element.isCode()) {
                    element.setProperties("code_language", "");
                }

                String text = element.getExportText(theme, ExportType.WEB);
                this.contents.add(LineBreaker.insertLineBreaks(text, styleType));
            }
        }

        this.searchResult = new SearchResultItem(chapterNode, partNode);
        // The footnotes are the numbering context's active entries at this point, copied into a
        // new list.
        this.searchResult.setFootnotes(new ArrayList<>(context.getActiveEntries()));
    }

    /**
     * Only strings that pass the option's element-type filter are searched. The first string with
     * hits is wrapped in a div carrying this entry's id; later ones are added bare. Each string
     * adds its match count, so hits of 2 and 3 give a count of 5. The footnotes are then replaced
     * by only those that matched, with highlighted text, and their matches also raise the count.
     */
    final void highlightMatches() {
        int count = 0;

        for (String text : this.contents) {
            if (this.searchOption.matchesElementType(text)) {
                StringBuilder builder = this.finder.highlight(text);
                int matchCount = this.finder.getMatchCount();
                if (matchCount > 0) {
                    if (count++ == 0) {
                        HtmlBuilder html = new HtmlBuilder();
                        html.openTag("div", "id", this.id, "class", "element chapter");
                        html.appendText(builder.toString());
                        html.openTag("/div");

                        this.searchResult.addContent(html.toString(), matchCount);
                    } else {
                        this.searchResult.addContent(builder.toString(), matchCount);
                    }
                }

                // Resets after every searched string, hit or not, so match counts do not carry
                // over to the next text.
                this.finder.reset();
            }
        }

        if (this.searchResult.hasFootnotes()) {
            List<ElementText> matchedFootnotes = new ArrayList<>();

            for (ElementText footnote : this.searchResult.getFootnotes()) {
                StringBuilder builder = this.finder.highlight(footnote.getText());
                int matchCount = this.finder.getMatchCount();
                if (matchCount > 0) {
                    matchedFootnotes.add(new ElementText(footnote.getId(), footnote.getElementId(), builder.toString(), footnote.getLabel()));
                    this.searchResult.addCount(matchCount);
                }

                this.finder.reset();
            }

            this.searchResult.setFootnotes(matchedFootnotes);
        }
    }

    final boolean hasMatches() {
        return this.searchResult.getCount() > 0;
    }

    final SearchResultItem getSearchResult() {
        return this.searchResult;
    }

}
