/*
 * Counts visits for one book or article and exposes its id, lower-cased type and title for JSON
 * output. Instances order by book title, which toJson uses to sort its document list.
 */
package com.zensario.analytics.domain;

import com.zensario.book.domain.Book;

public final class DocumentStatistic implements Comparable
{
	private Book book;
	private long visits;

	DocumentStatistic(Book documentBook)
	{
		this.book = documentBook;
	}

	public final String getId()
	{
		return this.book.getId();
	}

	public final String getType()
	{
		return this.book.getType().toString().toLowerCase();
	}

	public final String getTitle()
	{
		return this.book.getTitle();
	}

	final void incrementVisits()
	{
		++this.visits;
	}

	public final long getVisits()
	{
		return this.visits;
	}

	private int compareTitle(DocumentStatistic other)
	{
		return this.book.getTitle().compareTo(other.book.getTitle());
	}

	/**
	 * The cast means any other type throws ClassCastException, so only DocumentStatistic instances
	 * may share a sorted list.
	 */
	@Override
	public final int compareTo(Object other)
	{
		return this.compareTitle((DocumentStatistic)other);
	}
}
