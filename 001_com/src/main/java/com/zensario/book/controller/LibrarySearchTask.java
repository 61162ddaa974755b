/*
 * Runnable that runs LibrarySearch.searchAll with the stored query. This lets the search run on
 * another thread while its progress is polled.
 */
package com.zensario.book.controller;

/**
 * 라이브러리 검색 수행을 위한 스레드를 실행하는 클래스
 */
final class LibrarySearchTask implements Runnable {
  private LibrarySearch search;
  private String query;

  LibrarySearchTask(LibrarySearchController controller, LibrarySearch search, String query) {
    this.search = search;
    this.query = query;
  }

  @Override
  public final void run() {
    this.search.searchAll(this.query);
  }
}
