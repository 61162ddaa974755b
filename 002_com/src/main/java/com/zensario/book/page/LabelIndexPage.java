/*
 * Builds one TOC panel per label, each listing the books that carry that label, for a signed-in
 * user. groupBooksByLabel maps every label to the user's books in title order. collectBooks and
 * buildPanels then walk that map with the same include and exclude filters on the label name, so
 * the navigation tree records exactly the books whose panels are shown.
 */
package com.zensario.book.page;

import com.zensario.base.domain.User;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.model.SortOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Renders a flat table of contents using the label names as chapter headings
 * and books as entries.
 */
public final class LabelIndexPage extends GridPanel
{
	@Override
	protected final void collectBooks(NavigationTree tree)
	{
		// Without a user nothing is recorded, matching renderError, which then shows INVALID_USER.
		User user = getUser();
		if (user == null)
		{
			return;
		}
		Set include = getIncludeSet(), exclude = getExcludeSet();
		Map labels = groupBooksByLabel();
		for (Object o: labels.entrySet())
		{
			Map.Entry entry = (Map.Entry) o;
			// Filters match the label name itself: with include {java}, only the java panel's
			// books count.
			if (include != null && !include.contains(entry.getKey()))
			{
				continue;
			}
			if (exclude != null && exclude.contains(entry.getKey()))
			{
				continue;
			}
			List books = (List) entry.getValue();
			for (Object oo: books)
			{
				Book book = (Book) oo;
				tree.setExpanded(book, isExternalTarget());
			}
		}
	}

	@Override
	protected final String renderError()
	{
		User user = getUser();
		if (user == null)
		{
			return errorHtml("INVALID_USER");
		}
		return null;
	}

	@Override
	protected final void buildPanels()
	{
		Set include = getIncludeSet(), exclude = getExcludeSet();
		Map labels = groupBooksByLabel();
		for (Object o: labels.entrySet())
		{
			Map.Entry entry = (Map.Entry) o;
			if (include != null && !include.contains(entry.getKey()))
			{
				continue;
			}
			if (exclude != null && exclude.contains(entry.getKey()))
			{
				continue;
			}
			// The label name becomes the panel's heading, and the books keep the title order of
			// the query.
			TocBuilder builder = new TocBuilder((String) entry.getKey(), isOrdered());
			List books = (List) entry.getValue();
			for (Object oo: books)
			{
				Book book = (Book) oo;
				builder.addBook(book);
			}
			addChild(builder);
		}
	}

	private Map groupBooksByLabel()
	{
		// A TreeMap keeps the labels in String natural order, so panels come out sorted
		// case-sensitively, with uppercase before lowercase.
		Map labels = new TreeMap();
		List books = BookUtils.findBooks(getUser(), new SortOrder("TITLE"));
		for (Object next: books)
		{
			Book book = (Book) next;
			String value = book.getLabels();
			if (StringUtils.isBlank(value))
			{
				continue;
			}
			// The character class splits on any single comma, pipe, semicolon, whitespace
			// character or plus sign. For example, "java, web" yields "java", "" and "web", and
			// the blank piece is skipped below.
			String[] split = value.split("[,|;|\\s+]");
			for (String label: split)
			{
				if (StringUtils.isBlank(label))
				{
					continue;
				}
				List list = (List) labels.get(label);
				if (list == null)
				{
					list = new ArrayList();
					labels.put(label, list);
				}
				// Books arrive sorted by title, so each label's list stays in title order.
				list.add(book);
			}
		}
		return labels;
	}
}
