package com.zensario.book.page;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a table of contents; an entry without id is an error line.
 */
final class TocEntry {

  String id;
  String title;
  String url;

  /**
   * Null until the first child is added, so hasChildren means at least one child.
   */
  List children;

  TocEntry (final String id, final String title)
  {
    this(id, title, null);
  }

  TocEntry (final String id, final String title, final String url)
  {
    this.id = id;
    this.title = title;
    this.url = url;
  }

  final boolean hasChildren ()
  {
    return (children != null);
  }

  final void addChild (final TocEntry child)
  {
    if (children == null) {
      children = new ArrayList();
    }

    children.add(child);
  }

}
