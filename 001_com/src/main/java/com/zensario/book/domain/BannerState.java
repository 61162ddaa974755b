/*
 * Lists banner states, each labeled through the translation key "label." plus its lowercased name.
 */
package com.zensario.book.domain;

import com.zensario.base.tool.i18n.I18n;

public enum BannerState {
    // Enums
    ACTIVE,
    INACTIVE;

    public final String getLabel() {
        // ACTIVE looks up "label.active".
        return I18n.translateCurrent(new StringBuilder("label.").append(toString().toLowerCase()).toString());
    }
}
