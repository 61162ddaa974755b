/*
 * Supplies the fixed layout-page choices, half title page and title page, each as a label key
 * paired with its stored value.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class LayoutPageModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List getOptions() {
        List list = new ArrayList();
        list.add(new LabelOption("label.half_title_page", "half_title_page"));
        list.add(new LabelOption("label.title_page", "title_page"));

        return list;
    }
}
