/*
 * Builds quota gates for the visual module from the module's license root and the number of books
 * of type VISUAL. Both values are read once in the constructor, so every gate from one instance
 * uses that same count.
 */
package com.zensario.visual.quota;

import com.zensario.base.domain.AppRegistry;
import com.zensario.base.license.License;
import com.zensario.book.domain.Book;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;
import com.zensario.quota.QuotaGate;

public final class VisualQueryFactory {

    private License store;
    private int count;

    public VisualQueryFactory() {
        store = AppRegistry.getModuleRoot("visual");
        Condition condition = new Condition();
        condition.equalTo("TYPE", "VISUAL");
        count = ModelDao.countWhere(Book.class, condition);
    }

    public final QuotaGate createQuery() {
        return new QuotaGate(store, count);
    }
}
