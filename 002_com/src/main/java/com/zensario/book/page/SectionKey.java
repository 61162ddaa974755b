/*
 * Names one section of chapters by an id, which compareTo orders by, and a display title.
 */
package com.zensario.book.page;

final class SectionKey implements Comparable
{
	String id, title;

	SectionKey(String id, String title)
	{
		this.id = id;
		this.title = title;
	}

	private int compareById(SectionKey key)
	{
		return id.compareTo(key.id);
	}

	@Override
	public final int compareTo(Object o)
	{
		SectionKey key = (SectionKey) o;
		return id.compareTo(key.id);
	}
}
