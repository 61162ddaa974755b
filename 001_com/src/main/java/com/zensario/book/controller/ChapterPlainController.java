/*
 * Renders a bare HTML page for the chapter in path segment 1, with one block per chapter element.
 * Each block holds two textareas: the element's content, added with appendText, and its CONFIG
 * attribute, added HTML-escaped. An inline style sizes the textareas.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RuntimeMarker;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

@Route(value = "/chapter_plain")
@RuntimeMarker
public class ChapterPlainController extends RequestController
{
  @Override
  public void load()
  {
    Chapter chapter = Chapter.findChapter(getPathSegment(1));
    HtmlBuilder html = new HtmlBuilder();
    html.appendText("<!DOCTYPE html>\n");
    html.openTag("html")
      .openTag("head")
        .openTag("style")
          .appendText("textarea {height: 100px; width: 100%;}")
        .openTag("/style")
      .openTag("/head");
    html.openTag("body");
    for (ChapterElement element : chapter.getElements()) {
      html.openTag("div");
      html.openTag("textarea");
      html.appendText(element.getContent());
      html.openTag("/textarea");
      html.openTag("br");
      html.openTag("textarea");
      html.appendEscapedHtml(element.getAttribute("CONFIG"));
      html.openTag("/textarea");
      html.openTag("/div");
    }
    html.openTag("/body");
    html.openTag("/html");
    write(html);
  }
}
