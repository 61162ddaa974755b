/*
 * Builds the option list for picking a clip, grouped under the video books the current user can
 * find. The list starts with an empty-valued prompt entry. Then each book, sorted by title
 * ascending, adds a heading entry (its title with any labels appended) followed by one value entry
 * per non-group clip, holding the clip title and id.
 */
package com.zensario.video.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelText;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.DocumentType;
import com.zensario.model.Condition;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.system.domain.Label;
import com.zensario.system.domain.LabelRegistry;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.text.StringEscapeUtils;

public class ClipGroupModelHandler extends AbstractGroupModelHandler {

    /**
     * Get a list of selections for giving a clip a group location, grouped by video book.
     */
    @Override
    public final List<LocalizedText> getItems() {
        LabelRegistry labelRegistry;
        labelRegistry = LabelRegistry.getInstance();
        List<LocalizedText> elements;
        elements = new ArrayList<>();
        // The value is empty, so choosing the prompt selects no clip.
        elements.add(new LabelValue("label.select_clip", ""));

        User user;
        user = RequestContext.getCurrentUser();
        SortOrder sort;
        sort = new SortOrder("R_TITLE", SortType.ASC);

        //check each book that is configured as video book
        Condition condition;
        condition = new Condition();
        // Only books whose R_TYPE is the video document type are searched.
        condition.addEqual("R_TYPE", DocumentType.VIDEO.toString());

        for (Book book : BookRepository.findBooksForUser(user, sort, condition)) {
            String groupTitle;
            groupTitle = book.getEscapedTitle(EscapeMode.ESCAPE_MD);
            List<Label> labels;
            labels = labelRegistry.getModelLabels(book);
            if (!labels.isEmpty()) {
                // Label names are HTML-escaped and gathered into a set, so a duplicate name
                // appears once and the order is not fixed; for example, a book titled Intro with
                // labels A and B gets Intro&lt;A, B&gt;.
                groupTitle += String.format("&lt;%s&gt;", String.join(", ", labels.stream().map(l -> StringEscapeUtils.escapeHtml4(l.getName())).collect(Collectors.toSet())));

            }
            elements.add(new LabelText(groupTitle));
            for (Clip clip : new VideoBookView(book).getClips()) {
                if (!clip.isGroup()) {
                    elements.add(new LabelValue(clip.getTitle(), clip.getId()));
                }
            }
        }
        return elements;
    }

}
