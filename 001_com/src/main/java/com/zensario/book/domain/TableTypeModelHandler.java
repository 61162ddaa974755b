/*
 * Lists table style choices: first a translated default entry with the empty string as its value,
 * then one entry per registered table style, labelled by name and valued by key.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.theme.UserStyleType;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class TableTypeModelHandler extends AbstractGroupModelHandler {
    @Override
    public final List<LocalizedText> getItems() {
        List<LocalizedText> items = new ArrayList<>();

        items.add(new LabelValue(I18n.translateCurrent("label.default_table_style"), ""));
        for (UserStyleType type : UserStyleRegistry.getTableStyles()) {
            items.add(new LabelValue(type.getName(), type.getKey()));
        }

        return items;
    }
}
