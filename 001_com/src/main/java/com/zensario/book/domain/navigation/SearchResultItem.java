/*
 * Holds one chapter's search hits for display: its link target, name, kind, optional part name,
 * total match count, highlighted fragments and footnotes. It is built from navigation nodes or
 * from cached JSON. It is filled through addContent, addCount and setFootnotes. writeHtml then
 * renders it as an h1 heading with the count, followed by a content div.
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.text.SuperscriptFormatter;
import com.zensario.book.domain.ElementText;
import com.zensario.book.html.FootnotePanel;
import com.zensario.json.JsonObject;
import com.zensario.search.SearchUrlBuilder;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultItem {

    private String id;
    private String name;
    private String className;
    private String partName;
    private int count;
    private List<String> contents = new ArrayList<>();
    private List<ElementText> footnotes;
    private SearchUrlBuilder linker;

    SearchResultItem(ChapterNode chapterNode, PartNode partNode) {
        this.id = chapterNode.getTarget();
        this.name = new SuperscriptFormatter(chapterNode.getDisplayName(NameFormatType.PLAIN)).getHtml();
        this.className = chapterNode.getKind();
        // Names pass through SuperscriptFormatter for HTML output. partName stays null when there
        // is no part node.
        this.partName = partNode == null ? null : new SuperscriptFormatter(partNode.getDisplayName(NameFormatType.PLAIN)).getHtml();
    }

    /**
     * Restores only the header fields. count starts at zero, contents starts empty, and footnotes
     * stays null until it is set again.
     */
    SearchResultItem(JsonObject node) {
        this.id = node.getString("id");
        this.name = node.getString("name");
        this.className = node.getString("class");
        this.partName = node.getString("partName");
    }

    public final void setLinker(SearchUrlBuilder linker) {
        this.linker = linker;
    }

    final String getId() {
        return this.id;
    }

    final String getClassName() {
        return this.className;
    }

    final String getName() {
        return this.name;
    }

    final String getPartName() {
        return this.partName;
    }

    public final int getCount() {
        return this.count;
    }

    public final void addCount(int count) {
        this.count += count;
    }

    final void addContent(String text, int count) {
        this.contents.add(text);
        this.count += count;
    }

    /**
     * The heading links to the book URL only when a linker has been set. Only fragments that
     * contain a find span, which are the highlighted hits, are written, and footnote anchors in
     * them have their id attribute turned into data-id. When displayed is false, the div is hidden
     * with an inline style.
     */
    public final void writeHtml(HtmlBuilder html, boolean displayed) {
        html.openTag("h1", "id", this.id, "class", this.className, "data-part-title", this.partName);
        if (this.linker != null) {
            html.openTag("a", "href", this.linker.buildBookUrl(this.id), "target", "_blank", "rel", "noopener");
        }
        html.appendText(this.name);
        if (this.linker != null) {
            html.openTag("/a");
        }

        html.openTag("span", "class", "count").localizedText("label.search_result").appendText(": " + this.count).openTag("/span");
        html.openTag("/h1");

        html.openTag("div", "id", "content", "class", "r_content", "style", displayed ? null : "display: none;");
        for (String string : this.contents) {
            if (string.contains("<span class=\"find\">")) {
                html.appendText(string.replaceAll("<a id=\"footnote_", "<a data-id=\"footnote_"));
            }
        }

        if (this.hasFootnotes()) {
            FootnotePanel panel = new FootnotePanel(true, this.id);
            html.appendText(panel.renderFootnotes(this.footnotes, false));
        }

        html.openTag("/div");
    }

    /**
     * Stores a copy, so later changes to the caller's list do not reach this item. A null argument
     * throws when the copy is made.
     */
    public final void setFootnotes(List<ElementText> footnotes) {
        this.footnotes = new ArrayList<>(footnotes);
    }

    public final List<ElementText> getFootnotes() {
        return this.footnotes;
    }

    public final boolean hasFootnotes() {
        return footnotes != null && !footnotes.isEmpty();
    }

}
