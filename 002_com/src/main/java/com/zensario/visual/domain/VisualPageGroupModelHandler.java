/*
 * Builds the options for choosing a visual page from any visual-type book that matches the current
 * user, with books ordered by TITLE. After a blank-valued prompt, each book adds a localized
 * heading with its title. That heading is followed by one option per page of the book, labelled by
 * title and valued by id.
 */
package com.zensario.visual.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.base.domain.LocalizedLabel;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ElementType2;
import com.zensario.model.OrderBy;
import com.zensario.model.WhereCondition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VisualPageGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List getOptions() {
        String currentId = getCurrentId();
        List result = new ArrayList();
        result.add(new LabelOption(I18n.getText("label.choose_visual_page"), ""));
        List<Book> books =  BookUtils.findBooksMatching(RequestContext.getUser(), new OrderBy("TITLE"), WhereCondition.of("TYPE", ElementType2.VISUAL.toString()));
        Iterator<Book> i = books.iterator();
        while (i.hasNext()) {
            Book b = i.next();
            result.add(new LocalizedLabel(b.getTitle()));
            Iterator<VisualPage> iterator = VisualPage.findByBookId(b.getId()).iterator();
            while (iterator.hasNext()) {
                VisualPage page = iterator.next();
                // Skips the page whose id equals getCurrentId, so a page is never offered to
                // itself; a null current id excludes nothing. Unlike GroupModelHandler, group
                // pages are not filtered out here.
                if (!page.getId().equals(currentId)) {
                    result.add(new LabelOption(page.getTitle(), page.getId()));
                }
            }
        }
        return result;
    }
}
