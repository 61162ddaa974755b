/*
 * Static lookups over stored Publishing records through ModelDao, each built as a Condition of
 * equality tests on BOOK_ID, IS_PUBLIC, TYPE or LINK. The single-result finders take the first row
 * of findAllWhere and return null when nothing matches, while the list methods return the query
 * result as is. Deleting a publishing also evicts NamedBuffer entries keyed by its link and its
 * id.
 */
package com.zensario.book.domain;

import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.model.Condition;
import com.zensario.util.AppUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class PublishingRepository {

  /**
   * The value isCurrentTime compares against; a null argument gives false.
   */
  private static String currentTimeTag = "current_time";

  public static boolean isCurrentTime(final String value) {
    return currentTimeTag.equals(value);
  }

  public static Publishing findById(final String applicationId) {
    return ModelDao.findById(Publishing.class, applicationId);
  }

  public static Publishing findPublicForBook(final Book book) {
    return findPublicByBookId(book.getId());
  }

  /**
   * Finds the first public publishing of a book, limited to the always present type
   * when tag publishing is enabled.
   *
   * @param bookId - value of specified book id
   * @return matched publishing object or null
   */
  public static Publishing findPublicByBookId(final String bookId) {
    var condition = new Condition();
    condition.equalTo("BOOK_ID", bookId);
    condition.equalTo("IS_PUBLIC", true);

    // With tag publishing on, only an ALWAYS_PRESENT publishing can be the book's public one, so
    // public publishings of other types are skipped.
    if (AppUtils.isTagPublishingEnabled()) {
      condition.equalTo("TYPE", PublishingType.ALWAYS_PRESENT);
    }
    var items = ModelDao.findAllWhere(Publishing.class, condition);
    // No sort is given, so when several rows match, which one comes first depends on the order
    // findAllWhere returns.
    if (items.size() > 0) {
      return items.get(0);
    }
    return null;
  }

  public static Publishing findAlwaysPresentForBook(final Book book) {
    return findAlwaysPresentByBookId(book.getId());
  }

  private static Publishing findAlwaysPresentByBookId(final String bookId) {
    var condition = new Condition();
    condition.equalTo("BOOK_ID", bookId);
    condition.equalTo("TYPE", PublishingType.ALWAYS_PRESENT);
    var items = ModelDao.findAllWhere(Publishing.class, condition);
    if (items.size() > 0) {
      return items.get(0);
    }
    return null;
  }

  public static List listPublicForBook(final Book book) {
    return listPublicByBookId(book.getId());
  }

  public static List listPublicByBookId(final String bookId) {
    var condition = new Condition();
    condition.equalTo("BOOK_ID", bookId);
    condition.equalTo("IS_PUBLIC", true);
    var items = ModelDao.findAllWhere(Publishing.class, condition);
    return items;
  }

  /**
   * Matches the stored link exactly. LinkValidator and PublishingRouter both treat a null result
   * as "no publishing holds this link".
   */
  public static Publishing findByLink(final String link) {

    var condition = new Condition();
    condition.equalTo("LINK", link);
    var items = ModelDao.findAllWhere(Publishing.class, condition);
    if (items.size() > 0) {
      return items.get(0);
    }
    return null;
  }

  public static void evictFromCache(final Publishing publishing) {
    if (publishing != null) {
      var alias = publishing.getLink();
      // An empty link is skipped, because the pattern would then be "//".
      if(StringUtils.isNotEmpty(alias)) {
    	  // The surrounding slashes restrict eviction to whole path segments: alias "doc" matches
    	  // "/doc/" but not "/docs/".
    	  NamedBuffer.removeInstancesContaining("/" + alias + "/");
      }
      // Entries keyed by the id are evicted even when the publishing has no link.
      NamedBuffer.removeInstancesContaining(publishing.getId());
    }
  }

  public static List listAllForBook(final Book book) {
    var condition = new Condition();
    condition.equalTo("BOOK_ID", book.getId());
    var publishings = ModelDao.findAllWhere(Publishing.class, condition);
    return publishings;
  }

  public static List listByBookIdSortedByTimeTag(final String bookId) {
    var condition = new Condition();
    condition.equalTo("BOOK_ID", bookId);
    // Highest TIME_TAG first.
    var items = ModelDao.findAllSorted(Publishing.class, condition, new SortOrder("TIME_TAG", SortType.DESC));
    return items;
  }

  public static List findByBookId(final String bookId) {
    var condition = new Condition();
    condition.equalTo("BOOK_ID", bookId);
    return ModelDao.findAllWhere(Publishing.class, condition);
  }

  /** Deletes the publishing and evicts what the cache holds for it. */
  public static void delete(final Publishing publishing) {
    publishing.delete();
    evictFromCache(publishing);
  }
}
