/*
 * Offers three table layout options with translated labels. The option labelled by "label.setting"
 * carries the value "user".
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class TableLayoutModelHandler extends AbstractGroupModelHandler {
    @Override
    public final List<LocalizedText> getItems() {
        List<LocalizedText> items = new ArrayList<>();

        items.add(new LabelValue(I18n.translateCurrent("label.auto"), "auto"));
        items.add(new LabelValue(I18n.translateCurrent("label.fixed"), "fixed"));
        items.add(new LabelValue(I18n.translateCurrent("label.setting"), "user"));

        return items;
    }
}
