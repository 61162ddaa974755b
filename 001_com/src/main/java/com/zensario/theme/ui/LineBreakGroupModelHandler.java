/*
 * Lists the line break options, each pairing a label key with a value, starting with an inherit
 * entry.
 */
package com.zensario.theme.ui;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class LineBreakGroupModelHandler extends AbstractGroupModelHandler {
    @Override
    public final List<LocalizedText> getItems() {
        List<LocalizedText> items = new ArrayList<>();
        String filter = getFilter();
        // Only an exact "omit_inherit" filter drops the inherit entry; a null filter, or one that
        // merely contains that word, keeps it.
        if (!"omit_inherit".equals(filter)) {
            items.add(new LabelValue("label.inherit", "inherit"));
        }
        items.add(new LabelValue("label.word_break_enabled", "word_break_enabled"));
        items.add(new LabelValue("label.word_break_disabled", "word_break_disabled"));
        items.add(new LabelValue("label.hyphens", "hyphens"));
        return items;
    }
}
