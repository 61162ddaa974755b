package com.zensario.book.domain;

import com.zensario.base.RequestContext;

/**
 * Shared base providing access-check utilities used by book-domain resolvers.
 */
public abstract class BookAccessBase {

  /**
   * Returns true if the given chapter element is accessible by the current user.
   */
  protected final boolean isElementAccessible(ChapterElement element) {
    // A null element, or one without a chapter, counts as accessible.
    if (element == null) {
      return true;
    }
    if (element.getChapter() == null) {
      return true;
    }
    return isChapterAccessible(element.getChapter());
  }

  /**
   * Returns true if the given chapter is accessible by the current user.
   */
  protected static boolean isChapterAccessible(Chapter chapter) {
    // A null chapter is never accessible.
    if (chapter == null) {
      return false;
    }

    Book book = chapter.getBook();

    // check access
    if (RequestContext.getUser() == null) {
      // Anonymous users, and users without an owner, collaborator or reviewer role, pass only if
      // the book has at least one public publishing.
      if (PublishingRepository.listPublicByBookId(book.getId()).size() == 0) {
        return false;
      }
    } else if (!new BookAccessChecker(book, "owner,collaborator,reviewer").accessible()) {
      if (PublishingRepository.listPublicByBookId(book.getId()).size() == 0) {
        return false;
      }
    }

    return true;
  }
}
