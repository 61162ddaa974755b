/*
 * Supplies the choices for picking a group page. A blank-valued "choose group" prompt comes first.
 * Then comes one option per group page of the book whose id getCurrentId returns, labelled by
 * title (the id when untitled) and valued by page id.
 */
package com.zensario.visual.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.base.tool.i18n.I18n;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupModelHandler extends AbstractGroupModelHandler {

    @Override
    @SuppressWarnings({"unchecked","rawtypes"})
    public final List getOptions() {
        List result = new ArrayList();
        result.add(new LabelOption(I18n.getText("label.choose_group"), ""));
        Iterator<VisualPage> iterator = VisualPage.findByBookId(getCurrentId()).iterator();
        while (iterator.hasNext()) {
            VisualPage page = iterator.next();
            if (page.isGroup()) {
                result.add(new LabelOption(page.getTitle(), page.getId()));
            }
        }
        return result;
    }
}
