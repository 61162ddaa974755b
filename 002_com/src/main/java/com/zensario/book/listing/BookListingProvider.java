package com.zensario.book.listing;

import com.zensario.base.domain.ModuleRegistry;
import com.zensario.base.license.License;
import com.zensario.book.domain.Book;
import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;
import com.zensario.quota.QuotaGate;

public final class BookListingProvider {
    
    private License cache;
    private int count;
    
    public BookListingProvider() {
        this.cache = ModuleRegistry.getModuleRoot("book");
        
        WhereCondition condition = new WhereCondition();
        condition.notEqualTo("TYPE","VISUAL");
        this.count = EntityDao.countWhere(Book.class, condition);
    }
    
    public final QuotaGate create() {
        return new QuotaGate(this.cache,count);
    }
    
}
