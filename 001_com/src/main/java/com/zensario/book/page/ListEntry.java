package com.zensario.book.page;

import java.util.List;

/**
 * One entry of a ListPanel2: a chapter or page id, its title and link, and, for a part, the
 * chapters listed under it (null until the first is added).
 */
final class ListEntry {

  final String id;
  final String title;
  final String uri;
  List<ListEntry> children;

  ListEntry(String id, String title) {
    this(id, title, null);
  }

  ListEntry(String id, String title, String uri) {
    this.id = id;
    this.title = title;
    this.uri = uri;
  }
}
