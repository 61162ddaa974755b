/*
 * Supplies a fixed two-entry option list for numbering alignment, left then right, pairing each
 * label key with its value.
 */
package com.zensario.theme.ui;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class NumberingAlignmentGroupModelHandler extends AbstractGroupModelHandler {
    @Override
    public final List<LocalizedText> getItems() {
        List<LocalizedText> items = new ArrayList<LocalizedText>();
        items.add(new LabelValue("label.left", "left"));
        items.add(new LabelValue("label.right", "right"));
        return items;
    }
}
