/*
 * Builds index locators that point at an element's anchor inside its chapter's XHTML file, using
 * the chapter names of the shared resolver.
 */
package com.zensario.epub.cache;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.index.IndexReference;
import com.zensario.book.index.LinkReference;
import com.zensario.book.index.LocatorFactory;

public final class IndexLinkFactory extends LocatorFactory {

  private ChapterLinkResolver links;

  public IndexLinkFactory(ChapterLinkResolver links) {
    this.links = links;
  }

  @Override
  public final IndexReference createLocator(Chapter chapter, ChapterElement element) {
    // A chapter named "chapter_02" gives "chapter_02.xhtml#r_" plus the element's context id.
    return new LinkReference(links.chapterFileName(chapter) + ".xhtml#r_" + element.getContextId());
  }
}
