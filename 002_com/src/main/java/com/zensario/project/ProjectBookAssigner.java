/*
 * Makes a project's set of books match a list of book ids, touching only books that pass the
 * BOOK_OWNER check. assignBooks first walks the books now in the project: it detaches those whose
 * id is missing from the list and blanks the ids already in place. It then attaches each remaining
 * id, and each change is saved at once.
 */
package com.zensario.project;

import com.zensario.base.domain.AccessControlType;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public final class ProjectBookAssigner
{
	private Project project;

	public ProjectBookAssigner(Project project)
	{
		this.project = project;
	}

	public final void assignBooks(String[] bookIds)
	{
		if (bookIds == null)
		{
			// Null means no ids, so every owned book now in the project is detached.
			bookIds = ArrayUtils.EMPTY_STRING_ARRAY;
		}

		List<Book> projectBooks = new ProjectBookList(project).findBooks();
		for (Book book : projectBooks)
		{
			if (isOwner(book))
			{
				// Arrays.binarySearch requires bookIds to be in sorted order.
				int index = Arrays.binarySearch(bookIds, book.getId());
				if (index < 0)
				{
					book.setAttribute("PROJECT_ID", null);
					book.save2();
				}
				else
				{
					// Blanks the id in the caller's array so the second loop does not reassign it.
					// Example: the project holds A and B and the ids are [B, C]; A is detached,
					// the array becomes ["", C], and only C is attached.
					bookIds[index] = "";
				}
			}
		}

		for (String bookId : bookIds)
		{
			if (!StringUtils.isEmpty(bookId))
			{
				Book book = BookUtils.findBook(bookId);
				// Books that fail the owner check are left where they are.
				if (isOwner(book))
				{
					book.setAttribute("PROJECT_ID", project.getId());
					book.save2();
				}
			}
		}
	}

	private void unassignMissingBooks(final String[] bookIds)
	{
		List<Book> projectBooks = new ProjectBookList(project).findBooks();
		for (Book book : projectBooks)
		{
			if (isOwner(book))
			{
				int index = Arrays.binarySearch(bookIds, book.getId());
				if (index < 0)
				{
					book.setAttribute("PROJECT_ID", null);
					book.save2();
				}
				else
				{
					bookIds[index] = "";
				}
			}
		}
	}

	private void assignBooksById(String[] bookIds)
	{
		for (String bookId : bookIds)
		{
			if (!StringUtils.isEmpty(bookId))
			{
				Book book = BookUtils.findBook(bookId);
				if (isOwner(book))
				{
					book.setAttribute("PROJECT_ID", project.getId());
					book.save2();
				}
			}
		}
	}

	private static boolean isOwner(Book book)
	{
		return new BookAccessChecker(book, AccessControlType.BOOK_OWNER).accessible();
	}

}
