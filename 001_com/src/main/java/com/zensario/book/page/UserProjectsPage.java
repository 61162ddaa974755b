/*
 * Shows books from the projects the user can reach, one grid panel per project titled with its
 * escaped name. prepare and updatePaths each build a ProjectTree for the user and skip projects
 * whose id fails the include or exclude sets. prepare marks the books visible, and updatePaths
 * adds one ListPanel2 per project. Without a user, getCustomHtml returns an error block and
 * prepare does nothing.
 */
package com.zensario.book.page;

import com.zensario.base.domain.User;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.project.ProjectTree;

/**
 * 显示用户有权访问的工程(Project)中的书籍。
 */
public final class UserProjectsPage extends GridPage
{
    @Override
    protected final void prepare (final HelpManager helpManager)
    {
        final User user = getUser();
        if (user == null)
            return;
        final var include = getIncludeSet();
        final var exclude = getExcludeSet();
        final var tree = new ProjectTree(user);
        for (final var project : tree.getProjects())
        {
            // Include and exclude entries here are project ids.
            if (include != null && !include.contains(project.getId()))
                continue;
            if (exclude != null && exclude.contains(project.getId()))
                continue;
            for (final var book : project.getBooks())
                helpManager.setVisible(book, isNotWebViewer());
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
        // A new tree is built here, separate from the one built in prepare, so each method sees
        // the projects as they are at its own call.
        final var tree = new ProjectTree(getUser());
        for (final var project : tree.getProjects())
        {
            if (include != null && !include.contains(project.getId()))
                continue;
            if (exclude != null && exclude.contains(project.getId()))
                continue;
            final ListPanel2 panel = new ListPanel2(project.getEscapedName(EscapeMode.TRUE), isOrdered());
            for (final var book : project.getBooks())
                panel.addBook(book);
            addPanel(panel);
        }
    }
}
