package com.zensario.task.domain;

import com.zensario.model.AccessControls;
import com.zensario.model.Model;
import com.zensario.model.lifecycle.ModelListener;

public class FilterBeforeDelete implements ModelListener {

    @Override
    public final <M extends Model> void handle(M model) {
        // Removes the filter's access controls before it is deleted.
        AccessControls.deleteBySubject((Filter) model);
    }

}
