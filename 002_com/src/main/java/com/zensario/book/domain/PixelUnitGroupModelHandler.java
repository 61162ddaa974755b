/*
 * Builds pixel-size choices: inherit first, then whole pixel values, each used as both label and
 * value.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class PixelUnitGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List getOptions() {
        List list = new ArrayList();
        list.add(new LabelValue("label.inherit", "inherit"));

        // The bound 51 yields 1px through 50px, so the list holds 51 options including inherit.
        for (int i = 1; i < 51; i++) {
            String value = i + "px";
            list.add(new LabelValue(value, value));
        }

        return list;
    }
}
