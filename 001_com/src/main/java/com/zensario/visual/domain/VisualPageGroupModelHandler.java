/*
 * Builds a selection list of visual pages across all visual books the current user can access,
 * sorted by book title: a placeholder with an empty value, then for each book a plain heading
 * followed by its pages.
 */
package com.zensario.visual.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelText;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.DocumentType;
import com.zensario.model.Condition;
import com.zensario.model.SortOrder;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class VisualPageGroupModelHandler extends AbstractGroupModelHandler {
	@Override
	public final List<LocalizedText> getItems() {
		String filterId = getFilter();
		List<LocalizedText> itemGroup = new ArrayList<>();
		itemGroup.add(new LabelValue(I18n.translateCurrent("label.choose_visual_page"), ""));
		List<Book> books = BookRepository.findBooksForUser(RequestContext.getCurrentUser(), new SortOrder("TITLE"), Condition.fromPairs("TYPE", DocumentType.VISUAL.toString()));
		for (Book book : books) {
			itemGroup.add(new LabelText(book.getEscapedTitle(EscapeMode.MD)));
			for (VisualPage page : VisualPage.findByBookId(book.getId())) {
				// The page whose id equals the filter is left out; with a null filter nothing
				// matches and every page is listed.
				if (!page.getId().equals(filterId)) {
					itemGroup.add(new LabelValue(page.getTitle(), page.getId()));
				}
			}
		}
		return itemGroup;
	}
}
