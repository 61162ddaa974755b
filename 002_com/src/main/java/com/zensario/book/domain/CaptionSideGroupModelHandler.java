/*
 * Supplies the two caption-side choices, top and bottom, as label-key/value options, building a
 * new list on every call.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler to create options for caption side
 */
public class CaptionSideGroupModelHandler extends AbstractGroupModelHandler {
    @Override
    public final List getChildren() {
        List label = new ArrayList();
        label.add(new LabelValue("label.top", "top"));
        label.add(new LabelValue("label.bottom", "bottom"));
        return label;
    }
}
