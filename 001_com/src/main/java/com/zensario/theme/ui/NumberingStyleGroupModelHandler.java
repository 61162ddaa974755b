/*
 * Lists the NumberStyle constants in declaration order, using each one's own label and its
 * toString() as the value.
 */
package com.zensario.theme.ui;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.theme.numbering.NumberStyle;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class NumberingStyleGroupModelHandler extends AbstractGroupModelHandler {
    @Override
    public final List<LocalizedText> getItems() {
        String filter = getFilter();
        List<LocalizedText> items = new ArrayList<LocalizedText>();
        for (NumberStyle style: NumberStyle.values()) {
            // DASH appears only when the filter is exactly "pdf"; any other filter, including
            // null, drops it and keeps the rest.
            if ("pdf".equals(filter) || style != NumberStyle.DASH) {
                items.add(new LabelValue(style.getLabel(), style.toString()));
            }
        }
        return items;
    }
}
