/*
 * Supplies a choice list: a placeholder entry, then each category whose SUBJECT equals the
 * handler's filter, labelled by its name with its id as the value.
 */
package com.zensario.blog.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Category;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class CategroyGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List<LocalizedText> getItems() {
        List<LocalizedText> select = new ArrayList<>();
        // The placeholder has an empty value, so "no category" can be chosen; its label is a
        // message key.
        select.add(new LabelValue("label.choose_a_category", ""));
        for (Category category : ModelDao.findAllWhere(Category.class,
                Condition.fromPairs("SUBJECT", getFilter()))) {
            select.add(new LabelValue(category.getName(), category.getId()));
        }
        return select;
    }
}
