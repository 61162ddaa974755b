/*
 * Supplies every DocumentTarget as a label and value pair, choosing page wording for labels when
 * the handler's filter is "page".
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class BannerTargetGroupModelHandler extends AbstractGroupModelHandler {
    @Override
    public final List<LocalizedText> getItems() {
        final List<LocalizedText> items = new ArrayList<>();
        final boolean pageMode;
        // A null or other filter gives the document wording, since equals is called on the
        // literal.
        pageMode = "page".equals(getFilter());
        for (final DocumentTarget target : DocumentTarget.values()) {
            // The same constants are listed in both modes; only the label text changes.
            items.add(new LabelValue(target.getLabel(pageMode), target));
        }
        return items;
    }
}
