/*
 * Sets up the sidebar's page panel: the book-owner access check decides the accessible flag given
 * to GroupListPanel, and the book's page tree and the "create page" label key are then set on that
 * panel.
 */
package com.zensario.visual.html;

import com.zensario.base.domain.AccessControlType;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.visual.domain.VisualPage;

public class VisualPageMenu extends GroupListPanel {

    public VisualPageMenu(Book book) {
        super(new BookAccessChecker(book, AccessControlType.BOOK_OWNER).accessible());
        setTree(VisualPage.buildTree(book));
        setCreateItemLabel("label.create_page");
    }
}
