/*
 * Renders an administrator view of every book, with a per-type count summary and a sortable
 * document table. Each action is limited to the admin role and also answers unauthorized while the
 * supportDocumentListForAdmin setting is false. Sorting is stored as user preferences, which
 * loadBooks reads back on every render, so load, sort and setOwnership all show the same order.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.html.DocumentTable;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;

import java.util.List;

/**
 * Lists documents for administrators.
 *
 */
@Route(value = "/document_list")
public class DocumentListController extends RequestController {

    @Override
    @AccessControl2(roles = Role.ADMIN)
    public void load() {
        if (SystemSettings.supportDocumentListForAdmin.isFalse()) {
            sendUnauthorized();
            return;
        }
        // Each book counts toward the first type it matches in the chain below, so a book that
        // matches none adds to no counter.
        int bookCount = 0;
        int topicCount = 0;
        int articleCount = 0;
        int staticCount = 0;
        int blogCount = 0;
        int videoCount = 0;
        int memoCount = 0;
        int visualCount = 0;
        var books = loadBooks();
        for (var book : books) {
            if (book.isBook()) {
                bookCount++;
            } else if (book.isTopicDocument()) {
                topicCount++;
            } else if (book.isArticle()) {
                articleCount++;
            } else if (book.isStatic()) {
                staticCount++;
            } else if (book.isBlog()) {
                blogCount++;
            } else if (book.isVideo()) {
                videoCount++;
            } else if (book.isMemo()) {
                memoCount++;
            } else if (book.isVisual()) {
                visualCount++;
            }
        }
        // Emits one labelled span per type with a nonzero count inside a summary span, with
        // openTag("/span") writing each closing tag; with no books, only the empty summary span
        // remains.
        var html = new HtmlBuilder().openTag("span", "class", "summary");
        if (bookCount > 0) {
            html.openTag("span", "class", "book_type")
                    .localizedText("label.book")
                    .appendText(": " + bookCount)
                    .openTag("/span");
        }
        if (topicCount > 0) {
            html.openTag("span", "class", "topic_document_type")
                    .localizedText("label.topic_document")
                    .appendText(": " + topicCount)
                    .openTag("/span");
        }
        if (articleCount > 0) {
            html.openTag("span", "class", "article_type")
                    .localizedText("label.article")
                    .appendText(": " + articleCount)
                    .openTag("/span");
        }
        if (staticCount > 0) {
            html.openTag("span", "class", "static_type")
                    .localizedText("label.static")
                    .appendText(": " + staticCount)
                    .openTag("/span");
        }
        if (blogCount > 0) {
            html.openTag("span", "class", "blog_type")
                    .localizedText("label.blog")
                    .appendText(": " + blogCount)
                    .openTag("/span");
        }
        if (videoCount > 0) {
            html.openTag("span", "class", "video_type")
                    .localizedText("label.video")
                    .appendText(": " + videoCount)
                    .openTag("/span");
        }
        if (memoCount > 0) {
            html.openTag("span", "class", "memo_type")
                    .localizedText("label.memo")
                    .appendText(": " + memoCount)
                    .openTag("/span");
        }
        if (visualCount > 0) {
            html.openTag("span", "class", "visual_type")
                    .localizedText("label.visual")
                    .appendText(": " + visualCount)
                    .openTag("/span");
        }
        html.openTag("/span");

        // The summary and the table reach documents.jsp as request attributes.
        request.setAttribute("summary", html);
        request.setAttribute("book_list", createTable(books));
        forward("/book/documents.jsp");
    }

    @AccessControl2(roles = Role.ADMIN)
    public void sort() {
        if (SystemSettings.supportDocumentListForAdmin.isFalse()) {
            sendUnauthorized();
            return;
        }
        var user = getUser();
        // The parameters are stored before reloading, so the returned table text already uses the
        // new order.
        user.setPreference("document_sort_mode", getParameter("sort_mode"));
        user.setPreference("document_sort_column", getParameter("sort_column"));
        var table = createTable(loadBooks());
        writeText(table.getText());
    }

    @NoTransaction
    @AccessControl2(roles = Role.ADMIN)
    public void setOwnership() {
        if (SystemSettings.supportDocumentListForAdmin.isFalse()) {
            sendUnauthorized();
            return;
        }
        var book = BookRepository.findBook(getPathSegment(2));
        if (book != null) {
            // The grant happens only when the checker finds no owner access, so a user who is
            // already an owner gets no new grant.
            if (!new BookAccessChecker(book, AccessControlType.BOOK_OWNER).accessible()) {
                new AccessControl().grantToCurrentUser(AccessControlType.BOOK_OWNER, book).save();
            }
        }
        // Runs even when the book is not found and re-renders the full list; load repeats the
        // setting check.
        load();
    }

    private DocumentTable createTable(List<Book> books) {
        var user = getUser();
        // DocumentTable receives the list already sorted by loadBooks, together with the current
        // user.
        var table = new DocumentTable(books, user);
        return table;
    }

    private List<Book> loadBooks() {
        var user = getUser();
        // Only the exact value asc sorts ascending, and any other stored mode sorts descending;
        // without preferences the order is ascending by TITLE.
        var sortMode = user.getPreference("document_sort_mode", "asc");
        var sortType = "asc".equals(sortMode) ? SortType.ASC : SortType.DESC;
        var sortColumn = user.getPreference("document_sort_column", "TITLE");
        return ModelDao.findAllSorted(Book.class, new SortOrder(sortColumn, sortType));
    }
}
