/*
 * Empties the shared ResourceCache whenever a model is visited, so cached font and numbering
 * lookups are computed again.
 */
package com.zensario.style.domain;

import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

public class ResourceLifeCycle implements ModelVisitor {

    @Override
    public final void visit(Model model) {
        ResourceCache.getInstance().clear();
    }

}
