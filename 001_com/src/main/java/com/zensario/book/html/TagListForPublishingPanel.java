/*
 * Builds a radio list named tag_id with one choice per time-tag publishing of the given book,
 * ordered by TIME_TAG descending. Each choice shows the HTML-escaped display name and submits the
 * publishing id.
 */
package com.zensario.book.html;

import com.zensario.base.web.html.RadioBoxList;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingType;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;

import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

public class TagListForPublishingPanel extends RadioBoxList {

    public TagListForPublishingPanel(String bookId) {
        super("tag_id");

        Condition condition = new Condition();
        condition.addEqual("BOOK_ID", bookId);
        condition.addEqual("TYPE", PublishingType.TIME_TAG);

        SortOrder order = new SortOrder("TIME_TAG", SortType.DESC);

        List<Publishing> langs = ModelDao.findAllSorted(Publishing.class, condition, order);
        for (Publishing lang : langs) {
            // The display name is escaped before it becomes the label, while the id is passed
            // unchanged as the value.
            addChoice(StringEscapeUtils.escapeHtml4(lang.getDisplayName()), lang.getId());
        }
    }
}
