/*
 * Offers two fixed options whose values are "show" and "hide".
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class DisplayGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List<LocalizedText> getItems() {
        final List<LocalizedText> items = new ArrayList<LocalizedText>();
        // Unlike the handlers that call I18n, the label argument here is the untranslated key
        // text.
        items.add(new LabelValue("label.show", "show"));
        items.add(new LabelValue("label.hide", "hide"));
        return items;
    }
}
