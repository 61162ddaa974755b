/*
 * Supplies the choice list for a border style field, built from the BorderStyle constants.
 */
package com.zensario.theme.ui;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.theme.BorderStyle;

import java.util.ArrayList;
import java.util.List;

public class BorderStyleGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List getOptions() {
        List options = new ArrayList();
        for (BorderStyle borderStyle : BorderStyle.values()) {
            // Hidden constants are skipped, and a visible constant named A_B would give the stored
            // value a_b and the label key label.a_b.
            if (borderStyle.isVisible()) {
                String style = borderStyle.toString().toLowerCase();
                options.add(new LabelOption("label." + style, style));
            }
        }
        return options;
    }

}
