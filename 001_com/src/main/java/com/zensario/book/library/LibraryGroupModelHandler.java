/*
 * Builds the option list for choosing a library: a prompt entry first, then every library sorted
 * by NAME, each shown by its name with its id as the value.
 */
package com.zensario.book.library;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class LibraryGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List<LocalizedText> getItems() {
        List<LocalizedText> localizedTexts = new ArrayList();
        // Its empty value stands for no library id.
        localizedTexts.add(new LabelValue("label.choose_a_library", ""));
        ModelDao.findAllSorted(Library.class, new SortOrder("NAME")).forEach(model -> localizedTexts.add(new LabelValue(model.getName(), model.getId())));
        return localizedTexts;
    }
}
