/*
 * Builds the PDF document information object. Title, author, subject and keywords are optional and
 * stored as UTF-16 PdfStrings. The build version serves as both creator and producer, and one
 * timestamp from the document's calendar serves as both creation and modification date.
 */
package com.zensario.pdf.syntax.objects;

import com.zensario.BuildInfo;
import com.zensario.pdf.syntax.writer.PdfDocument;

import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;

public final class PdfInfo extends PdfObject {

  private static String cleanText(final String text) {
    // Drops every "^" and then unescapes HTML entities: "A^B &amp; C" becomes "AB & C". Only title
    // and author go through this.
    return StringEscapeUtils.unescapeHtml4(text.replaceAll(Pattern.quote("^"), ""));
  }

  public PdfInfo(final PdfDocument document, final String title, final String author, final String subject,
      final String keywords) {
    super(document);
    // Null fields are left out of the dictionary; title and author are cleaned, while subject and
    // keywords are stored as given.
    if (title != null) {
      this.setEntry("/Title", new PdfString(cleanText(title)));
    }
    if (author != null) {
      this.setEntry("/Author", new PdfString(cleanText(author)));
    }
    if (subject != null) {
      this.setEntry("/Subject", new PdfString(subject));
    }
    if (keywords != null) {
      this.setEntry("/Keywords", new PdfString(keywords));
    }
    // One PdfString instance serves both entries.
    final PdfString application = new PdfString(BuildInfo.getBookFullVersion());
    this.setEntry("/Creator", application);
    this.setEntry("/Producer", application);
    // Formats the year, month, day, hour, minute and second as a fixed run of digits inside
    // parentheses, with Locale.ENGLISH keeping the digits ASCII. The value is a plain string, so
    // it is written as it is rather than as UTF-16.
    this.date = String.format(Locale.ENGLISH, "(%1$tY%1$tm%1$td%1$tH%1$tM%1$tS)", document.getCalendar());
    this.setEntry("/CreationDate", this.date);
    this.setEntry("/ModDate", this.date);
  }

  private String date;

}
