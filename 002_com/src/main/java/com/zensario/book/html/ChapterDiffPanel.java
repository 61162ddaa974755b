/*
 * Renders an HTML comparison of two revisions of one chapter: an empty header and the escaped
 * chapter title, then a table. The table's first row carries the two revision headings, and each
 * further row shows one DiffResult from ChapterDiffer. getText builds everything inline on a
 * single HtmlWriter and returns its text, while the private render methods lay out the same
 * sequence in pieces (header, table, heading row, diff row, note list). The revision times arrive
 * as strings and are parsed only when getText runs, and NumberingContext is released after every
 * getText call, whether it returns or throws.
 */
package com.zensario.book.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.BookUtils;
import com.zensario.book.diff.ChangeType;
import com.zensario.book.diff.ChapterDiffer;
import com.zensario.book.diff.DiffResult;
import com.zensario.book.diff.DiffRow;
import com.zensario.book.domain.Chapter;
import com.zensario.theme.context.NumberingContext;
import com.zensario.util.AppEnvironment;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

public class ChapterDiffPanel extends WebComponent
{
  /**
   * The chapter being compared and two revision times kept as strings; they are parsed in getText,
   * so a bad value surfaces there rather than in the constructor.
   */
  private Chapter chapter;
  private String recentTime;
  private String oldTime;

  public ChapterDiffPanel(Chapter chapter, String oldTime, String recentTime)
  {
    this.chapter = chapter;
    this.recentTime = recentTime;
    this.oldTime = oldTime;
  }

  @Override
  public String getText()
  {
    // The try exists for the finally: NumberingContext.release runs even when parsing a time or
    // diffing throws.
    try {
      HtmlWriter writer = new HtmlWriter();
      HtmlWriter out = writer;
      ChapterDiffPanel self = this;

      // A tag name starting with a slash writes the closing tag, so this pair produces an empty
      // header element.
      out.openTag("header", "class", "header").
        openTag("/header");
      out.openTag("div", "id", "title");
      out.openTag("h1");
      // The title is HTML-escaped before appendRaw, e.g. a title A < B is written as A &lt; B.
      out.appendRaw(StringEscapeUtils.escapeHtml4(self.getTitle()));
      out.openTag("/h1");
      out.openTag("/div");

      Long recent = null;
      HtmlWriter out1 = writer;
      ChapterDiffPanel self1 = this;
      // "current_time" stands for the present moment instead of a stored revision time
      if ("current_time".equals(self1.recentTime)) {
        recent = AppEnvironment.currentTimestamp().getTime(); 
      }
      else {
        // Any other value must parse as a long; non-numeric or null text throws
        // NumberFormatException out of getText, after the finally block has run.
        recent = Long.valueOf(self1.recentTime); 
      }

      // oldTime has no current_time case, e.g. oldTime 1500 with recentTime current_time passes
      // 1500 and the present time in milliseconds to diff.
      Long old = Long.valueOf(self1.oldTime);
      ChapterDiffer differ = new ChapterDiffer(self1.chapter);
      List<DiffResult> list = differ.diff(old, recent);

      out1.openTag("div", "class", "diff_panel");
      out1.openTag("table", "class", "diff_table");

      HtmlWriter out2 = out1;
      ChapterDiffPanel self2 = self1;
      // Heading row: the left cell shows the old revision's heading, the middle column stays
      // empty, and the right cell shows the recent one, the same layout as renderDiffHead.
      out2.openTag("tr");
      out2.openTag("td", "id", "left_time");
      out2.appendRaw(self2.getOldDiffHead());
      out2.openTag("/td");
      out2.openTag("td", "class", "middle_column").
        openTag("/td");
      out2.openTag("td", "id", "right_time");
      out2.appendRaw(self2.getRecentDiffHead());
      out2.openTag("/td");
      out2.openTag("/tr");

      for (DiffResult result : list) {
        out1.openTag("tr");

        DiffResult result1 = result;
        HtmlWriter out3 = out1;
        ChapterDiffPanel self3 = self1;
        // DiffRow supplies the CSS class of each of this result's three cells.
        DiffRow row = new DiffRow(result1);
        
        out3.openTag("td", "class", row.describeLeft());
        out3.appendRaw(result1.getRightText());
        out3.openTag("/td");
        out3.openTag("td", "class", row.describeMiddle());
        
        DiffResult result2 = result1;
        HtmlWriter out4 = out3;
        // Middle cell: one list item per change type in the map's key order, holding the localized
        // label and, when the mapped note is non-null, the note in parentheses, e.g. a label text
        // Moved with note 2 gives Moved(2); an empty map yields an empty list.
        Map<ChangeType,String> map = result2.getOperations();
        out4.openTag("ul");
        for (ChangeType type : map.keySet()) {
          out4.openTag("li");
          out4.appendRaw(I18n.getText(type.getLabel()));
          String note = null;
          if ((note = map.get(type)) != null) {
            out4.appendRaw("("+ note + ")");
          }
          out4.openTag("/li"); 
        }
        out4.openTag("/ul"); 
        out3.openTag("/td");
        out3.openTag("td", "class", row.describeRight());
        out3.appendRaw(result1.getLeftText());

        out3.openTag("/td");
        out1.openTag("/tr");
      }

      out1.openTag("/table");
      out1.openTag("/div");
      // The writer has accumulated the header, title and whole table by this point.
      return writer.toString();
    }
    finally {
      NumberingContext.release();
    }
  }

