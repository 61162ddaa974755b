/*
 * Queries the books assigned to one project, matched on PROJECT_ID and ordered by title.
 */
package com.zensario.project;

import com.zensario.book.domain.Book;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ProjectBooks {

	private Project project;

	public ProjectBooks(Project project) {
		this.project = project;
	}

	public final List<Book> queryBooks() {
		Condition cd = new Condition();
		cd.addEqual("PROJECT_ID", project.getId());
		return ModelDao.findAllSorted(Book.class, cd, new SortOrder("TITLE"));
	}

	public final Set<String> getBookIds() {
		// The LinkedHashSet keeps the title order from queryBooks.
		Set<String> ids = new LinkedHashSet<>();
		for (Book book : queryBooks()) {
			ids.add(book.getId());
		}
		return ids;
	}
}
