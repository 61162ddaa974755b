/*
 * After a style is loaded, rebuilds its editable StyleSheet by parsing the cssContent text that
 * applyInsertHook stored.
 */
package com.zensario.book.webviewer.style;

import com.zensario.base.tool.css.CssParser;
import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

public class WebViewerStyleAfterFind implements ModelVisitor {
    @Override
    public final void visit(Model entity) {
        WebViewerStyle self;
        self = (WebViewerStyle) entity;

        self.setCss(new CssParser(self.getCssContent()).parse());
    }
}
