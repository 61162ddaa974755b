/*
 * Holds the search state for one book, or for its publishing, inside a library search. search()
 * builds the result items for the keyword, adds up their hit counts and marks the search done. It
 * sets done even when building fails, so polling still ends. toJson reports a progress rate while
 * the search runs and the final count and result HTML once it is done. commit saves any cached
 * content the navigation builder produced.
 */
package com.zensario.book.controller;

import com.zensario.base.domain.PreferenceSetting;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.SearchOption;
import com.zensario.book.domain.navigation.NavigationBuilder;
import com.zensario.book.domain.navigation.SearchResultItem;
import com.zensario.json.JsonObject;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 라이브러리 요소에서 검색을 수행해 결과를 돌려주는 객체
 */
class BookSearch {
  private Logger log = Logger.getLogger(BookSearch.class.getName());
  private Book book;
  private Publishing publishing;
  private NavigationBuilder navigation;
  /**
   * Package-visible so LibrarySearch can add up the hits across all books. It is only increased
   * inside search().
   */
  int count = 0;
  private List<SearchResultItem> results;
  private boolean done;

  BookSearch(BookExport bookexp, SearchOption options) {
    this.book = bookexp.getBook();
    this.publishing = bookexp.getPublishing();
    // One builder per book is shared by search() for the results, by toJson for progress and by
    // commit for cached content.
    this.navigation = new NavigationBuilder(options);
  }

  final JsonObject toJson() {
    JsonObject json = new JsonObject();
    // The publishing id is reported only if a publishing exists, is not always present, and the
    // book is not a blog; otherwise the book id is used.
    json.put("id", (this.publishing != null && !this.publishing.isAlwaysPresent()) && !this.book.isBlog() ? this.publishing.getId() : this.book.getId());

    if (this.done) {
      json.put("count", this.count);
      json.putBoolean("completed", true);
      // A finished search reports progressRate 0 together with completed true; the real percentage
      // is sent only while running.
      json.put("progressRate", 0);

      HtmlBuilder html = new HtmlBuilder();

      // When building threw before any result was set, the count stays 0. This branch then avoids
      // iterating the unset results.
      if (this.count == 0) {
        html.openTag("div", "class", "warning").appendText(I18n.translateCurrent("label.string_not_found")).openTag("/div");
      } else {
        boolean first = true;

        for (SearchResultItem item : this.results) {
          // Only the first item is written with the first flag set to true.
          item.writeHtml(html, first);
          first = false;
        }
      }

      json.put("response", html.toString());
    } else {
      json.put("progressRate", this.navigation.getProgressPercent());
    }

    return json;
  }

  final void search(String keyword) {
    try {
      this.results = this.navigation.build(new BookExport(this.book, this.publishing, ExportType.WEB), keyword);

      for (SearchResultItem item : this.results) {
        this.count += item.getCount();
      }
    } catch (Exception e) {
      // The failure is only logged, so one book's error does not stop the library search.
      this.log.log(Level.SEVERE, "library_search_error(" + this.book.getId() + ")", e);
    }

    this.done = true;
  }

  /**
   * Saves the content cached by the navigation builder, if any. LibrarySearch calls this inside
   * its own transaction.
   */
  final void commit() {
    PreferenceSetting content = this.navigation.getCachedContent();

    if (content != null) {
      content.save();
    }
  }
}
