/*
 * Lists banner display types, each labeled through the translation key "label." plus its
 * lowercased name.
 */
package com.zensario.book.domain;

import com.zensario.base.tool.i18n.I18n;

public enum BannerType {
    // Enums
    NONE,
    WEB_VIEWER,
    LOGIN,
    WEB_VIEWER_LOGIN;

    public final String getLabel() {
        // WEB_VIEWER_LOGIN looks up "label.web_viewer_login".
        return I18n.translateCurrent(new StringBuilder("label.").append(toString().toLowerCase()).toString());
    }
}
