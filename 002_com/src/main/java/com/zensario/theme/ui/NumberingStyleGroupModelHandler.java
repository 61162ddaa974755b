/*
 * Lists the numbering styles for a theme field in ListStyleType declaration order, using each
 * constant's label and its toString as the stored value.
 */
package com.zensario.theme.ui;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.theme.context.ListStyleType;

import java.util.ArrayList;
import java.util.List;

public class NumberingStyleGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List getOptions() {
        String className = getValue();
        List options = new ArrayList();
        for (ListStyleType listStyleType : ListStyleType.values()) {
            // DASH is offered only when the field value is exactly "pdf"; for null or any other
            // value it is left out.
            if ("pdf".equals(className) || listStyleType != ListStyleType.DASH) {
                options.add(new LabelOption(listStyleType.getLabel(), listStyleType.toString()));
            }
        }
        return options;
    }

}
