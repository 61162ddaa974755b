package com.zensario.book.page;

/**
 * Panel types, selected by the "type" attribute of a panel.
 */
public enum PageType2 {
  /**
   * Matched case-insensitively by PageFactory; a new value needs a branch in PageFactory.create.
   */
  GENERAL,
  TOC, PROJECT, LABEL,
  PROJECT_GRID, LABEL_GRID, PART_GRID, CONTENT, NAVIGATOR,
  BREADCRUMB, SEARCH, SEARCH_RESULT, MENU, DOCUMENT
}
