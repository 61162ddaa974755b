/*
 * Counts Book rows whose TYPE is "VISUAL" once, at construction. It pairs that count with the
 * "visual" license in a LicenseChecker.
 */
package com.zensario.visual.stats;

import com.zensario.base.domain.AppRegistry;
import com.zensario.base.license.License;
import com.zensario.book.domain.Book;
import com.zensario.quota.LicenseChecker;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

public final class VisualBookCount {

    private License license = AppRegistry.getLicense("visual");
    private int bookCount;

    public VisualBookCount() {
        Condition count = new Condition();
        count.addEqual("TYPE", "VISUAL");
        bookCount = ModelDao.countWhere(Book.class, count);
    }

    /**
     * Reuses the count taken in the constructor; a fresh count needs a new instance.
     */
    public final LicenseChecker toInfo() {
        return new LicenseChecker(license, bookCount);
    }
}
