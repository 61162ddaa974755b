package com.zensario.book.domain;

import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.model.EntityDao;
import com.zensario.model.OrderBy;
import com.zensario.model.SortDirection;
import com.zensario.model.WhereCondition;
import com.zensario.util.AppEnvironment;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class PublishingRepository {

  private static String currentTimeTag = "current_time";

  public static boolean isCurrentTime(final String value) {
    // Compares against the marker "current_time"; null gives false.
    return currentTimeTag.equals(value);
  }

  public static Publishing findById(final String applicationId) {
    return (Publishing) EntityDao.findFirstById(Publishing.class, applicationId);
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
    // With tag publishing enabled, only ALWAYS_PRESENT qualifies. "First" follows whatever order
    // findByCondition returns.
    var condition = new WhereCondition();
    condition.equalTo("BOOK_ID", bookId);
    condition.equalTo("IS_PUBLIC", true);

    if (AppEnvironment.isTagPublishingEnabled()) {
      condition.equalTo("TYPE", PublishingType.ALWAYS_PRESENT);
    }
    var items = (List<Publishing>) EntityDao.findByCondition(Publishing.class, condition);
    if (items.size() > 0) {
      return items.get(0);
    }
    return null;
  }

  public static Publishing findAlwaysPresentForBook(final Book book) {
    return findAlwaysPresentByBookId(book.getId());
  }

  private static Publishing findAlwaysPresentByBookId(final String bookId) {
    var condition = new WhereCondition();
    condition.equalTo("BOOK_ID", bookId);
    condition.equalTo("TYPE", PublishingType.ALWAYS_PRESENT);
    var items = (List<Publishing>) EntityDao.findByCondition(Publishing.class, condition);
    if (items.size() > 0) {
      return items.get(0);
    }
    return null;
  }

  public static List listPublicForBook(final Book book) {
    return listPublicByBookId(book.getId());
  }

  /**
   * Every public publishing of any type, unlike findPublicByBookId.
   */
  public static List listPublicByBookId(final String bookId) {
    var condition = new WhereCondition();
    condition.equalTo("BOOK_ID", bookId);
    condition.equalTo("IS_PUBLIC", true);
    var items = (List<Publishing>) EntityDao.findByCondition(Publishing.class, condition);
    return items;
  }

  /**
   * Returns only the first match. LinkValidator lets one book reuse a link, so duplicates are
   * possible.
   */
  public static Publishing findByLink(final String link) {

    var condition = new WhereCondition();
    condition.equalTo("LINK", link);
    var items = (List<Publishing>) EntityDao.findByCondition(Publishing.class, condition);
    if (items.size() > 0) {
      return items.get(0);
    }
    return null;
  }

  /**
   * Evicts buffers whose name contains "/alias/" or the publishing id, by substring. An empty
   * alias is skipped so "//" is not matched. A null publishing does nothing.
   */
  public static void evictFromCache(final Publishing publishing) {
    if (publishing != null) {
      var alias = publishing.getLink();
      if(StringUtils.isNotEmpty(alias)) {
    	  NamedBuffer.removeInstancesContaining("/" + alias + "/");
      }
      NamedBuffer.removeInstancesContaining(publishing.getId());
    }
  }

  public static List listAllForBook(final Book book) {
    var condition = new WhereCondition();
    condition.equalTo("BOOK_ID", book.getId());
    var publishings = (List<Publishing>) EntityDao.findByCondition(Publishing.class, condition);
    return publishings;
  }

  public static List listByBookIdSortedByTimeTag(final String bookId) {
    var condition = new WhereCondition();
    condition.equalTo("BOOK_ID", bookId);
    // Newest time tag first.
    var items = (List<Publishing>) EntityDao.findSortedByCondition(Publishing.class, condition, new OrderBy("TIME_TAG", SortDirection.DESC));
    return items;
  }
}
