/*
 * Turns every LayoutStyle constant, in declaration order, into an option labelled with its name
 * and valued with its value.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class DefinitionListLayoutGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List<LocalizedText> getItems() {
        final List<LocalizedText> items = new ArrayList<LocalizedText>();
        for (final LayoutStyle layout : LayoutStyle.values()) {
            items.add(new LabelValue(layout.getName(), layout.getValue()));
        }
        return items;
    }
}
