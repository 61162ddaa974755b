/*
 * Lists the books that carry one label, named by the page source. init looks the label up by NAME
 * and keeps the first match. updatePaths queries books whose ID appears as TARGET_ID in LABEL_MAP
 * rows for that label, using the user-scoped repository when a user is present. prepare and render
 * both run that query and keep only the books that pass matches.
 */
package com.zensario.book.page;

import com.zensario.base.domain.User;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.system.domain.Label;

import java.util.List;

/**
 * 显示具有指定标签(label)的书籍
 */
public final class LabelPage extends BasePage2
{
    /**
     * Stays null when the source is missing or no label has that name; prepare and render then
     * skip their work.
     */
    private Label label;

    @Override
    protected final void init ()
    {
        final var name = getSource();
        if (name == null)
            return;
        final var labels = ModelDao.findAllWhere(Label.class, condition -> condition.addEqual("NAME", name));
        if (labels.isEmpty())
            return;
        // When several labels share the name, only the first one returned is used.
        this.label = labels.get(0);
    }

    @Override
    protected final void prepare (final HelpManager helpManager)
    {
        if (label == null)
            return;
        final User user = getUser();
        final var books = updatePaths();
        for (final var book : books)
        {
            if (matches(user, book))
                helpManager.setVisible(book, isNotWebViewer());
        }
    }

    @Override
    final String render ()
    {
        if (label == null)
            return errorHtml("MISSING_PROPERTY(src)");
        final User user = getUser();
        final ListPanel2 panel = newListPanel();
        final var books = updatePaths();
        for (final var book : books)
        {
            if (matches(user, book))
                panel.addBook(book);
        }
        return render(panel);
    }

    /**
     * Keeps a book only when isIncluded accepts it and, if a user is known, that user has some
     * access to it. With no user, only isIncluded decides.
     */
    private boolean matches (final User user, final Book book)
    {
        if (!isIncluded(book))
            return false;
        if (user != null && !book.hasAnyAccess(user))
            return false;
        return true;
    }

    private List<Book> updatePaths ()
    {
        final Condition condition = new Condition();
        // Restricts books to those whose ID is a TARGET_ID in LABEL_MAP rows with this label's
        // LABEL_ID.
        condition.addInTable("ID", "TARGET_ID", "LABEL_MAP",
                c -> c.addEqual("LABEL_ID", label.getId()));
        final User user = getUser();
        // With no user, every labeled book is returned sorted by title; otherwise the repository
        // limits the result to the user's books.
        if (user == null)
            return ModelDao.findAllSorted(Book.class, condition, new SortOrder("TITLE"));
        else
            return BookRepository.findBooksForUser(user, new SortOrder("TITLE"), condition);
    }

    @Override
    protected final String getTitle ()
    {
        String title = super.getTitle();
        if (title == null)
            title = label.getName();
        return title;
    }
}
