package com.zensario.visual.quota;

import com.zensario.base.domain.ModuleRegistry;
import com.zensario.base.license.License;
import com.zensario.book.domain.Book;
import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;
import com.zensario.quota.QuotaGate;

public final class VisualQueryFactory {

    private License store;
    private int count;

    public VisualQueryFactory() {
        store = ModuleRegistry.getModuleRoot("visual");
        WhereCondition condition = new WhereCondition();
        condition.equalTo("TYPE", "VISUAL");
        count = EntityDao.countWhere(Book.class, condition);
    }

    public final QuotaGate createQuery() {
        return new QuotaGate(store, count);
    }
}
