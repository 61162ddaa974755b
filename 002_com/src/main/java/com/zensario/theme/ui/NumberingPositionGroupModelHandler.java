/*
 * Returns the fixed position choices for list numbering in display order: inherit, inside and
 * outside. Each is a label key paired with its stored value, and the list does not depend on the
 * field's value.
 */
package com.zensario.theme.ui;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class NumberingPositionGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List getOptions() {
        List options = new ArrayList();
        options.add(new LabelOption("label.inherit", "inherit"));
        options.add(new LabelOption("label.inside", "inside"));
        options.add(new LabelOption("label.outside", "outside"));
        return options;
    }

}
