/*
 * Offers two word break options whose values are CSS word-break keywords, whatever the filter.
 */
package com.zensario.theme.ui;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class WordBreakGroupModelHandler extends AbstractGroupModelHandler {
    @Override
    public final List<LocalizedText> getItems() {
        List<LocalizedText> items = new ArrayList<>();
        // The enabled label maps to break-all and the disabled one to keep-all, so a value differs
        // from its label's suffix.
        items.add(new LabelValue("label.word_break_enabled", "break-all"));
        items.add(new LabelValue("label.word_break_disabled", "keep-all"));
        return items;
    }
}
