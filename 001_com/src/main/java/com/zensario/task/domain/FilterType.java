/*
 * Kinds of filter, each labelled by translating "label." plus its lowercase name.
 */
package com.zensario.task.domain;

import com.zensario.base.tool.i18n.I18n;

public enum FilterType {
    TASK,
    DOCUMENT;

    public final String getName() {
        return I18n.translateCurrent("label." + this.toString().toLowerCase());
    }
}
