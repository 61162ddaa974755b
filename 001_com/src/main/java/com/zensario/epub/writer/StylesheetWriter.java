/*
 * Writes the stylesheets of an export from the book's theme, choosing the EPUB theme for EPUB and
 * the HTML theme otherwise. writeStylesheets first rewrites background image URLs on every
 * built-in style and every user block style. It changes the theme's properties in place, so the
 * stylesheet built next refers to the copied images. book.css is that theme stylesheet followed by
 * the bundled epub.css. HTML exports also get index.css, led by the general style's font family
 * when one is set.
 */
package com.zensario.epub.writer;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.ExportType;
import com.zensario.epub.EpubMaker;
import com.zensario.epub.cache.ImageRegistry;
import com.zensario.theme.PropertyType;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.ThemeStyleSheet;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.theme.UserStyleType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public final class StylesheetWriter {

  private Book book;
  private Theme theme;
  private ImageRegistry images;
  private ExportType exportType;

  public StylesheetWriter(Book book, ImageRegistry images) {
    this(book, images, ExportType.EPUB);
  }

  public StylesheetWriter(Book book, ImageRegistry images, ExportType exportType) {
    this.book = book;
    this.theme = exportType == ExportType.EPUB ? book.getEpubTheme() : book.getHtmlTheme();
    this.images = images;
    this.exportType = exportType;
  }

  public final void writeStylesheets(File oebps) throws IOException {

    for (StyleType styleType : StyleType.values()) {
      Style style = theme.getStyleByType(styleType);
      this.rewriteBackground(style);
    }

    for (UserStyleType blockStyle : UserStyleRegistry.getBlockStyles()) {
      Style style = theme.getStyle(blockStyle.getKey());
      this.rewriteBackground(style);
    }

    File bookCssFile = resolveCssFile(oebps, "book.css");
    boolean indentAfterHeading = book.isIndentAfterHeading();
    ThemeStyleSheet ss = new ThemeStyleSheet(theme, indentAfterHeading);
    StringBuilder sb = new StringBuilder(ss.buildStylesheet());
    sb.append(readResource("epub.css"));
    FileUtils.writeStringToFile(bookCssFile, sb.toString(), StandardCharsets.UTF_8);

    if (exportType == ExportType.HTML) {
      File indexCssFile = resolveCssFile(oebps, "index.css");
      String template = readResource("index.css");

      String fontFamily = theme.getStyleByType(StyleType.GENERAL).getFontFamily();
      if (fontFamily != null) {
        template = "body {font-family: " + fontFamily + "}\n" + template;
      }

      FileUtils.writeStringToFile(indexCssFile, template, StandardCharsets.UTF_8);
    }
  }

  /**
   * EPUB stylesheets live under OPS/css and others under css, matching the css/book.css href that
   * the pages use.
   */
  private File resolveCssFile(File oebps, String cssName) {
    String path = "css/" + cssName;

    if (exportType == ExportType.EPUB) {
      path = "OPS/" + path;
    }

    return new File(oebps, path);
  }

  private void rewriteBackground(Style style) {
    if (style == null) {
      return;
    }

    StyleProperty pr = style.getProperty(PropertyType.BACKGROUND_IMAGE);

    if (pr != null) {
      String value = pr.getValue();

      if (value != null) {
        // Removes the url( wrapper, so "url(/resource/image/a.png)" becomes
        // "/resource/image/a.png" and then "url(../resource/image/a.png)", relative to the css
        // folder.
        value = value.replaceAll(Pattern.quote("url("), "");
        value = value.replaceAll(Pattern.quote(")"), "");
        if (value.contains("/resource/image")) {
          pr.setValue("url(.." + value + ")");
        }
        else {
          // Other sources are copied by the registry, giving for example
          // "url(../images/image002.png)".
          String path = images.getImagePath(value);
          pr.setValue("url(../" + path + ")");
        }
      }
    }
  }

  private static String readResource(String fileName) throws IOException {
    // Resources are read from EpubMaker's package, and the stream is closed even when reading
    // fails.
    try (InputStream in = EpubMaker.class.getResourceAsStream(fileName)) {
      return IOUtils.toString(in, StandardCharsets.UTF_8);
    }
  }
}
