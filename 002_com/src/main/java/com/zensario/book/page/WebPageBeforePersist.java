/*
 * Casts the visited model to WebPage and calls doUpdate, which fills only unsaved TEMPLATE pages.
 */
package com.zensario.book.page;

import com.zensario.model.VersionedModel;
import com.zensario.model.annotation.ModelVisitor;

public class WebPageBeforePersist implements ModelVisitor
{
    @Override
    public final void visit(VersionedModel object)
    {
        WebPage page = (WebPage)object;
        page.doUpdate();
    }
}
