/*
 * Builds the option list for a border style choice from the BorderStyleType constants, skipping
 * any whose supported() is false.
 */
package com.zensario.theme.ui;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.theme.BorderStyleType;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class BorderStyleGroupModelHandler extends AbstractGroupModelHandler {
    @Override
    public final List<LocalizedText> getItems() {
        List<LocalizedText> items = new ArrayList<>();
        for (BorderStyleType type : BorderStyleType.values()) {
            if (type.supported()) {
                // The lowercased toString() is the value and, with a "label." prefix, the key: ABC
                // yields label.abc and abc.
                String value = type.toString().toLowerCase();
                items.add(new LabelValue("label." + value, value));
            }
        }
        return items;
    }
}
