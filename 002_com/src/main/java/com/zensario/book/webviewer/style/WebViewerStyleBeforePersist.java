/*
 * Before a style is stored, clears the NamedBuffer instances, then serializes the style's
 * StyleSheet into cssContent through applyInsertHook.
 */
package com.zensario.book.webviewer.style;

import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

public class WebViewerStyleBeforePersist implements ModelVisitor {
    @Override
    public final void visit(final Model result) {
        NamedBuffer.clearInstances();
        WebViewerStyle self;
        self = (WebViewerStyle) result;
        self.applyInsertHook();
    }
}
