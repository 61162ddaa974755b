/*
 * Adapts a Book to the Channel type. The id, name, owner check and member check all delegate to
 * the wrapped book. Participants are the book's watchers, and the channel reports itself as a
 * non-internal DOCUMENT.
 */
package com.zensario.task.domain;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Watches;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;

import java.util.List;

public class BookChannel extends Channel {

	private static final long serialVersionUID = 7272195016568524710L;
	private Book book;
	
	public BookChannel(Book b) {
		book = b;
	}
	
	@Override
	public String getId() {
		return book.getId();
	}

	@Override
	public String getName() {
		// The book title is escaped in ESCAPE_MD mode.
		return book.getEscapedTitle(EscapeMode.ESCAPE_MD);
	}

	@Override
	public ChannelType getType() {
		return ChannelType.DOCUMENT;
	}

	@Override
	public final boolean isOwner (User u)
	{
		return book.hasOwnerAccess(u);		
	}

	@Override
	public List<User> getParticipants() {		
		return Watches.findWatchers(book, null);
	}

	@Override
	public final boolean isMember (User u)
	{		
		// Edit access to the book counts as membership; owner status is checked separately through
		// hasOwnerAccess.
		return book.hasEditAccess(u);
	}

	@Override
	public boolean isInternal() {
		return false;
	}

	

}
