/*
 * Lists the anchor tags found in the text of every chapter element of a book. Each anchor is shown
 * as escaped source text with an editor link that opens the element in a new window. Anchors
 * containing the word "reference" are left out, and an unknown book answers 404.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.html.component.UI;
import com.zensario.html.component.UILink;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists the links found in the chapters of a book.
 */
@Route(value = "/find_link")
public class FindLinkController extends RequestController {
  
  /**
   * Shows the links of the book's chapter elements, except references.
   */
  @Override
  public void load() {
    Book book = BookRepository.findBook(getPathSegment(2));
    if (book == null) {
      sendNotFound();
      return;
    }
    HtmlBuilder html = new HtmlBuilder();
    html.openTag("ul");
    Iterator iterator = book.getChapters().iterator();
    while (iterator.hasNext()) {
      Chapter chapter = (Chapter)iterator.next();
      for (ChapterElement chapterElement : chapter.getElements()) {
        String text = chapterElement.getAnyText();
        if (text != null) {
          // Finds the anchor tags in the text.
          Pattern pattern = Pattern.compile("(<a ([^<])*</a>)");
          Matcher matcher = pattern.matcher(text);
          while (matcher.find()) {
            String group = matcher.group(1);
            // The match is on any text in the anchor, so "reference" in a class, href or label all
            // skip it.
            if (group.contains("reference")) {
              continue;
            }
            html.openTag("li");
            // Escaping shows the anchor markup as text, so it is not active.
            html.appendEscapedHtml(group);
            new UILink("open", String.format("/r/editor/edit/%s#%s", chapter.getId(), chapterElement.getId()), UI.NEW_WINDOW).writeTo(html);
          }
        }
      }
    }
    html.openTag("/ul");
    write(html);
  }
}
