/*
 * Builds a LicenseChecker for the book license from the number of non-visual books, counted once
 * when the builder is constructed, so every later create call reuses that count.
 */
package com.zensario.book.visual;

import com.zensario.base.domain.AppRegistry;
import com.zensario.base.license.License;
import com.zensario.book.domain.Book;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.quota.LicenseChecker;

public final class BookAppBuilder {

    private License license = AppRegistry.getLicense("book");
    private int bookId;

    public BookAppBuilder() {
        // Exclude visual books
        Condition condition = new Condition();
        condition.addNotEqual("TYPE", "VISUAL");

        // The field holds a count of books whose TYPE is not VISUAL, not a single book's id.
        bookId = ModelDao.countWhere(Book.class, condition);
    }

    public final LicenseChecker create() {
        return new LicenseChecker(license, bookId);
    }
}
