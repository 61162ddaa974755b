/*
 * Formats an error message for a chapter issue. It wraps the message, together with the reporter's
 * chapter id and the source id, in the numbering package's ErrorReport. That class shares this
 * one's simple name, which is why the return type is written fully qualified.
 */
package com.zensario.analytics.domain;

import com.zensario.theme.numbering.ErrorType;

import org.apache.commons.lang3.StringUtils;

final class ErrorReport {
  private ChapterIssues reporter;
  private String sourceId;
  
  String suffix;
  String prefix;
  
  ErrorReport(ChapterIssues reporter, String sourceId) {
    this(reporter, sourceId, null, null);
  }
  
  ErrorReport(ChapterIssues reporter, String sourceId, String prefix) {
    this(reporter, sourceId, prefix, null);
  }
  
  ErrorReport(ChapterIssues reporter, String sourceId, String prefix, String suffix) {
    this.reporter = reporter;
    this.sourceId = sourceId;
    this.prefix = prefix;
    this.suffix = suffix;
  }
  
  final com.zensario.theme.numbering.ErrorReport buildError(ErrorType type, String message, String... codes) {
    if (message != null)
      message = "<span>" + message + "</span>";
    
    // A null message becomes empty, so the text then starts with a space. Each code is appended
    // with no separator: message "Bad" with codes "x" and "y" gives "<span>Bad</span>
    // <code>x</code><code>y</code>", and a code starting with "http" becomes a link opening in a
    // new tab.
    message = StringUtils.defaultString(message) + " ";
    String url;
    for (String code : codes) {
      if (code.startsWith("http")) {
        url = code;
        message += "<code><a href=\"" + url + "\" target=\"_blank\" rel=\"noopener\">" + url + "</a></code>";
      }
      else {
        message += "<code>" + code + "</code>";
      }
    }
    
    // Requires a reporter whose chapter is set.
    return new com.zensario.theme.numbering.ErrorReport(type, reporter.chapter.getId(), sourceId, message);
  }
  
}
