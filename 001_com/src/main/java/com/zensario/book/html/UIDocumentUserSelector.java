/*
 * Renders a selectable grid of the users who have access to a book, with userid, name and type
 * columns. When it is built with a list of users, each access-list row whose "id" matches one of
 * them is marked selected before the data goes to the table.
 */
package com.zensario.book.html;

import com.zensario.base.domain.User;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessListBuilder;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UIGridTable;
import com.zensario.json.JsonArray;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UIDocumentUserSelector extends UIComponent<UIDocumentUserSelector> {

	private Book book;
	private Set<String> userIds = new HashSet<>();

	public UIDocumentUserSelector(Book book) {
		this.book = book;
	}

	public UIDocumentUserSelector(Book book, List<User> users) {
		this.book = book;

		// Only the ids are kept, so a user passed twice gives a single entry.
		users.forEach(u -> userIds.add(u.getId()));
	}

	@Override
	public final void render(HtmlBuilder builder) {
		final UIGridTable table = new UIGridTable("book_user_grid", UI.SELECTABLE).configure(t -> {
			t.addHeader("userid");
			t.addHeader("name");
			t.addHeader("type");
		});

		final JsonArray arr = new BookAccessListBuilder(book).buildAccessList();

		// With no preselected users, the access list is handed to the table unchanged.
		if (!userIds.isEmpty()) {
			arr.forEachObject(o -> {
				if (userIds.contains(o.getString("id"))) {
					o.putBoolean("selected", true);
				}
			});
		}

		table.setDataSource(arr);

		builder.appendText(table.toHtml());
	}
}
