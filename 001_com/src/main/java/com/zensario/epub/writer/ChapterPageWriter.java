/*
 * Writes one XHTML 1.1 page for a chapter of an export. writePage lays out the document head, with
 * a stylesheet link only when the book has an EPUB theme, delegates the content to writeBody, and
 * saves the page as UTF-8, under OPS/ for EPUB. writeBody sets the chapter on the current
 * numbering context and writes the numbered title and each element. Image sources are rewritten
 * through the image registry and reference links through the link resolver. Parts also get a short
 * table of contents, and the page ends with the footnote panel.
 */
package com.zensario.epub.writer;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.book.html.FootnotePanel;
import com.zensario.book.index.IndexBuilder;
import com.zensario.epub.cache.ChapterLinkResolver;
import com.zensario.epub.cache.ImageRegistry;
import com.zensario.epub.cache.IndexLinkFactory;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public class ChapterPageWriter {

  private Book book;
  private Chapter chapter;
  private ChapterLinkResolver links;
  private ImageRegistry images;
  private ExportType exportType;

  public ChapterPageWriter(Chapter chapter, ChapterLinkResolver links, ImageRegistry images, ExportType exportType) {
    this.book = chapter.getBook();
    this.chapter = chapter;
    this.links = links;
    this.images = images;
    this.exportType = exportType;
  }

  /**
   * Leaves chapter null: writePage then titles the page with the book title, while writeBody as
   * defined here reads the chapter and needs the other constructor.
   */
  public ChapterPageWriter(Book book, ChapterLinkResolver links, ImageRegistry images, ExportType exportType) {
    this.book = book;
    this.links = links;
    this.images = images;
    this.exportType = exportType;
  }

  public final void writePage(File oebps, String baseName) throws IOException {
    HtmlBuilder builder = new HtmlBuilder();
    builder.appendText("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
    builder.appendText("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">\n");
    builder.openTag("html", "xmlns", "http://www.w3.org/1999/xhtml", "xml:lang", book.getLocale().toLanguageTag());
    builder.openTag("head");
    builder.openTag("title").appendText(chapter == null ? book.getEscapedTitle(EscapeMode.MD) : chapter.getEscapedTitle(EscapeMode.MD)).openTag("/title");

    if (book.getEpubTheme() != null) {
      builder.emptyTag("link", "rel", "stylesheet", "href", "css/book.css", "type", "text/css");
    }

    builder.emptyTag("meta", "http-equiv", "Content-Type", "content", "application/xhtml+xml; charset=utf-8");
    builder.emptyTag("meta", "name", "EPB-UUID", "content", AppUtils.identity(book.getId()));
    builder.openTag("/head");
    builder.openTag("body");
    builder.openTag("div", "id", "content");
    this.writeBody(builder);
    builder.openTag("/div");
    builder.openTag("/body");
    builder.openTag("/html");
    String fileName = baseName + ".xhtml";

    if (exportType == ExportType.EPUB) {
      fileName = "OPS/" + fileName;
    }

    File file = new File(oebps, fileName);
    // Parent folders such as OPS/ are created if missing, and an existing page of the same name is
    // overwritten.
    FileUtils.writeStringToFile(file, builder.toString(), StandardCharsets.UTF_8);
  }

  protected final Book getBook() {
    return book;
  }

  /**
   * Writes the chapter title and elements.
   * @param builder Builder to write content to
   */
  public void writeBody(HtmlBuilder builder) {
    NumberingContext context = NumberingContext.current();
    context.setChapter(chapter);
    Theme theme = book.getEpubTheme();
    String elementId = chapter.getId();
    String title = chapter.getEscapedTitle(EscapeMode.MD);
    String prefix = "";
    
    if (theme != null) {

      if (chapter.isPart()) {
        // The prefix is the theme's numbering text for the chapter's kind; a chapter that is
        // neither part, main nor appendix gets none.
        HeadingNumbering heading = new HeadingNumbering(theme.getStyleByType(StyleType.PART_TITLE));
        prefix = heading.toText();
      }
      else if (chapter.isMain()) {
        HeadingNumbering heading = new HeadingNumbering(theme.getStyleByType(StyleType.CHAPTER_TITLE));
        prefix = heading.toText();
      }
      else if (chapter.isAppendix()) {
        HeadingNumbering heading = new HeadingNumbering(theme.getStyleByType(StyleType.APPENDIX_TITLE));
        prefix = heading.toText();
      }
    }
    
    // The "r_" id matches the anchors the link resolver builds, so links to the chapter id land on
    // this heading.
    builder.openTag("h1", "id", "r_" + elementId, "class", "chapter_title").appendText(prefix + title).openTag("/h1");

    for (ChapterElement element : links.getElements(chapter)) {
      context.setSourcePath(element.getId());

      // Index elements are rendered from the whole book, with locators into the chapter files,
      // instead of from their own export text.
      if ("index".equals(element.getType())) {
        IndexLinkFactory indexFactory = new IndexLinkFactory(links);
        IndexBuilder indexBuilder = new IndexBuilder(indexFactory, ExportType.EPUB);
        builder.appendText(indexBuilder.render(book).toString());
        continue;
      }

      String html = element.getExportText(book.getEpubTheme(), ExportType.EPUB);

      // Each <img src="X" is rebuilt as <img alt="" src="Y", with Y the registry path, so
      // src="/r/image/get/abc" becomes src="images/image001.png". The closing quote is kept
      // because offset stops at it.
      int imageStart = html.indexOf("<img src=\"");
      if (imageStart != -1) {
        int offset = 0;
        int tagLen = "<img src=\"".length();
        StringBuilder newHtml = new StringBuilder();

        while (imageStart != -1) {
          newHtml.append(html.substring(offset, imageStart) + "<img alt=\"\" src=\"");
          int imageEnd = html.indexOf("\"", imageStart + tagLen);
          String filePath = html.substring(imageStart + tagLen, imageEnd);
          String newPath = images.getImagePath(filePath);
          newHtml.append(newPath);
          offset = imageEnd;
          imageStart = html.indexOf("<img src=\"", offset);
        }

        newHtml.append(html.substring(offset));
        html = newHtml.toString();
      }

      // Both reference link forms are rewritten because an element may contain either.
      html = rewriteLinks(html, "<a class=\"reference\" href=\"");
      html = rewriteLinks(html, "<a class=\"reference text\" href=\"");

      builder.appendText(html);
    }

    // Parts also list the chapters that follow them in the book order.
    if (chapter.isPart()) {
      builder.openTag("div", "id", "brief_toc");
      builder.openTag("ul");
      // Saves the chapter number and resets the chapter level so the listing starts fresh. Both
      // are restored after the loop, so the listing leaves the numbering of later pages unchanged.
      int chapterCount = context.getNumber(StyleType.CHAPTER_TITLE);
      NumberingContext.current().resetChapterLevel();
      boolean started = false;
      boolean appendixSection = false;

      for (Chapter ch : links.getChapters()) {

        // skip everything up to and including this part itself
        if (!started) {
          if (ch.getId().equals(chapter.getId())) {
            started = true;
            appendixSection = ch.isAppendixPart();
          }
          continue;
        }

        // An appendix ends the listing unless this part is an appendix part; any other chapter
        // ends it when isPart, isBackMatter or isAlwaysTop holds.
        if (ch.isAppendix() ? !appendixSection
            : ch.isPart() || ch.isBackMatter() || ch.isAlwaysTop()) {
          break;
        }

        builder.openTag("li");
        if (theme != null) {
          builder.appendText(new HeadingNumbering(theme.getStyleByType(StyleType.CHAPTER_TITLE)).toText());
        }
        builder.openTag("a", "href", links.chapterFileName(ch) + ".xhtml").appendText(ch.getEscapedTitle(EscapeMode.MD)).openTag("/a");
        builder.openTag("/li");
      }

      context.resetChapterLevel();
      context.setNumber(StyleType.CHAPTER_TITLE, chapterCount);
      builder.openTag("/ul");
      builder.openTag("/div");
    }

    builder.appendText(new FootnotePanel(ExportType.EPUB).getText());
    NumberingContext.current().clearEntries();
  }

  private String rewriteLinks(String html, String pattern) {
    int matchStart = html.indexOf(pattern);

    if (matchStart != -1) {
      int offset = 0;
      int length = pattern.length();
      StringBuilder newHtml = new StringBuilder();

      while (matchStart != -1) {
        newHtml.append(html.substring(offset, matchStart + length));
        int matchEnd = html.indexOf("\"", matchStart + length);
        // the first character of the link target is skipped
        String linkUrl = html.substring(matchStart + length + 1, matchEnd);
        newHtml.append(links.resolveLink(linkUrl));
        offset = matchEnd;
        matchStart = html.indexOf(pattern, offset);
      }

      newHtml.append(html.substring(offset));
      html = newHtml.toString();
    }

    return html;
  }

  // Names that other callers use for the members above.

  public final void writeContent(HtmlBuilder builder) {
    writeBody(builder);
  }
}
