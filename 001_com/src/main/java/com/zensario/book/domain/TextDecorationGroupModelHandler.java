/*
 * Returns text decoration options: underline, overline and line_through are always present. "none"
 * is added last unless the filter is exactly "omit_none", so a null filter includes it.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class TextDecorationGroupModelHandler extends AbstractGroupModelHandler {
    @Override
    public final List<LocalizedText> getItems() {
        List<LocalizedText> items = new ArrayList<>();

        items.add(new LabelValue("label.underline", "underline"));
        items.add(new LabelValue("label.overline", "overline"));
        items.add(new LabelValue("label.line_through", "line_through"));

        if (!"omit_none".equals(getFilter())) {
            items.add(new LabelValue ("label.none", "none"));
        }

        return items;
    }
}
