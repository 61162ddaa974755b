/*
 * Supplies a fixed option list for numbering position: inherit, inside and outside, in that order,
 * each pairing a label key with a plain value, whatever the filter.
 */
package com.zensario.theme.ui;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class NumberingPositionGroupModelHandler extends AbstractGroupModelHandler {
    @Override
    public final List<LocalizedText> getItems() {
        List<LocalizedText> items = new ArrayList<LocalizedText>();
        items.add(new LabelValue("label.inherit", "inherit"));
        items.add(new LabelValue("label.inside", "inside"));
        items.add(new LabelValue("label.outside", "outside"));
        return items;
    }
}
