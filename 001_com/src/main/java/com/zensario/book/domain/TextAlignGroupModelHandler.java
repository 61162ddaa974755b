/*
 * Returns alignment options chosen by the filter. The labels are message keys passed as they are,
 * and the values are CSS-like alignment words.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class TextAlignGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List<LocalizedText> getItems() {
        List<LocalizedText> values = new ArrayList<>();

        // Each filter is compared as constant.equals(filter), so a null or unknown filter falls to
        // the last branch, which adds "inherit" first and then all four alignments. The "visual"
        // filter lists justify first.
        if ("general".equals(getFilter())) {
            values.add(new LabelValue("label.align_left", "left"));
            values.add(new LabelValue("label.align_justify", "justify"));
        } else if ("image".equals(getFilter())) {
            values.add(new LabelValue("label.align_left", "left"));
            values.add(new LabelValue("label.align_right", "right"));
            values.add(new LabelValue("label.align_center", "center"));
        } else if ("pdf-page-layout".equals(getFilter())) {
            values.add(new LabelValue("label.align_left", "left"));
            values.add(new LabelValue("label.align_right", "right"));
            values.add(new LabelValue("label.align_center", "center"));
            values.add(new LabelValue("label.align_justify", "justify"));
        } else if ("visual".equals(getFilter())) {
            values.add(new LabelValue("label.align_justify", "justify"));
            values.add(new LabelValue("label.align_left", "left"));
            values.add(new LabelValue("label.align_right", "right"));
            values.add(new LabelValue("label.align_center", "center"));
        } else {
            values.add(new LabelValue("label.inherit", "inherit"));
            values.add(new LabelValue("label.align_left", "left"));
            values.add(new LabelValue("label.align_right", "right"));
            values.add(new LabelValue("label.align_center", "center"));
            values.add(new LabelValue("label.align_justify", "justify"));
        }

        return values;
    }
}
