package com.zensario.analytics.domain;

import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.XmlEscaper;
import com.zensario.theme.StyleType;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Turns an element's HTML into plain text. Tags become word breaks, index marks are split into
 * their terms, text inside a callout span is dropped and list markers are stripped.
 */
final class ElementTextExtractor {
  private XmlEscaper markupProcessor = new XmlEscaper();
  private HtmlStructureValidator structureValidator = new HtmlStructureValidator();

  /**
   * Extracts text from an element, without scanning for issues.
   */
  final String extractText(ChapterElement element) {
    return extractText(element, null);
  }

  /**
   * Extracts text from an element, scanning for and recording issues for escaping
   * and structure.
   */
  final String extractText(ChapterElement element, ChapterIssues issues) {
    String text = buildText(element, issues);
    if (text == null) return null;
    // Entities are decoded only after tags are removed, so an encoded "&lt;" ends up as a literal
    // "<" in the text instead of starting a tag.
    text = normalizeList(StringEscapeUtils.unescapeHtml4(text).trim(), element.getStyleType());
    return text;
  }

  private String buildText(ChapterElement element, ChapterIssues issues) {
    String html = readText(element);
    // Blank HTML, or HTML with no text outside tags, gives null.
    if (StringUtils.isBlank(html)) return null;
    StringBuilder builder = new StringBuilder();
    int n = html.length();
    boolean inMarkup = false;
    StringBuilder text = new StringBuilder();
    StringBuilder markup = new StringBuilder();
    // context flags
    boolean inMark = false;
    boolean inCallout = false;
    for (int i = 0; i < n; i++) {
      char ch = html.charAt(i);
      // Characters between '<' and '>' collect as the tag; the brackets themselves are never kept.
      if (ch == '<') {
        inMarkup = true;
        continue;
      }
      if (!inMarkup) text.append(ch);
      else if (ch == '>') {
        inMarkup = false;
        String tag = markup.toString();
        // Only these exact opening tags, with this exact attribute spelling, switch on mark or
        // callout mode.
        if ("span class=\"mark index\"".equals(tag)) {
          if (text.length() > 0) {
            builder.append(text).append(" ");
            text.setLength(0);
          }
          inMark = true;
        }
        else if ("span class=\"callout\"".equals(tag)) {
          if (text.length() > 0) {
            builder.append(text).append(" ");
            text.setLength(0);
          }
          inCallout = true;
        }
        else if (tag.startsWith("/")) {
          // in mark span for index
          if (text.length() > 0) {
            if (inMark) {
              // index text: strip trailing parenthesis and braces
              String content = text.toString().replaceFirst("\\($", "").replaceFirst("\\)$", "").replaceAll("\\{.*\\}$", "");
                
              // split index terms
              String[] parts = content.split(":|;");
              // Example: index text "fruit;apple{x}" becomes "fruit apple ".
              for (String part : parts) {
                builder.append(part).append(" ");
              }
              inMark = false;
              text.setLength(0);
            }
            // ignore callout at end tag, no text
            else if (inCallout) {
              inCallout = false;
              text.setLength(0);
            }
            else {
              builder.append(text).append(" ");
              text.setLength(0);
            }
          }
        }
        else {
          if (text.length() > 0) {
            builder.append(text).append(" ");
            text.setLength(0);
          }
        }
        // Every tag is scanned for issues, closing tags included.
        markup.setLength(0);
        // issue scanning
        if (issues != null)
          issues.scanHtml(element, tag);
      }
      else markup.append(ch);
    }
    // Trailing text gets no separator. When nothing was collected at all, the result is null.
    if (text.length() > 0) builder.append(text);
    else if (builder.length() == 0) return null;
    String result = builder.toString();

    if (issues != null) {
      /*-
       * Scan the extracted text for unescaped characters and the markup for
       * malformed structure.
       */
      StringBuilder unescaped = XmlEscaper.escape(result);
      // A non-null result from escape is treated as text holding characters that still need
      // escaping.
      if (unescaped != null) issues.addUnescaped(element, result);
      if (!structureValidator.isWellFormed(html)) issues.addIllegalStructure(element);
    }
    
    return result;
  }

  /**
   * Captions of images and tables are switched on while reading so they count as text. The
   * previous setting is put back afterwards.
   */
  private static String readText(ChapterElement element) {
    String restoreCaption = null;
    // need to enable caption for building...
    if (element.isImage() || element.isTable()) {
      restoreCaption = element.getConfigText("omit_caption");
      element.setConfig("omit_caption", "false");
    }
    String text = element.getAnyText();
    // restore
    if (element.isImage() || element.isTable())
      element.setConfig("omit_caption", restoreCaption);
    return text;
  }

  /**
   * Only the four list styles are changed. Blank lines are dropped, and a line starting with '#',
   * '*' or '+' loses everything up to and including its first space. "* apple" becomes "apple",
   * and "## two" becomes "two".
   */
  private static String normalizeList(String text, StyleType style) {
    // strip list markers from each line of list elements
    if (StringUtils.isBlank(text)) return text;
    if (style != StyleType.ORDERED_LIST && style != StyleType.UNORDERED_LIST && style != StyleType.DEFINITION_LIST && style != StyleType.CALLOUT_LIST) return text;
    StringBuilder builder = new StringBuilder();
    for (String line : text.split("\n")) {
      if (StringUtils.isBlank(line)) continue;
      String content = line;
      if (content.startsWith("#") || content.startsWith("*") || content.startsWith("+")) {
        int idx = content.indexOf(" ");
        if (idx != -1) 
          content = content.substring(idx + 1);
      }
      
      if (builder.length() > 0) builder.append("\n");
      builder.append(content);
    }
    return builder.toString();
  }
}
