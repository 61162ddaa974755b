/*
 * A list holding one page of records together with its paging state: current page, page size and
 * total row count. Records come either from the list constructor or from loadPage, which slices a
 * full list. getPageCount, hasPrevious and hasNext are derived from that state. toJson builds a
 * pager of previous, numbered and next entries.
 */
package com.zensario.model;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * This list is used to present record list for specified page
 *
 */
public final class PageResult<E> extends ArrayList<E> {

  private static final long serialVersionUID = -7152722657769397971L;

  private int totalCount;
  private int currentPage;
  private int pageSize;

  public PageResult() {
  }

  public PageResult(List<E> collection, int first) {
    // Sets page 1, page size 20 and total 0, whatever the list holds.
    this(collection, 1, 20, 0);
  }

  public PageResult(List<E> collection, int currentPage, int pageSize, int totalCount) {
    super(collection);
    this.currentPage = currentPage;
    this.pageSize = pageSize;
    this.totalCount = totalCount;
  }

  public final void loadPage(List<E> srcList, int pageIndex) {
    // Pages start at 1, so zero or a negative index throws before any state changes.
    if (pageIndex <= 0) {
      throw new IllegalArgumentException();
    }
    this.currentPage = pageIndex;
    // The page size is forced to 20 and the total is taken from srcList. Records are appended
    // after any already in this list.
    this.pageSize = 20;
    totalCount = srcList.size();
    int startPos = (pageIndex - 1) * pageSize;
    // Example: with 45 records, page 3 copies indexes 40 to 44. A page past the end copies
    // nothing.
    int endPos = Math.min(totalCount, pageIndex * pageSize);
    for (; startPos < endPos; startPos++) {
      this.add(srcList.get(startPos));
    }
  }

  public final int getTotalCount() {
    return totalCount;
  }

  public final void setTotalCount(int realTotalCount) {
    this.totalCount = realTotalCount;
  }

  public final int getCurrentPage() {
    return currentPage;
  }

  public final void setCurrentPage(int currentPage) {
    this.currentPage = currentPage;
  }

  public final int getPageSize() {
    return pageSize;
  }

  public final int getPageCount() {
    // Rounds up, e.g. 45 records at 20 per page gives 3 pages.
    return (int) Math.ceil(((double) totalCount) / pageSize);
  }

  public final void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public final boolean hasPrevious() {
    // Only page 1 reports that there is no previous page.
    if (this.currentPage == 1) {
      return false;
    }
    return true;
  }

  public final boolean hasNext() {
    if (currentPage < getPageCount()) {
      return true;
    }
    return false;
  }

  public final JsonObject toJson() {
    JsonObject jObject = new JsonObject();
    // With no rows, only a translated empty message is returned, with no pages or totalCount.
    if (totalCount == 0) {
      jObject.put("message", I18n.translateCurrent("label.empty_row"));
    } else {
      JsonArray pages = new JsonArray();
      jObject.put("pages", pages);

      // configure previous button
      if (currentPage > 1) {
        pages.addObject(target -> {
          target.put("page", currentPage - 1);
          target.put("label", I18n.translateCurrent("label.previous"));
        });
      }

      int count = getPageCount();
      // Shows a window of up to 10 page numbers, starting 5 before the current page, and endPage
      // is exclusive. Example: page 8 of 30 lists pages 3 to 12, and page 2 of 4 lists 1 to 4.
      int startPage = Math.max(1, currentPage - 5);
      int endPage = Math.min(count + 1, startPage + 10);
      for (; startPage < endPage; startPage++) {
        JsonObject po = new JsonObject();
        po.put("page", startPage);
        po.put("label", startPage);
        if (startPage == currentPage) {
          po.putBoolean("current", true);
        }
        pages.add(po);
      }

      if (currentPage < count) {
        pages.addObject(target -> {
          target.put("page", currentPage + 1);
          target.put("label", I18n.translateCurrent("label.next"));
        });
      }
      jObject.put("totalCount", totalCount);
    }
    return jObject;
  }

}
