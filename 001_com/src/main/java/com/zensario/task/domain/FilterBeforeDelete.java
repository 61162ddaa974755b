/*
 * Deletes the access-control rows whose subject is the filter being removed; the model must be a
 * Filter.
 */
package com.zensario.task.domain;

import com.zensario.model.AccessControls;
import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

public class FilterBeforeDelete implements ModelVisitor {

    @Override
    public final void visit(Model model) {
        AccessControls.deleteBySubject((Filter) model);
    }

}
