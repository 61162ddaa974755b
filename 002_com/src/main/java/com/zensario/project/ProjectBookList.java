package com.zensario.project;

import com.zensario.book.domain.Book;
import com.zensario.model.EntityDao;
import com.zensario.model.OrderBy;
import com.zensario.model.WhereCondition;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the books whose PROJECT_ID is this project, sorted by title; getBookIds keeps that order.
 */
public final class ProjectBookList
{
	private Project project;

	public ProjectBookList(Project project)
	{
		this.project = project;
	}

	public final List findBooks()
	{
		WhereCondition where = new WhereCondition();
		where.equalTo("PROJECT_ID", project.getId());
		return EntityDao.findSortedByCondition(Book.class, where, new OrderBy("TITLE"));
	}

	public final Set getBookIds()
	{
		Set ids = new LinkedHashSet();
		for (Book book : (List<Book>) findBooks())
		{
			ids.add(book.getId());
		}
		return ids;
	}

}
