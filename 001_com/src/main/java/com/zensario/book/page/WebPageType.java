/*
 * Lists the kinds of web page records and answers per-kind questions: editor and settings support,
 * subpage status, publishability and the display label.
 */
package com.zensario.book.page;

import com.zensario.base.tool.i18n.I18n;

public enum WebPageType {
  
  PAGE,
  TEMPLATE,
  DASHBOARD,
  CONTENT,
  SEARCH,
  LOGIN_CSS,
  BANNER_CSS,
  FRAGMENT,
  WEB_PAGE,
  COMPONENT,
  MODEL,
  CSS,
  JAVASCRIPT,
  WEB_FONT,
  ASSET,
  IMAGE_ASSET,
  JSON,
  JSON_ES_TABLE,
  TEXT,
  ROBOTS;
  
  public final boolean supportEditor() {
    return !(this == TEMPLATE ||
      this == DASHBOARD ||
      this == CONTENT ||
      this == SEARCH ||
      this == LOGIN_CSS ||
      this == BANNER_CSS);
  }
  
  public final boolean supportSetting() {
    return !(this == BANNER_CSS || this == LOGIN_CSS || this == ROBOTS || this == JSON_ES_TABLE);
  }
  
  public final boolean isSubpage() {
    return (this == DASHBOARD || this == CONTENT || this == SEARCH);
  }
  
  /**
   * TEXT and JSON show fixed strings; other kinds translate a key built from the lowercased name,
   * e.g. LOGIN_CSS looks up label.login_css.
   */
  public final String getLabel() {
    if (this == TEXT) return "TEXT";
    else if (this == JSON) return "JSON";
    return I18n.translateCurrent("label." + toString().toLowerCase());
  }

  public final boolean supportPublishing() {
    return (this == PAGE || this == TEMPLATE);
  }
  
}
