/*
 * Creates special chapters for a book and adds them to it. Each new chapter gets a title looked up
 * for the book's locale and a rising SORT value, and is then given the layout elements its type
 * needs. The sortCounter is shared by newSpecialChapter and by prepareChapter when sortChapters is
 * true, so on one builder SORT values grow in call order. An unknown type string yields null and
 * leaves the book unchanged.
 */
package com.zensario.book.domain;

import com.zensario.base.tool.i18n.I18n;

/**
 * Builds and adds front matter items (title, toc, foreword, etc.) to a book.
 */
public final class FrontMatterBuilder {

  private Book book;

  /**
   * Pre-incremented from zero, so the first SORT value assigned by a builder is 1.
   */
  private int sortCounter;

  public FrontMatterBuilder(Book book) {
    this.book = book;
  }

  /**
   * Adds a chapter and its required elements without assigning a SORT value.
   */
  public final Chapter addChapter(Chapter chapter) {
    return prepareChapter(chapter, false);
  }

  /**
   * Creates a special chapter (title, toc, etc.) and adds it to the book.
   */
  public final Chapter createSpecialChapter(String type) {
    Chapter chapter = null;
    if (type.equals("title")) {
      chapter = newSpecialChapter("title", ChapterType.TITLE);
    } else if (type.equals("foreword")) {
      chapter = newSpecialChapter("foreword", ChapterType.FOREWORD);
    } else if (type.equals("toc")) {
      chapter = newSpecialChapter("toc", ChapterType.TOC);
    } else if (type.equals("list_of_figures")) {
      chapter = newSpecialChapter("list_of_figures", ChapterType.LIST_OF_FIGURES);
    } else if (type.equals("list_of_tables")) {
      chapter = newSpecialChapter("list_of_tables", ChapterType.LIST_OF_TABLES);
    } else if (type.equals("list_of_codes")) {
      chapter = newSpecialChapter("list_of_codes", ChapterType.LIST_OF_CODES);
    } else if (type.equals("preface")) {
      chapter = newSpecialChapter("preface", ChapterType.PREFACE);
    } else if (type.equals("acknowledgments")) {
      chapter = newSpecialChapter("acknowledgments", ChapterType.ACKNOWLEDGMENTS);
    } else if (type.equals("index")) {
      chapter = newSpecialChapter("index", ChapterType.INDEX);
    }
    // An unmatched type leaves chapter null, which prepareChapter returns at once.
    return prepareChapter(chapter, false);
  }

  public final Chapter prepareChapter(Chapter chapter, boolean sortChapters) {
    if (chapter == null) {
      return null;
    }
    // createSpecialChapter passes false here, so a special chapter takes one counter value, not
    // two. For example, createSpecialChapter("toc") then prepareChapter(c, true) gives SORT 1 and
    // 2.
    if (sortChapters) {
      chapter.setAttribute("SORT", ++sortCounter);
    }

    // add chapter to the book
    book.addChapter(chapter);

    // add required sub elements
    if (chapter.getType() == ChapterType.TITLE) {
      // Half title page
      ChapterElement titlePage1 = new ChapterElement();
      // The chapter is added to the book before its id is read for the elements' CHAPTER_ID. The
      // title chapter gets three pages. Each later page is linked with the id of the page created
      // just before it, so these blocks depend on this order.
      titlePage1.setAttribute("CHAPTER_ID", chapter.getId());
      titlePage1.setType("layout_page");
      titlePage1.setAttribute("CONFIG", "layout_page: \"half_title_page\"");
      titlePage1.link(null, null);
      // Add blank page
      ChapterElement blankPage1 = new ChapterElement();
      blankPage1.setAttribute("CHAPTER_ID", chapter.getId());
      blankPage1.setType("blank_page");
      blankPage1.link(titlePage1.getId(), null);
      // Main Title Page
      ChapterElement titlePage2 = new ChapterElement();
      titlePage2.setAttribute("CHAPTER_ID", chapter.getId());
      titlePage2.setType("layout_page");
      titlePage2.setAttribute("CONFIG", "layout_page: \"title_page\"");
      titlePage2.link(blankPage1.getId(), null);
    } else if (chapter.getType() == ChapterType.TOC) {
      // The TOC, the lists and the index each get one element of the matching type. Foreword,
      // preface and acknowledgments chapters get no element here.
      ChapterElement tocElement = new ChapterElement();
      tocElement.setAttribute("CHAPTER_ID", chapter.getId());
      tocElement.setAttribute("CONFIG", "toc_level: \"HEADING5\"");
      tocElement.setType("toc");
      tocElement.link(null, null);
    } else if (chapter.getType() == ChapterType.LIST_OF_FIGURES) {
      ChapterElement lofElement = new ChapterElement();
      lofElement.setAttribute("CHAPTER_ID", chapter.getId());
      lofElement.setType("list_of_figures");
      lofElement.link(null, null);
    } else if (chapter.getType() == ChapterType.LIST_OF_TABLES) {
      ChapterElement lotElement = new ChapterElement();
      lotElement.setAttribute("CHAPTER_ID", chapter.getId());
      lotElement.setType("list_of_tables");
      lotElement.link(null, null);
    } else if (chapter.getType() == ChapterType.LIST_OF_CODES) {
      ChapterElement locElement = new ChapterElement();
      locElement.setAttribute("CHAPTER_ID", chapter.getId());
      locElement.setType("list_of_codes");
      locElement.link(null, null);
    } else if (chapter.getType() == ChapterType.INDEX) {
      ChapterElement indexElement = new ChapterElement();
      indexElement.setAttribute("CHAPTER_ID", chapter.getId());
      indexElement.setType("index");
      indexElement.link(null, null);
    }

    return chapter;
  }

  /**
   * Creates a new special chapter.
   */
  private Chapter newSpecialChapter(String code, ChapterType type) {
    Chapter chapter = new Chapter();
    // The key is "label." plus the code, for example "label.toc".
    String chapterTitle = I18n.resolve(book.getLocale(), "label" + "." + code);
    chapter.setTitle(chapterTitle);
    chapter.setType(type);
    chapter.setAttribute("SORT", ++sortCounter);
    return chapter;
  }
}
