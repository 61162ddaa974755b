/*
 * Serves an admin-only listing of all documents with a per-type summary, lets an admin change the
 * table's sort order, and lets an admin take ownership of a document. Each action first checks
 * that the admin document list feature is enabled and answers 401 if it is not. ensureWriter
 * fetches all books sorted by the user's saved preferences, which sort updates before rebuilding
 * the table. setOwnership ends by rendering the full page again through load.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.html.DocumentTable;
import com.zensario.model.EntityDao;
import com.zensario.model.OrderBy;
import com.zensario.model.SortDirection;
import com.zensario.model.WhereCondition;
import com.zensario.util.AppEnvironment;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * Renders the list of all documents for administration.
 */
@Route(path = { "/document_list" })
public class DocumentListController extends BaseController
{
    @Override
    @Secured(roles = Role.ADMIN)
    public void load() {

        if (!AppEnvironment.isDocumentListForAdminEnabled()) {
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }

        // load documents in the user's sort order
        List<Book> books = ensureWriter();

        int bookCount = 0;
        int articleCount = 0;
        int visualCount = 0;
        int staticCount = 0;
        int blogCount = 0;

        // The else-if chain counts each book once, in the first matching category in the order
        // book, article, visual, static, blog. A book that matches none is not counted.
        for (Book book : books)
        {
            if (book.isBook()) {
                bookCount ++;
            } else if (book.isArticle()) {
                articleCount ++;
            } else if (book.isVisual()) {
                visualCount++;
            } else if (book.isStatic()) {
                staticCount++;
            } else if (book.isBlog()) {
                blogCount++;
            }
        }

        // document summary section
        HtmlWriter out = new HtmlWriter();

        // Only types with a non-zero count get a span, so an empty list yields an empty summary
        // span.
        out.openTag("span", "class", "summary");

        if (bookCount > 0) {
            out.openTag("span", "class", "book_type").appendMessage("label.book").appendRaw(": " + bookCount).openTag("/span");
        }
        if (articleCount > 0) {
            out.openTag("span", "class", "article_type").appendMessage("label.article").appendRaw(": " + articleCount).openTag("/span");
        }
        if (visualCount > 0) {
            out.openTag("span", "class", "visual_type").appendMessage("label.visual").appendRaw(": " + visualCount).openTag("/span");
        }
        if (staticCount > 0) {
            out.openTag("span", "class", "static_type").appendMessage("label.static").appendRaw(": " + staticCount).openTag("/span");
        }
        if (blogCount > 0) {
            out.openTag("span", "class", "blog_type").appendMessage("label.blog").appendRaw(": " + blogCount).openTag("/span");
        }

        out.openTag("/span");

        // The summary writer and the document table are handed to documents.jsp as request
        // attributes.
        request.setAttribute("summary", out);

        // document table section
        request.setAttribute("book_list", buildDocumentTable(books));

        forward("/book/documents.jsp");
    }

    /**
     * Sorts table list.
     */
    @Secured(roles = Role.ADMIN)
    public void sort()
    {
        if (!AppEnvironment.isDocumentListForAdminEnabled()) {
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }

        User user = getUser();
        // Preferences are saved before the books are reloaded, so the returned table already uses
        // the new order. Only the table text is written; the summary is not.
        user.setPreference("document_sort_mode", getParameter("sort_mode"));
        user.setPreference("document_sort_column", getParameter("sort_column"));

        List<Book> books = ensureWriter();

        writeText(buildDocumentTable(books).getText());
    }

    /**
     * Sets the ownership restriction for the given document.
     */
    @NoTransaction
    @Secured(roles = Role.ADMIN)
    public void setOwnership()
    {
        if (!AppEnvironment.isDocumentListForAdminEnabled()) {
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }

        Book book = BookUtils.findBook(getPathSegment(2));

        if (book != null) {
            // Ownership changes only when hasOwnerAccess returns false for the book id and its
            // PROJECT_ID. All BOOK_OWNER rows for the book are deleted first, so the new record
            // for the current user is the book's only owner entry.
            if (!AccessControl.hasOwnerAccess(book.getId(), book.<String>getValue("PROJECT_ID"))) {
                WhereCondition p = new WhereCondition();
                p.equalTo("TYPE", AccessControlType.BOOK_OWNER);
                p.equalTo("SUBJECT", book.getId());
                EntityDao.deleteWhere(AccessControl.class, p);

                AccessControl control = new AccessControl();
                control.forCurrentUser(AccessControlType.BOOK_OWNER, book);
                control.save2();
            }
        }

        // The whole page is rendered again whether or not the book was found or changed.
        load();
    }

    private DocumentTable buildDocumentTable(List<Book> books)
    {
        User user = getUser();
        return new DocumentTable(books, user);
    }

    private List<Book> ensureWriter()
    {
        //load user
        User user = getUser();

        // set mode
        SortDirection sortMode = ("asc".equals(user.getPreferenceOr("document_sort_mode", "asc"))) ? SortDirection.ASC : SortDirection.DESC;

        // set field
        OrderBy sortColumn = new OrderBy(user.getPreferenceOr("document_sort_column", "TITLE"), sortMode);

        // No filter is applied, so every book is returned, ordered by the saved column or by TITLE
        // when none is saved.
        return EntityDao.findByQuery(Book.class, sortColumn);
    }
}
