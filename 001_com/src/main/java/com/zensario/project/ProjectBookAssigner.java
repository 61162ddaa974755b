/*
 * Sets which of a project's books are assigned, touching only books that pass the BOOK_OWNER
 * access check.
 */
package com.zensario.project;

import com.zensario.base.domain.AccessControlType;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public final class ProjectBookAssigner {

	private Project project;

	public ProjectBookAssigner(Project project) {
		this.project = project;
	}

	/**
	 * Owned books in the project whose ids are absent are detached, and the rest of the listed ids
	 * are attached. A null array detaches every owned book.
	 */
	public final void assignBooks(String[] bookIds) {
		if (bookIds == null) {
			bookIds = ArrayUtils.EMPTY_STRING_ARRAY;
		}
		String[] remainingIds = bookIds;
		for (Book book : new ProjectBooks(project).queryBooks()) {
			if (isOwner(book)) {
				int idx;
				if ((idx = Arrays.binarySearch(remainingIds, book.getId())) < 0) {
					book.setAttribute("PROJECT_ID", (Object) null);
					book.save();
				} else {
					// remainingIds is the same array as bookIds, so blanking a matched id here
					// makes the second loop skip a book that is already assigned, and it also
					// changes the caller's array.
					remainingIds[idx] = "";
				}
			}
		}
		for (String assignedBookId : bookIds) {
			if (StringUtils.isBlank(assignedBookId)) {
				continue;
			}
			Book book = BookRepository.findBook(assignedBookId);
			if (isOwner(book)) {
				book.setAttribute("PROJECT_ID", project.getId());
				book.save();
			}
		}
	}

	private static boolean isOwner(Book book) {
		return new BookAccessChecker(book, AccessControlType.BOOK_OWNER).accessible();
	}
}
