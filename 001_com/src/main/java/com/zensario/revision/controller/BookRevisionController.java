/*
 * Serves a book's revision page and its diff text at one saved time, both gated by
 * BookAccessHandler. load requires the writer role with the owner or collaborator tag. diff also
 * admits readers and the reviewer tag.
 */
package com.zensario.revision.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RequestController;
import com.zensario.base.domain.Role;
import com.zensario.book.BookRepository;
import com.zensario.book.controller.BookAccessHandler;
import com.zensario.book.domain.Book;
import com.zensario.revision.html.BookDiffResultPanel;
import com.zensario.revision.html.UIBookRevision;

@Route(path = "/book_revision")
public class BookRevisionController extends RequestController
{
	@Override
	@AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = { "owner", "collaborator" })
	public void load()
	{
		Book book = BookRepository.findBook(getPathSegment(2));
		write(new UIBookRevision(book));
	}

	@AccessControl2(roles = { Role.WRITER, Role.READER }, handler = BookAccessHandler.class, tags = { "owner", "collaborator", "reviewer" })
	public void diff()
	{
		Book book = BookRepository.findBook(getPathSegment(2));
		// The fourth path segment must be a decimal millisecond value, otherwise Long.valueOf
		// throws NumberFormatException.
		Long timeInMills = Long.valueOf(getPathSegment(3));
		writeText(new BookDiffResultPanel(book, timeInMills).getText());
	}
}
