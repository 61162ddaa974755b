/*
 * Holds the id, lowercased type and display name of a book or web page, with a hit count that
 * starts at zero and grows through increment.
 */
package com.zensario.analytics.domain;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.page.WebPage;

final public class ContentStat implements Comparable {
    private String id;
    private String type;
    private String name;
    private long count;

    ContentStat(Book book) {
        id = book.getId();
        // A type printing as ABC is stored as abc.
        type = book.getType().toString().toLowerCase();
        name = book.getEscapedTitle(EscapeMode.MD);        
    }

    ContentStat(WebPage aPage) {
        id = aPage.getId();
        type = aPage.getType().toString().toLowerCase();
        name = aPage.getName();
    }

    public final String getId() {
        return id;
    }

    public final String getType() {
        return type;
    }

    public final String getName() {
        return name;
    }
    
    final void increment() {
        count++;
    }

    public final long getCount() {
        return count;
    }

    /**
     * Orders by name only, so stats with equal names compare as 0 whatever their counts; any other
     * class throws ClassCastException.
     */
    @Override
    public final int compareTo(Object o) {
        ContentStat other = (ContentStat) o;
        return this.name.compareTo(other.name);
    }
    
}
