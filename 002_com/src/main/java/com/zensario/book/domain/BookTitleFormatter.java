package com.zensario.book.domain;

import com.zensario.book.webviewer.style.WebViewerStyle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Generates a book title from the webviewer title template.
 */
public final class BookTitleFormatter {

  /**
   * A template derived from the book style always contains "${title}". An explicit template is
   * used unchanged.
   */
  private String titleTemplate;

  private String title;
  private String subtitle;
  private String edition;
  private String author;

  /**
   * Creates a formatter using the book's own webviewer title template.
   *
   * @param book the book used for title placeholders and template lookup
   */
  public BookTitleFormatter(Book book) {
    this(book, null);
  }

  /**
   * Creates a formatter using an explicit title template.
   *
   * @param book the book used for title placeholders
   * @param titleTemplate an explicit template to use instead of deriving it from the book style
   */
  BookTitleFormatter(Book book, String titleTemplate) {
    // Only null triggers the style lookup. An explicit empty template is kept.
    if (titleTemplate == null) {
      titleTemplate = resolveTitleTemplate(book);
    }
    this.titleTemplate = titleTemplate;

    // Null book fields become empty strings, so every placeholder gets a non-null replacement.
    title = book.getTitle();
    if (title == null) {
      title = "";
    }

    subtitle = book.getSubtitle();
    if (subtitle == null) {
      subtitle = "";
    }

    edition = book.getEdition();
    if (edition == null) {
      edition = "";
    }

    author = book.getAuthor();
    if (author == null) {
      author = "";
    }
  }

  /**
   * Resolves the title template from the book's web viewer settings.
   *
   * @param book the book to inspect
   * @return the resolved title template
   */
  private static String resolveTitleTemplate(Book book) {
    // resolve title template
    String titleTemplate = null;
    WebViewerStyle webViewerStyle = book.getWebViewerStyle();
    if (webViewerStyle != null) {
      titleTemplate = webViewerStyle.getViewerTitle();
    }
    // A blank template becomes "${title}". A template without the title placeholder gets it
    // appended, so "Docs: " becomes "Docs: ${title}".
    if (StringUtils.isBlank(titleTemplate)) {
      titleTemplate = "${title}";
    } else if (!titleTemplate.contains("${title}")) {
      titleTemplate += "${title}";
    }
    return titleTemplate;
  }

  /**
   * Replaces all title placeholders with the current book values.
   *
   * @return the formatted title
   */
  public final String format() {
    // replace preset fields
    String bookTitle = titleTemplate
        .replaceAll(Pattern.quote("${title}"), Matcher.quoteReplacement(title))
        .replaceAll(Pattern.quote("${subtitle}"), Matcher.quoteReplacement(subtitle))
        .replaceAll(Pattern.quote("${edition}"), Matcher.quoteReplacement(edition))
        .replaceAll(Pattern.quote("${author}"), Matcher.quoteReplacement(author));
    return bookTitle;
  }
}
