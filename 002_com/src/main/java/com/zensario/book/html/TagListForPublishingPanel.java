/*
 * Builds a radio-button list named "tag_id" that holds a book's time-tag publishings, newest
 * TIME_TAG first. Each option shows the tag's display name and carries its id. A book with no such
 * tags gives a list with no items.
 */
package com.zensario.book.html;

import com.zensario.base.web.html.RadioBoxList;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingType;
import com.zensario.model.EntityDao;
import com.zensario.model.OrderBy;
import com.zensario.model.SortDirection;
import com.zensario.model.WhereCondition;

import java.util.Iterator;
import java.util.List;

public class TagListForPublishingPanel extends RadioBoxList {

	public TagListForPublishingPanel(String bookId) {
		super("tag_id");
		loadTags(bookId);
	}

	private void loadTags(String bookId) {
		// Load tags for book
		WhereCondition where = new WhereCondition();
		where.equalTo("BOOK_ID", bookId);
		where.equalTo("TYPE", PublishingType.TIME_TAG);
		// Uses the same filter and ordering as TagTable.getTags, so the options appear in the same
		// order as that table's rows.
		List tags = EntityDao.findSortedByCondition(Publishing.class, where, new OrderBy("TIME_TAG", SortDirection.DESC));

		// Add tags to the radio box list
		for (Iterator i = tags.iterator(); i.hasNext();) {
			Publishing tag = (Publishing) i.next();
			addItem(tag.getDisplayName(), tag.getId());
		}
		return;
	}
}
