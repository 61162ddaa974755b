/*
 * Offers the insertable object types as choices, turning each listed StyleType into a value and a
 * matching label key, in the array's order.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.List;

public class ObjectTypeModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List getOptions() {
        StyleType[] types = new StyleType[]{
                StyleType.TOC,
                StyleType.LIST_OF_FIGURES,
                StyleType.LIST_OF_TABLES,
                StyleType.LIST_OF_CODES,
                StyleType.GLOSSARY,
                StyleType.INDEX,
                StyleType.PAGE_BREAK,
                StyleType.BLANK_PAGE,
                StyleType.SPACE,
                StyleType.HORIZONTAL_LINE,
                StyleType.CLEAR_FLOAT,
                StyleType.LAYOUT_PAGE,
                StyleType.SINGLE_DESIGN_PAGE,
                StyleType.INCLUDE
        };

        List list = new ArrayList();

        for (StyleType type : types) {
            // Both value and label key come from toString lower-cased; if toString returns the
            // constant name, LIST_OF_FIGURES gives value list_of_figures and label key
            // label.list_of_figures.
            String key = type.toString().toLowerCase();
            list.add(createItem("label." + key, key));
        }
        return list;
    }
}
