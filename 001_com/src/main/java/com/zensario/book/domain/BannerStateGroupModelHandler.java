/*
 * Supplies each banner state, in declaration order, as a translated label paired with its enum
 * value for selection lists.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class BannerStateGroupModelHandler extends AbstractGroupModelHandler {
    @Override
    public final List<LocalizedText> getItems() {
        // Each LabelValue pairs getLabel's translation with the enum constant itself.
        final List<LocalizedText> items = new ArrayList<>();
        for (final BannerState state : BannerState.values()) {
            items.add(new LabelValue(state.getLabel(), state));
        }
        return items;
    }
}
