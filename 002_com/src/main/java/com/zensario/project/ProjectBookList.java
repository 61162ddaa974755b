/*
 * Finds the books whose PROJECT_ID is this project's id, sorted by TITLE, either as a list or as a
 * set of ids.
 */
package com.zensario.project;

import com.zensario.book.domain.Book;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.Condition;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ProjectBookList
{
	private Project project;

	public ProjectBookList(Project project)
	{
		this.project = project;
	}

	public final List findBooks()
	{
		Condition where = new Condition();
		where.equalTo("PROJECT_ID", project.getId());
		return ModelDao.findAllSorted(Book.class, where, new SortOrder("TITLE"));
	}

	public final Set getBookIds()
	{
		// LinkedHashSet keeps the title order of findBooks while dropping repeats.
		Set ids = new LinkedHashSet();
		for (Book book : (List<Book>) findBooks())
		{
			ids.add(book.getId());
		}
		return ids;
	}

}
