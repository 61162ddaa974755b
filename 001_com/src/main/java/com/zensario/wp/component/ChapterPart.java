/*
 * Splits a book's chapter list into parts and renders a part as nested list items. groupByPart
 * decides the grouping up front: if any chapter is a part heading, chapters are gathered under
 * headed parts; otherwise all chapters form one headerless part. toColumns lays a part out as
 * columns for a view. renderChapters writes the part's chapters as linked li elements, wrapped in
 * the header's own li and ul when the part has a header.
 */
package com.zensario.wp.component;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterType;
import com.zensario.base.tool.text.HtmlBuilder;

import java.util.ArrayList;
import java.util.List;

final class ChapterPart
{
  /**
   * Groups chapters into parts.
   */
  public static List<ChapterPart> groupByPart(List<Chapter> chapters)
  {
    List<ChapterPart> parts;
    boolean isPartDocument;
    ChapterPart part;

    parts = new ArrayList<>();
    isPartDocument = false;

    // A single part chapter anywhere switches the whole list to part-based grouping.
    for (Chapter chapter : chapters)
    {
      if (chapter.isPart())
      {
        isPartDocument = true;
        break;
      }
    }

    if (isPartDocument)
    {
      part = null;

      for (Chapter chapter : chapters)
      {
        // Front matter and back matter are dropped, except appendices, which are kept even when
        // they are back matter.
        if (chapter.isFrontMatter() || (chapter.isBackMatter() && !chapter.isAppendix()))
        {
          // chapter is filtered out
          continue;
        }

        if (part == null)
        {
          if (chapter.isPart())
          {
            part = new ChapterPart(chapter);
            parts.add(part);
            continue;
          }
          else if (chapter.isAppendix())
          {
            // create artificial appendix part
            part = createAppendixPart();
            parts.add(part);
          }
          else
          {
            // Chapters before the first part heading are dropped unless they are appendices.
            continue;
          }
        }
        else
        {
          if (chapter.isPart())
          {
            part = new ChapterPart(chapter);
            parts.add(part);
            continue;
          }
          else if (chapter.isAlwaysTop())
          {
            // reset
            part = null;

            // do not add top-level stuff
            continue;
          }
          else if (chapter.isAppendix())
          {
            // An appendix under an ordinary part opens a synthetic appendix part. Later appendices
            // then join that same part.
            if (!part.header.isAppendixPart())
            {
              part = createAppendixPart();
              parts.add(part);
            }
          }
        }

        // part is non-null here: it was either already set or just created for an appendix.
        // Always-top chapters never reach this line; they close the current part and are skipped,
        // so later plain chapters are dropped until the next part or appendix.
        part.addChapter(chapter);
      }
    }
    else
    {
      // Without part headings, the single headerless part holds the given list itself rather than
      // a copy.
      parts.add(new ChapterPart(chapters));
    }

    return parts;
  }

  /**
   * Builds a synthetic part header titled with the localized appendix label and flagged with the
   * appendix_part config.
   */
  private static ChapterPart createAppendixPart()
  {
    Chapter chapter;

    chapter = new Chapter();
    chapter.setTitle(I18n.translateCurrent("label.appendix"));
    chapter.setType(ChapterType.PART);
    chapter.setConfig("appendix_part", "true");

    return new ChapterPart(chapter);
  }

  private List<Chapter> chapters = new ArrayList<>();
  private Chapter header;

  ChapterPart()
  {
    this(new ArrayList<>());
  }

  private ChapterPart(List<Chapter> chapters)
  {
    this.chapters = chapters;
  }

  private ChapterPart(Chapter header)
  {
    this(new ArrayList<>());
    this.header = header;
  }

  private void addChapter(Chapter chapter)
  {
    chapters.add(chapter);
  }

  final List<Chapter> getChapters()
  {
    return chapters;
  }

  /**
   * A headed part always stays in one column. A headerless part is dealt out in runs of
   * view.size() chapters per column, with the last column taking the rest.
   */
  final List<ChapterColumn> toColumns(ViewType view)
  {
    List<ChapterColumn> columns;

    columns = new ArrayList<>();

    if (header != null)
    {
      ChapterColumn column;

      column = new ChapterColumn();
      columns.add(column);
      column.addPart(this);
    }
    else
    {
      int chapterCount;
      Chapter chapter;
      int size;
      ChapterPart part;
      List<ChapterPart> parts;
      int columnIdx;

      size = view.size();
      chapterCount = chapters.size();

      parts = new ArrayList<>();

      for (int chapterIdx = 0; chapterIdx < chapterCount; chapterIdx++)
      {
        chapter = chapters.get(chapterIdx);
        // Example for COLUMN3 with 10 chapters: indexes 0–2 go to column 0, 3–5 to column 1, and
        // 6–9 to column 2, since min(2, 3) is 2. With only 2 chapters, both land in column 0, so
        // one column results.
        columnIdx = Math.min(size - 1, chapterIdx / size);
        part = (parts.size() > columnIdx) ? parts.get(columnIdx) : null;

        if (part == null)
        {
          part = new ChapterPart();
          parts.add(part);
        }

        part.addChapter(chapter);
      }

      parts.forEach(p ->
      {
        if (!p.chapters.isEmpty())
        {
          columns.add(new ChapterColumn(p));
        }
      });
    }

    return columns;
  }

  final void renderChapters(BookExport exportContext, String target, HtmlBuilder writer)
  {
    if (header != null)
    {
      writer.openTag("li",
          "data-chapter-id", header.getId(),
          "data-chapter-type", header.getType().toString().toLowerCase());
      writer.openTag("span").appendText(header.getEscapedTitle(EscapeMode.ESCAPE_MD)).openTag("/span");
      writer.openTag("ul");
    }

    for (Chapter chapter : chapters)
    {
      writer.openTag("li",
          "data-chapter-id", chapter.getId(),
          "data-chapter-type", chapter.getType().toString().toLowerCase());
      // Each chapter link gets rel noopener only when a target is given.
      writer.openTag("a",
          "href", exportContext.getChapterUrl(chapter),
          "target", target,
          "rel", (target != null) ? "noopener" : null);
      writer.openTag("span").appendText(chapter.getEscapedTitle(EscapeMode.ESCAPE_MD)).openTag("/span");
      writer.openTag("/a");
      writer.openTag("/li");
    }

    if (header != null)
    {
      writer.openTag("/ul");
      writer.openTag("/li");
    }
  }
}
