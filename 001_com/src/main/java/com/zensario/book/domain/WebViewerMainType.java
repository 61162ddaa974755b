/*
 * Layout choices for the web viewer's main view, each with a translated label.
 */
package com.zensario.book.domain;

import com.zensario.base.tool.i18n.I18n;
import java.util.Locale;

public enum WebViewerMainType {
  LIST,
  TILE,
  GRID;

  public final String getI18n() {
    // TILE looks up "label.tile"; Locale.ROOT keeps the lower-casing independent of the default
    // locale.
    return I18n.translateCurrent("label." + this.toString().toLowerCase(Locale.ROOT));
  }
}
