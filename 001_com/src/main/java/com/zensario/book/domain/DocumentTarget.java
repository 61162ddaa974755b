/*
 * Names which documents an operation targets. The label key is "label.page_target_" or
 * "label.document_target_" plus the lower-cased constant, e.g. "label.document_target_published".
 */
package com.zensario.book.domain;

import com.zensario.base.tool.i18n.I18n;

public enum DocumentTarget {

    ALL,
    PUBLISHED,
    SELECTED;

    public final String getLabel() {
        return this.getLabel(false);
    }

    public final String getLabel(final boolean page) {
        if (page) {
            return I18n.translateCurrent("label.page_target_" + this.toString().toLowerCase());
        } else {
            return I18n.translateCurrent("label.document_target_" + this.toString().toLowerCase());
        }
    }
}
