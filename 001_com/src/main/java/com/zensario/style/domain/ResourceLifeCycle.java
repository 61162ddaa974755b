package com.zensario.style.domain;

import com.zensario.model.Model;
import com.zensario.model.lifecycle.ModelListener;

/**
 * Hooked to saving and deleting a Resource. Any change drops every cached resolution.
 */
public class ResourceLifeCycle implements ModelListener {

    @Override
    public final <M extends Model> void handle(M model) {
        ResourceCache.getInstance().clear();
    }

}
