/*
 * Creates QuotaGate objects from the book module's License and the number of books whose TYPE is
 * not VISUAL, both read once in the constructor.
 */
package com.zensario.book.listing;

import com.zensario.base.domain.AppRegistry;
import com.zensario.base.license.License;
import com.zensario.book.domain.Book;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;
import com.zensario.quota.QuotaGate;

public final class BookListingProvider {
    
    private License cache;
    private int count;
    
    public BookListingProvider() {
        this.cache = AppRegistry.getModuleRoot("book");
        
        Condition condition = new Condition();
        condition.notEqualTo("TYPE","VISUAL");
        // The count is taken once here, so every gate from create shares this snapshot and does
        // not see books added later.
        this.count = ModelDao.countWhere(Book.class, condition);
    }
    
    public final QuotaGate create() {
        return new QuotaGate(this.cache,count);
    }
    
}
