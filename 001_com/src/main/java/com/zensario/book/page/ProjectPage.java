/*
 * Lists the books of one project, found by the id in the page source. updatePaths queries books
 * with that PROJECT_ID, sorted by title, through the user-scoped repository when a user is
 * present. prepare marks each of those books visible, and render adds each to a list panel. The
 * title and description fall back to the project's own when the base class supplies none.
 */
package com.zensario.book.page;

import com.zensario.base.domain.User;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.project.Project;

import java.util.List;

public final class ProjectPage extends BasePage2
{
    /**
     * Stays null when the source is missing or no project has that id; prepare then does nothing
     * and render returns an error block.
     */
    private Project project;

    @Override
    protected final void init ()
    {
        final var id = getSource();
        if (id == null)
            return;
        project = ModelDao.findById(Project.class, id);
    }

    @Override
    protected final void prepare (final HelpManager helpManager)
    {
        if (project == null)
            return;
        final var books = updatePaths();
        for (final var book : books)
        {
            helpManager.setVisible(book, isNotWebViewer());
        }
    }

    @Override
    final String render ()
    {
        if (project == null)
            return errorHtml("UNKNOWN_PROJECT");
        final ListPanel2 panel = newListPanel();
        final var books = updatePaths();
        for (final var book : books)
        {
            panel.addBook(book);
        }
        return render(panel);
    }

    private List<Book> updatePaths ()
    {
        final Condition condition = new Condition();
        // Books are matched by their PROJECT_ID column.
        condition.addEqual("PROJECT_ID", project.getId());
        final User user = getUser();
        // With no user, every book of the project is listed. With a user, the repository narrows
        // the result to that user's books under the same condition.
        if (user == null)
            return ModelDao.findAllSorted(Book.class, condition, new SortOrder("TITLE"));
        else
            return BookRepository.findBooksForUser(user, new SortOrder("TITLE"), condition);
    }

    @Override
    protected final String getTitle ()
    {
        String title = super.getTitle();
        // The project name is escaped with EscapeMode.TRUE before it is used as the title.
        if (title == null)
            title = project.getEscapedName(EscapeMode.TRUE);
        return title;
    }

    @Override
    protected final String getDescription ()
    {
        String desc = super.getDescription();
        if (desc == null)
            desc = project.getDescription();
        return desc;
    }
}
