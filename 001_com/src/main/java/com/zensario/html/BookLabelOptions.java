/*
 * Fills a drop-down with label choices for a set of books. It adds a translated "all" entry with
 * an empty value first, then each Label linked to any of the books, sorted by name.
 */
package com.zensario.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.Book;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.system.domain.Label;

import java.util.List;

public final class BookLabelOptions implements DropDownOptions {

    private List<Book> books;

    public BookLabelOptions(List<Book> books) {
        this.books = books;
    }

    @Override
    public final void populate(DropDownMenuTarget target) {
        // first option has an empty value
        target.addJsonEntry("name", I18n.translateCurrent("label.all_label"), "value", "");
        // With an empty book list the query is skipped, so only the "all" entry is added.
        if (!books.isEmpty()) {
            // The criteria limit labels to IDs found in the LABEL_ID column of LABEL_MAP rows
            // whose TARGET_ID matches one of the given books, ordered by NAME.
            for (Label label : ModelDao.findAllSorted(Label.class,
                    c -> c.addInTable("ID", "LABEL_ID", "LABEL_MAP",
                            c2 -> c2.addInModels("TARGET_ID", books)),
                    new SortOrder("NAME")
            )) {
                target.addJsonEntry(
                        "name", label.getName(),
                        "value", label.getId()
                );
            }
        }
    }

    @Override
    public final String getSelectName() {
        return null;
    }

}
