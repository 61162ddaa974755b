/*
 * Holds the entries of one list panel and renders them as an ordered or unordered list under an
 * optional heading and description. Entries are books, chapters, error items, or children nested
 * under the last entry, and their number is capped by maxItems. The owning page decides link
 * targets and whether parts are flattened.
 */
package com.zensario.book.page;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

final class ListPanel2 {

  private String title;

  private String description;

  private boolean ordered;

  private List<ListEntry> entries = new ArrayList<>();

  private int maxItems = Integer.MAX_VALUE;

  private int count;

  /**
   * True when the latest addEntry call hit the limit, so addChild does not hang children on an
   * earlier entry that was kept.
   */
  private boolean lastDropped;

  private BasePage2 page;

  ListPanel2(String title, boolean ordered) {
    this(title, null, ordered);
  }

  ListPanel2(String title, String description, boolean ordered) {
    if (StringUtils.isNotBlank(title)) {
      this.title = title;
    }

    if (StringUtils.isNotBlank(description)) {
      this.description = description;
    }

    this.ordered = ordered;
  }

  final void setPage(BasePage2 page) {
    this.page = page;
  }

  final void setMaxItems(int max) {
    this.maxItems = max;
  }

  final void addBook(Book book) {
    addEntry(book.getId(), book.getEscapedTitle(EscapeMode.MD), book.isStatic() ? "/r/static/load/" + book.getId() : null);
  }

  final void addChapter(Chapter chapter) {
    // With ignorePart a part is not listed and restarts the count, so the limit applies per part.
    // For example max 2 with Part1, c1, c2, c3, Part2, c4 keeps c1, c2 and c4.
    if (this.page != null && this.page.isIgnorePart() && chapter.isPart()) {
      this.count = 0;
    } else {
      addEntry(chapter.getId(), chapter.getEscapedTitle(EscapeMode.FALSE), null);
    }
  }

  final void addItem(String item) {
    addEntry(null, item, null);
  }

  /**
   * Needs the page set and at least one earlier entry, since both are dereferenced; with
   * ignorePart the child is listed flat like any chapter.
   */
  final void addChild(Chapter chapter) {
    if (this.page.isIgnorePart()) {
      addChapter(chapter);
    } else if (!this.lastDropped) {

      ListEntry parent = this.entries.get(this.entries.size() - 1);
      ListEntry child = new ListEntry(chapter.getId(), chapter.getEscapedTitle(EscapeMode.FALSE));

      if (parent.children == null) {
        parent.children = new ArrayList<>();
      }
      parent.children.add(child);
    }
  }

  private void addEntry(String id, String title, String uri) {
    this.lastDropped = this.maxItems <= this.count;
    if (this.maxItems > this.count) {
      this.entries.add(new ListEntry(id, title, uri));
      this.count++;
    }
  }

  final void render(HtmlBuilder hb) {
    hb.openTag("div", "class", "rabbitz_panel");

    if (this.title != null) {
      hb.openNestedTag("h1 span").appendEscapedHtml(this.title).openNestedTag("/span /h1");
    }

    hb.openTag("div");

    if (this.description != null) {
      hb.openTag("p").appendText(this.description).openTag("/p");
    }

    hb.openTag(this.ordered ? "ol" : "ul");

    for (ListEntry entry : this.entries) {
      // Entries without an id come from addItem and are shown as error text rather than links.
      if (entry.id == null) {
        hb.openTag("li");
        hb.openTag("code", "class", "rabbitz_error");
        hb.appendText(entry.title);
        hb.openTag("/code");
      } else {
        hb.openTag("li");
        hb.openTag("a", "href", this.resolveLink(entry));
        hb.appendEscapedHtml(entry.title);
        hb.openTag("/a");

        if (entry.children != null) {
          hb.openTag("ul");

          for (ListEntry child : entry.children) {
            hb.openTag("li");
            hb.openTag("a", "href", this.resolveLink(child));
            hb.appendEscapedHtml(child.title);
            hb.openTag("/a");
          }

          hb.openTag("/ul");
        }
      }
    }

    hb.openTag(this.ordered ? "/ol" : "/ul");
    hb.openTag("/div");
    hb.openTag("/div");
  }

  /**
   * A stored uri, which static books have, wins. Otherwise the page's content URL is used, unless
   * there is no page or the target is the web viewer, in which case the link falls back to
   * "/r/viewer/book/<id>".
   */
  private String resolveLink(ListEntry entry) {
    if (entry.uri != null) return entry.uri;

    String id = entry.id;

    return this.page != null && this.page.isNotWebViewer() ? this.page.getContentUrl(id) : "/r/viewer/book/"
        + id;
  }

}
