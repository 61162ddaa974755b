/*
 * Shows one table-of-contents panel per project of the current user, listing that project's books,
 * and registers the same books with the navigation tree. Only projects that pass the include and
 * exclude filters are used. collectBooks and buildPanels run the same project loop with the same
 * filter, so the projects shown as panels are the ones whose books get expanded. renderError
 * reports a missing user, and collectBooks simply returns in that case.
 */
package com.zensario.book.page;

import com.zensario.base.domain.User;
import com.zensario.book.domain.Book;
import com.zensario.project.Project;
import com.zensario.project.ProjectGrouper;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ProjectBookPages extends GridPanel {

    @Override
    protected final void collectBooks(NavigationTree collector) {
        User user = getUser();
        if (user == null) {
            return;
        }

        Set includeSet = getIncludeSet();
        Set excludeSet = getExcludeSet();
        ProjectGrouper grouper = new ProjectGrouper(user);
        Project project;
        List books;
        Book book;
        for (Iterator p = grouper.getProjects().iterator(); p.hasNext();) {
            project = (Project)p.next();
            // A null include set admits every project and a null exclude set removes none. With
            // include {p1, p2} and exclude {p2}, only p1 is kept.
            if ((includeSet != null && !includeSet.contains(project.getId())) ||
                    (excludeSet != null && excludeSet.contains(project.getId()))) {
                continue;
            }
            books = project.getBooks();
            for (Iterator i = books.iterator(); i.hasNext();) {
                book = (Book)i.next();
                collector.setExpanded(book, isExternalTarget());
            }
        }
    }

    @Override
    protected final String renderError() {
        User user = getUser();
        if (user == null) {
            return errorHtml("INVALID_USER");
        }

        return null;
    }

    @Override
    protected final void buildPanels() {
        Set includeSet = getIncludeSet();
        Set excludeSet = getExcludeSet();
        ProjectGrouper grouper = new ProjectGrouper(getUser());
        Project project;
        List books;
        Book book;
        TocBuilder builder;
        for (Iterator p = grouper.getProjects().iterator(); p.hasNext();) {
            project = (Project)p.next();
            if ((includeSet != null && !includeSet.contains(project.getId())) ||
                    (excludeSet != null && excludeSet.contains(project.getId()))) {
                continue;
            }

            // Each kept project gets its own builder titled with the project's name, even when it
            // has no books. Books are added in the order the project returns them.
            builder = new TocBuilder(project.getName(), isOrdered());
            books = project.getBooks();
            for (Iterator i = books.iterator(); i.hasNext();) {
                book = (Book)i.next();
                builder.addBook(book);
            }
            addChild(builder);
        }
    }
}
