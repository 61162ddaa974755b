package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.model.Condition;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.system.domain.Label;
import com.zensario.system.domain.LabelRegistry;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class BookGroupModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List<LocalizedText> getItems() {
		LabelRegistry labelRegistry = LabelRegistry.getInstance();

		List<LocalizedText> items = new ArrayList<>();
		// The first entry is a prompt with an empty value, so no book is preselected.
		items.add(new LabelValue("label.select_book", ""));
		User user = RequestContext.getCurrentUser();
		var sortOrder = new SortOrder("TITLE", SortType.ASC);

		Condition condition = new Condition();
		// Visual, static and memo documents are left out of the choice list.
		condition.addNotEqual("TYPE", DocumentType.VISUAL.toString());
		condition.addNotEqual("TYPE", DocumentType.STATIC.toString());
		condition.addNotEqual("TYPE", DocumentType.MEMO.toString());

		for (Book book : BookRepository.findBooksForUser(user, sortOrder, condition)) {
			String text = book.getEscapedTitle(EscapeMode.ESCAPE_MD);
			List<Label> labels = labelRegistry.getModelLabels(book);
			if (!labels.isEmpty()) {
				// Label names go through a set, so duplicates are dropped and their order is not
				// fixed. The result looks like "Title<a, b>".
				text += String.format("<%s>", String.join(", ", labels.stream().map(label -> label.getName()).collect(Collectors.toSet())));
			}
			items.add(new LabelValue(text, book.getId()));
		}
		return items;
	}
}
