package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.theme.StyleRegistry;
import com.zensario.theme.StyleType;
import com.zensario.theme.UserStyleType;

import java.util.ArrayList;
import java.util.List;

public class ParagraphTypeModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List getOptions() {
        List list = new ArrayList();

        // Built-in paragraph types come first, then the user-defined block styles.
        for (StyleType type : StyleType.paragraphTypes()) {
            list.add(new LabelOption(type.label(), type.toString().toLowerCase()));
        }

        // Every item from getBlockStyles must be a UserStyleType, or the loop throws
        // ClassCastException.
        for (UserStyleType item : (List<UserStyleType>) StyleRegistry.getBlockStyles()) {
            list.add(new LabelOption(item.getName(), item.getKey()));
        }

        return list;
    }
}
