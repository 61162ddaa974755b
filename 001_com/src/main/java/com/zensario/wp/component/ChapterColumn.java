/*
 * Gathers one or more chapter parts into a display column. It keeps both the parts and a flat list
 * of all their chapters, in the order they were added.
 */
package com.zensario.wp.component;

import com.zensario.book.domain.Chapter;

import java.util.ArrayList;
import java.util.List;

final class ChapterColumn
{
  private List<Chapter> chapters = new ArrayList<>();
  private List<ChapterPart> parts = new ArrayList<>();

  ChapterColumn()
  {
  }

  ChapterColumn(ChapterPart part)
  {
    addPart(part);
  }

  final void addPart(ChapterPart part)
  {
    chapters.addAll(part.getChapters());
    parts.add(part);
  }

  final List<ChapterPart> getParts()
  {
    return parts;
  }
}
