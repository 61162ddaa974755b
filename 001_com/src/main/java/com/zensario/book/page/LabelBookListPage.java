/*
 * Shows the current user's books as a grid grouped by label name, with one panel per label.
 * groupByLabel builds a map from label name to books, sorted by name. prepare and updatePaths each
 * rebuild that map and filter the label names through the include and exclude sets. prepare then
 * marks the books visible, and updatePaths adds a ListPanel2 per label. Without a user,
 * getCustomHtml returns an error block and prepare does nothing.
 */
package com.zensario.book.page;

import com.zensario.base.domain.User;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.model.SortOrder;
import com.zensario.system.domain.LabelRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class LabelBookListPage extends GridPage
{
    @Override
    protected final void prepare (final HelpManager helpManager)
    {
        final User user = getUser();
        if (user == null)
            return;
        final var include = getIncludeSet();
        final var exclude = getExcludeSet();
        for (final var group : groupByLabel().entrySet())
        {
            // Include and exclude entries here are label names.
            if (include != null && !include.contains(group.getKey()))
                continue;
            if (exclude != null && exclude.contains(group.getKey()))
                continue;
            for (final var book : group.getValue())
            {
                helpManager.setVisible(book, isNotWebViewer());
            }
        }
    }

    @Override
    protected final String getCustomHtml ()
    {
        final User user = getUser();
        if (user == null)
            return errorHtml("INVALID_USER");
        return null;
    }

    @Override
    protected final void updatePaths ()
    {
        final var include = getIncludeSet();
        final var exclude = getExcludeSet();
        for (final var group : groupByLabel().entrySet())
        {
            if (include != null && !include.contains(group.getKey()))
                continue;
            if (exclude != null && exclude.contains(group.getKey()))
                continue;
            final var panel = new ListPanel2(group.getKey(), isOrdered());
            for (final var book : group.getValue())
            {
                panel.addBook(book);
            }
            addPanel(panel);
        }
    }

    private Map<String, List<Book>> groupByLabel ()
    {
        final var registry = LabelRegistry.getInstance();
        // TreeMap orders the groups, and so the panels, alphabetically by label name.
        final var result = new TreeMap<String, List<Book>>();
        final var user = getUser();
        final var sort = new SortOrder("TITLE");
        // Books arrive sorted by title and are appended in that order, so each group stays
        // title-sorted. A book with several labels appears in every matching group; a book with no
        // labels appears in none.
        for (final var book : BookRepository.findBooksForUser(user, sort, null))
        {
            final var labels = registry.getModelLabels(book);
            for (final var label : labels)
            {
                var list = result.get(label.getName());
                // The list for a name is created when that name is first seen and reused for later
                // books.
                if (list == null)
                {
                    list = new ArrayList<Book>();
                    result.put(label.getName(), list);
                }
                list.add(book);
            }
        }
        return result;
    }
}
