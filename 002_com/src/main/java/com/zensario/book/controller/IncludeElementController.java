/*
 * Builds the HTML for the include-preview panel. load writes a book select filled from
 * BookGroupModelHandler, plus an empty chapter select and an empty chapter panel. getChapterPanel
 * renders a table for one chapter: a chapter checkbox row, then one row per element with a
 * checkbox and its rendered HTML. A NumberingContext is reset for the chapter, pointed at each
 * element before it renders, and released afterwards.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.QueryTimeout;
import com.zensario.base.tool.html.DocumentParser;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.BookGroupModelHandler;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;
import com.zensario.theme.Theme;
import com.zensario.theme.context.NumberingContext;

import java.util.List;

/**
 * Controller for include preview panel
 */
@Route(path="/include_element")
public class IncludeElementController extends RequestController {

  @QueryTimeout(timeout=1)
  @Override
  public void load() {
    HtmlBuilder writer = new HtmlBuilder();
    writer.openTag("div");
      writer.openTag("select", "id", "include_select_book");
        BookGroupModelHandler bookGroupModelHandler = new BookGroupModelHandler();
        List<LocalizedText> items = bookGroupModelHandler.getItems();
        for (LocalizedText bookGroup: items) {
          // Each option's value is the item's label, and its text is the item's key.
          writer.openTag("option", "value", bookGroup.getLabel()).appendRaw(bookGroup.getKey()).openTag("/option");
        }
      writer.openTag("/select");
      writer.openTag("select", "id", "include_select_chapter");
      writer.openTag("/select");
    writer.openTag("/div");
    writer.openTag("div", "id", "include_chapter_panel");
    writer.openTag("/div");
    writeDocument(writer);
  }

  @AccessControl2(roles=Role.WRITER, handler=EditorAccessHandler.class, tags={"owner", "collaborator"})
  public void getChapterPanel() {
    HtmlBuilder writer = new HtmlBuilder();
    writer.openTag("table");
    // The context is obtained before the try block, so the finally block always releases it, even
    // if loading or rendering throws.
    NumberingContext numberingContext = NumberingContext.current();
    try {
      Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));
      Theme theme = DocumentParser.createDefaultTheme();
      // Sub-counters are reset before the chapter is set, so numbering in this preview starts
      // fresh for the chapter.
      numberingContext.resetChapterSubCounters();
      numberingContext.setChapter(chapter);
      renderChapterRow(writer, chapter);
      for (ChapterElement chapterElement: chapter.getElements()) {
        // The current source is set before the element renders, so any numbering it produces is
        // tied to that element.
        numberingContext.setCurrentSource(chapterElement.getId());
        writer.openTag("tr");
        renderElementCheckbox(writer, chapterElement);
        renderElementCell(writer, chapterElement, theme);
        writer.openTag("/tr");
      }
      writer.openTag("/table");
      writeDocument(writer);
    } finally {
      NumberingContext.release();
    }
  }

  private static void renderChapterRow(HtmlBuilder writer, Chapter chapter) {
    writer.openTag("tr", "class", "first_row");
    writer.openTag("th");
    writer.emptyTag("input",
      "id", "include_chapter",
      "type", "checkbox",
      "value", chapter.getId());
    writer.openTag("/th");
    writer.openTag("td").appendRaw(I18n.getText("label.include_chapter")).openTag("/td");
    writer.openTag("/tr");
  }

  private static void renderElementCheckbox(HtmlBuilder writer, ChapterElement chapterElement) {
    String level = null;
    // The level is the type with "heading" removed; for example "heading2" gives "2". Other
    // elements keep null.
    if (chapterElement.isHeading()) level = chapterElement.getType().replace("heading", "");
    writer.openTag("th");
    writer.emptyTag("input",
      "id", "include_"+chapterElement.getId(),
      "type", "checkbox",
      "value", chapterElement.getId(),
      "data-level", level); // heading level, null for other elements
    writer.openTag("/th");
  }

  private void renderElementCell(HtmlBuilder writer, ChapterElement chapterElement, Theme theme) {
    writer.openTag("td");
    // Object elements render through their insert hook instead of the theme.
    if (chapterElement.isObject()) {
      writer.appendRaw(chapterElement.applyInsertHook());
    } else if (isRenumbered(chapterElement)) {
      // Only the first occurrence of the text "element" is replaced, so for example
      // class="element" becomes class="element renumbered".
      writer.appendRaw(chapterElement.toHtml(theme).replaceFirst("element", "element renumbered"));
    } else {
      writer.appendRaw(chapterElement.toHtml(theme));
    }
    writer.openTag("/td");
  }

  private static boolean isRenumbered(ChapterElement chapterElement) {
    // Only ordered lists whose "renumbered" config value is exactly "true" count as renumbered.
    return chapterElement.isOrderedList() && "true".equals(chapterElement.getConfigValue("renumbered"));
  }
}
