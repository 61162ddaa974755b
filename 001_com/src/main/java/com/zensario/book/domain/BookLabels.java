/*
 * Counts how often each label is attached to a given set of books and returns those labels sorted
 * by name, each carrying its count. LabelMap rows are scanned first to build the counts. Only the
 * labels found that way are then loaded.
 */
package com.zensario.book.domain;

import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.system.domain.Label;
import com.zensario.system.domain.LabelMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BookLabels {
    public static List<Label> collectLabels(List<Book> someBooks) {
        // Returns early so that no query runs with an empty IN list.
        if (someBooks.isEmpty()) {
            return Collections.emptyList();
        }
        final Map<String, Integer> countMaps = new HashMap<>();
        ModelDao.forEachModel(LabelMap.class, target -> target.addInModels("TARGET_ID", someBooks), labelMap -> {
            String labelId = (String) labelMap.getAttribute("LABEL_ID");
            // For example, maps with LABEL_ID values L1, L1 and L2 give {L1=2, L2=1}.
            if (countMaps.containsKey(labelId)) {
                countMaps.put(labelId, countMaps.get(labelId) + 1);
            } else {
                countMaps.put(labelId, 1);
            }
        });
        // If none of the books has a label, the Label query is skipped.
        if (countMaps.isEmpty()) {
            return Collections.emptyList();
        }
        // A label id with no matching Label row is absent from the result, since only the loaded
        // labels receive counts.
        List<Label> labels = ModelDao.findAllSorted(Label.class, condition -> condition.addIn("ID", countMaps.keySet().toArray(new String[countMaps.size()])), new SortOrder("NAME"));
        for (Label label : labels) {
            label.setCount(countMaps.get(label.getId()));
        }
        return labels;
    }
}
