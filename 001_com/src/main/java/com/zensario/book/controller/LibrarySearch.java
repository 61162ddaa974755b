/*
 * Runs one keyword search across all matching books of a library. The constructor picks the books,
 * creates one BookSearch for each, records search visits and looks up alternative keywords.
 * searchAll then runs the book searches in parallel, usually from a LibrarySearchTask thread.
 * Meanwhile toJson and isCompleted can be polled for progress. runInTransaction should follow the
 * search to save each book's cached content in one transaction.
 */
package com.zensario.book.controller;

import com.zensario.analytics.domain.VisitRecorder;
import com.zensario.base.RequestContext;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.KeywordSearchIndex;
import com.zensario.book.domain.SearchOption;
import com.zensario.book.library.Library;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 라이브러리 요소에서 검색을 수행해 결과를 돌려주는 객체
 */
final class LibrarySearch {
    /** 도서에 대한 검색 정보를 담은 검색 객체 */
  private List<BookSearch> searches = new ArrayList<>();

  /** 검색 완료 여부를 나타냄 */
  private volatile boolean completed = false;

  /** 검색쿼리에 대한 대체 검색어를 담은 집합 */
  private Set<String> suggestions;

  LibrarySearch(Library library, String query, HttpServletRequest req, HttpServletResponse res) {
    SearchOption options = new SearchOption(req);

    List<Book> books = new ArrayList<>();

    for (BookExport bookexp : library.getDocuments(ExportType.WEB)) {
      Book book = bookexp.getBook();

      // A book is searched only if it matches the request's options and its type is indexable;
      // every other document is skipped.
      if (options.matchesBook(book) && book.getType().isIndexable()) {
        books.add(book);

        this.searches.add(new BookSearch(bookexp, options));

        // Per-book search history is recorded only for a single library without disabled search
        // history.
        if (!library.isAll() && !library.isDisableSearchHistoryForDocuments()) {
          (new VisitRecorder()).recordSearch(book, query, req, res);
        }
      }
    }

    // Suggestions are computed only over the books that passed the filter.
    this.suggestions = KeywordSearchIndex.getInstance().findAlternativeKeywordsForBooks(books, query);

    if (!library.isAll()) {
      // don't record when searching all libraries
      (new VisitRecorder()).recordSearch(library, query, req, res);
    }
  }

  final void runInTransaction() {
    TransactionManager tx = RequestContext.getTransaction();

    try {
      tx.begin();

      for (BookSearch search : this.searches) {
        search.commit();
      }

      tx.commit();
    } catch (Exception e) {
      tx.rollback();

      throw new RuntimeException(e);
    } finally {
      tx.end();
    }
  }

  final boolean isCompleted() {
    // Reads the volatile flag, so a polling thread sees the value set at the end of searchAll.
    return this.completed;
  }

  /**
   * The completed flag comes from the caller rather than the field. The count sums the hits that
   * each BookSearch has counted so far.
   */
  final JsonObject toJson(boolean completed) {
    JsonObject json = new JsonObject();
    JsonArray items = new JsonArray();
    int count = 0;

    for (BookSearch search : this.searches) {
      items.add(search.toJson());
      count += search.count;
    }

    json.put("items", items);
    json.put("count", count);
    json.putBoolean("completed", completed);

    // The keywordSuggestion key is left out entirely when there are no alternatives.
    if (!this.suggestions.isEmpty()) {
      json.putArray("keywordSuggestion", arr -> {
        for (String suggestion : this.suggestions) {
          arr.add(suggestion);
        }
      });
    }

    return json;
  }

  final void searchAll(String hyphenated) {
    // The parallel stream returns only after every book has been searched. That is what lets the
    // flag below be set afterwards.
    this.searches.parallelStream().forEach(search -> search.search(hyphenated));

    this.completed = true;
  }
}
