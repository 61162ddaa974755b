/*
 * Builds paragraph-type choices from the built-in paragraph style types followed by the registered
 * user block styles.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.wp.component.LabelValue;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.theme.StyleType;
import com.zensario.theme.UserStyleType;

import java.util.ArrayList;
import java.util.List;

public class ParagraphTypeModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List getOptions() {
        List list = new ArrayList();

        for (StyleType type : StyleType.paragraphTypes()) {
            list.add(new LabelValue(type.label(), type.toString().toLowerCase()));
        }

        // User-defined block styles come after the built-in types and use their own name as the
        // label and their key as the value.
        for (UserStyleType item : UserStyleRegistry.getBlockStyles()) {
            list.add(new LabelValue(item.getName(), item.getKey()));
        }

        return list;
    }
}
