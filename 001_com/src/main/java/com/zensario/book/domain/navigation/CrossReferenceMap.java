/*
 * Web component whose text is the contents of its internal string buffer.
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.web.html.WebComponent;

public class CrossReferenceMap extends WebComponent {

    private StringBuilder buffer = new StringBuilder();

    @Override
    public String getText() {
        return this.buffer.toString();
    }

}
