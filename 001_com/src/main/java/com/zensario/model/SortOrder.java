package com.zensario.model;

import com.zensario.util.AppUtils;

/**
 * Definition of how to sort data records
 * 
 *
 */
public final class SortOrder {

  private String column;
  private SortType sortType;

  public static SortOrder of(String column) {
    return new SortOrder(column);
  }

  /**
   * Sorting by a single column in ascending order
   */
  public SortOrder(String column) {
    this(column, SortType.ASC);
  }

  public SortOrder(String column, SortType sortType) {
    // Null columns and any column containing "(" are rejected, so expressions cannot be used as
    // sort keys. The column is stored quoted.
    if (column == null || column.contains("(")) {
      throw new IllegalArgumentException();
    }
    this.column = AppUtils.webHelper.quoteColumn(column);
    this.sortType = sortType;
  }

  public final String toOrderClause() {
    // The type's character is appended directly, with no separator added here.
    return this.column + sortType.getCharater();
  }
}
