/*
 * Lists the line-breaking choices for a theme field: an optional inherit entry followed by the two
 * word-break modes and hyphenation, each with a label key of the form label.<value>.
 */
package com.zensario.theme.ui;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class LineBreakGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List getOptions() {
        List options = new ArrayList();
        String field = getValue();
        // Only the exact value "omit_inherit" drops the inherit entry; null or any other value
        // keeps it.
        if (!"omit_inherit".equals(field)) {
            options.add(new LabelOption("label.inherit", "inherit"));
        }
        options.add(new LabelOption("label.word_break_enabled", "word_break_enabled"));
        options.add(new LabelOption("label.word_break_disabled", "word_break_disabled"));
        options.add(new LabelOption("label.hyphens", "hyphens"));
        return options;
    }

}
