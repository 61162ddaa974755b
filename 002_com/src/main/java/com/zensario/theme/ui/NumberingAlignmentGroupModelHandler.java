/*
 * Returns the two fixed alignment choices for list numbering, left then right, each as a label key
 * paired with its stored value, in a new list on each call.
 */
package com.zensario.theme.ui;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class NumberingAlignmentGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List getOptions() {
        List options = new ArrayList();
        options.add(new LabelOption("label.left", "left"));
        options.add(new LabelOption("label.right", "right"));
        return options;
    }

}