  /**
   * Writes the same empty header and escaped title that getText opens with.
   */
  private void renderHeader(HtmlWriter writer)
  {
    writer.openTag("header", "class", "header").
           openTag("/header");

    writer.openTag("div", "id", "title");
    writer.openTag("h1");
    writer.appendRaw(StringEscapeUtils.escapeHtml4(getTitle()));
    writer.openTag("/h1");
    writer.openTag("/div");
  }

  public String getTitle()
  {
    return chapter.getTitle();
  }

  private String getRecentDiffHead()
  {
    return BookUtils.formatRevisionTitle(recentTime);
  }

  private String getOldDiffHead()
  {
    return BookUtils.formatRevisionTitle(oldTime);
  }

  /**
   * Parses the times with the same current_time rule as getText, diffs the chapter, and wraps the
   * heading row and one table row per result inside the diff_panel div.
   */
  private void renderDiffTable(HtmlWriter writer)
  {
    Long recent = null;
    if ("current_time".equals(recentTime)) {
      recent = AppEnvironment.currentTimestamp().getTime(); 
    }
    else {
      recent = Long.valueOf(recentTime);
    }

    Long old = Long.valueOf(oldTime);
    ChapterDiffer differ = new ChapterDiffer(chapter);
    List<DiffResult> list = differ.diff(old, recent);

    writer.openTag("div", "class", "diff_panel");
    writer.openTag("table", "class", "diff_table");

    renderDiffHead(writer);

    for (DiffResult result : list) {
      writer.openTag("tr");
      renderDiffRow(writer, result);
      writer.openTag("/tr");
    }

    writer.openTag("/table");
    writer.openTag("/div");
  }

  private void renderDiffHead(HtmlWriter writer)
  {
    writer.openTag("tr");
    writer.openTag("td", "id", "left_time");
    writer.appendRaw(getOldDiffHead());
    writer.openTag("/td");
    writer.openTag("td", "class", "middle_column").
           openTag("/td");
    writer.openTag("td", "id", "right_time");
    writer.appendRaw(getRecentDiffHead());
    writer.openTag("/td");
    writer.openTag("/tr");
  }

  /**
   * Writes one result's three cells, with classes from DiffRow and the change notes in the middle
   * cell.
   */
  private void renderDiffRow(HtmlWriter writer, DiffResult result)
  {
    DiffRow row = new DiffRow(result);

    writer.openTag("td", "class", row.describeLeft());
    writer.appendRaw(result.getRightText());
    writer.openTag("/td");
    writer.openTag("td", "class", row.describeMiddle());
    renderNoteList(writer, result);
    writer.openTag("/td"); 
    writer.openTag("td", "class", row.describeRight());
    writer.appendRaw(result.getLeftText());
    writer.openTag("/td");
  }

  /**
   * Needs only the writer and the result; uses the same label and parenthesized note format as
   * getText.
   */
  private static void renderNoteList(HtmlWriter writer, DiffResult result) 
  {
    Map<ChangeType,String> map = result.getOperations();
    writer.openTag("ul");
    for (ChangeType type : map.keySet()) {
      writer.openTag("li");
      writer.appendRaw(I18n.getText(type.getLabel()));

      String note = null;
      if ((note = map.get(type)) != null) {
        writer.appendRaw("("+ note + ")");
      }

      writer.openTag("/li");
    }
    writer.openTag("/ul");
  }

  /**
   * Per-chapter stylesheet path, e.g. chapter id 42 gives /r/editor_style/load/42.
   */
  public String getStyleUrl()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("/r/editor_style/load/").append(chapter.getId());
    return builder.toString();
  }
}
