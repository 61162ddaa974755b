/*
 * Declares fourteen constants with no fields or methods; their meaning comes only from the code
 * that uses them.
 */
package com.zensario.book.page;

public enum DynamicItemType {
  GENERAL,
  TOC,
  PROJECT,
  LABEL,
  PROJECT_GRID,
  LABEL_GRID,
  PART_GRID,
  CONTENT,
  NAVIGATOR,
  BREADCRUMB,
  SEARCH,
  SEARCH_RESULT,
  MENU,
  DOCUMENT;  
}
