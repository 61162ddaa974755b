/*
 * Supplies the banner types offered for selection, as translated labels paired with their enum
 * values.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class BannerTypeGroupModelHandler extends AbstractGroupModelHandler {
    @Override
    public final List<LocalizedText> getItems() {
        final List<LocalizedText> items = new ArrayList<>();
        for (final BannerType type : BannerType.values()) {
            // NONE and WEB_VIEWER_LOGIN are left out, so only WEB_VIEWER and LOGIN appear in the
            // list.
            if (type != BannerType.NONE && type != BannerType.WEB_VIEWER_LOGIN) {
                items.add(new LabelValue(type.getLabel(), type));
            }
        }
        return items;
    }
}
