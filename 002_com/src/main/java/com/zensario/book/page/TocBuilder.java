/*
 * Collects the entries of one table-of-contents panel and renders them as an ordered or unordered
 * list inside a panel div. Books, chapters and error lines become top-level entries, capped by
 * maxDepth. Child chapters attach to the last kept entry. Each link is resolved against the owning
 * panel when one is set.
 */
package com.zensario.book.page;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds one table-of-contents panel.
 */
final class TocBuilder {

  private String title;
  private String description;
  private List entries = new ArrayList();

  /**
   * Caps the number of top-level entries; the default leaves it effectively unlimited.
   */
  private int maxDepth = Integer.MAX_VALUE;
  private boolean ordered; // TRUE for ordered list (OL); FALSE for unordered list (UL)

  private boolean lastDropped;

  private PagePanel page;

  TocBuilder (final String title, final boolean ordered)
  {
    this(title, null, ordered);
  }

  TocBuilder (final String title, final String description, final boolean ordered)
  {
    // A blank title or description stays null and is not rendered.
    if (StringUtils.isNotBlank(title)) {
      this.title = title;
    }

    if (StringUtils.isNotBlank(description)) {
      this.description = description;
    }

    this.ordered = ordered;
  }

  final void setPage (final PagePanel page)
  {
    this.page = page;
  }

  final void setMaxDepth (final int maxDepth)
  {
    this.maxDepth = maxDepth;
  }

  final void addBook (final Book book)
  {
    // A static book gets a fixed "/r/static/load/" URL, which urlOf returns instead of building
    // one.
    this.addEntry(
        book.getId(),
        book.getTitle(),
        book.isStatic() ? new StringBuilder("/r/static/load/").append(book.getId()).toString() : null
    );
  }

  final void addChapter (final Chapter chapter)
  {
    this.addEntry(chapter.getId(), chapter.getTitle(), null);
  }

  final void addError (final String title)
  {
    this.addEntry(null, title, null);
  }

  final void addChildChapter (final Chapter chapter)
  {
    // Children attach to the last kept top-level entry, so at least one entry must exist; children
    // ignore maxDepth, but those of a dropped entry are dropped with it.
    if (lastDropped) {
      return;
    }
    final TocEntry parent = (TocEntry)entries.get(entries.size() - 1);
    final TocEntry child = new TocEntry(chapter.getId(), chapter.getTitle());

    if (parent.children == null) {
      parent.children = new ArrayList();
    }

    parent.children.add(child);
  }

  private void addEntry (final String id, final String title)
  {
    this.addEntry(id, title, null);
  }

  private void addEntry (final String id, final String title, final String url)
  {
    // The flag is recomputed on every add. With maxDepth 2, the first two entries are kept and the
    // third sees size 2, so it and every later entry are dropped, children included. Error entries
    // count towards the cap too.
    lastDropped = maxDepth <= entries.size();
    if (lastDropped) {
      return;
    }

    entries.add(new TocEntry(id, title, url));
  }

  final void render (HtmlBuilder w)
  {
    w.openTag("div", "class", "rabbitz_panel");
    if (this.title != null) {
      w.startTag("h1 span").appendEscaped(title).startTag("/span /h1");
    }
    w.openTag("div");

    if (this.description != null) {
      // The description is written raw while titles are escaped, so the description may carry
      // markup.
      w.openTag("p").appendRaw(description).openTag("/p");
    }

    w.openTag(ordered ? "ol" : "ul");

    for (TocEntry e : (List<TocEntry>)entries) {
      // An entry without an id is an error line, shown as escaped text with no link.
      if (e.id == null) {
        w.openTag("li").openTag("code", "class", "rabbitz_error").appendEscaped(e.title).openTag("/code");
        continue;
      }

      w.openTag("li").openTag("a", "href", urlOf(e)).appendEscaped(e.title).openTag("/a");

      if (e.hasChildren()) {
        w.openTag("ul");
        for (TocEntry child : (List<TocEntry>)e.children) {
          w.openTag("li").openTag("a", "href", urlOf(child)).appendEscaped(child.title).openTag("/a");
        }
        w.openTag("/ul");
      }
    }

    w.openTag(ordered ? "/ol" : "/ul");

    w.openTag("/div");
    w.openTag("/div");
  }

  private String urlOf (final TocEntry e)
  {
    // An explicit URL wins. Otherwise a panel with an external target supplies its content URL;
    // with no panel, or for the web viewer, the id is appended to "/r/viewer/book/".
    if (e.url != null) {
      return e.url;
    }

    final String id = e.id;
    if (page != null && page.isExternalTarget()) {
      return page.contentUrlFor(id);
    }

    return new StringBuilder()
        .append("/r/viewer/book/").append(id)
        .toString();
  }

}
