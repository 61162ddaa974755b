/*
 * Renders the books of one project, looked up by the configured source id, as a table of contents
 * and registers them with the navigation tree. collectBooks and render both call findBooks, which
 * runs its lookup again on every call. Title and description come from the page configuration
 * first and otherwise from the project.
 */
package com.zensario.book.page;

import com.zensario.base.domain.User;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.Condition;
import com.zensario.project.Project;

import java.util.Iterator;
import java.util.List;

public final class ProjectPage extends PagePanel {

    private Project project;
    
    @Override
    protected final void onConfigured() {
        String src = getSrc();
        if (src != null) {
            project = ModelDao.findById(Project.class, src);
        }
    }

    @Override
    protected final void collectBooks(NavigationTree collector) {
        if (project == null) {
            return;
        }
        List books = findBooks();
        for (Iterator i = books.iterator(); i.hasNext();) {
            Book book = (Book)i.next();
            collector.setExpanded(book, isExternalTarget());
        }
    }

    @Override
    final String render() {
        // An unknown or unset source leaves project null, which yields an error block instead of a
        // table of contents.
        if (project == null) {
            return errorHtml("UNKNOWN_PROJECT");
        }

        TocBuilder builder = createTocBuilder();
        List books = findBooks();
        Book book;
        for (Iterator i = books.iterator(); i.hasNext();) {
            book = (Book)i.next();
            builder.addBook(book);
        }

        return renderToc(builder);
    }

    /**
     * Selects books whose PROJECT_ID equals this project's id, sorted by TITLE. Without a user the
     * plain model lookup is used. With a user, the same condition and order go through
     * BookUtils.findBooksMatching together with that user.
     */
    private List findBooks() {
        Condition condition = new Condition();
        condition.equalTo("PROJECT_ID", project.getId());

        List books;
        User user = getUser();
        if (user == null) {
            books = ModelDao.findAllSorted(Book.class,
                    condition, new SortOrder("TITLE"));
        } else {
            books = BookUtils.findBooksMatching(user, new SortOrder("TITLE"),
                    condition);
        }
        return books;
    }

    @Override
    protected final String getTitle() {
        // A configured title takes precedence; the project name is used only when super returns
        // null.
        String title = super.getTitle();
        if (title == null) {
            title = project.getName();
        }
        return title;
    }

    @Override
    protected final String getDescription() {
        String description = super.getDescription();
        if (description == null) {
            description = project.getDescription();
        }
        return description;
    }
}
