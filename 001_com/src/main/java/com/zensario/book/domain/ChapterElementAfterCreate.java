package com.zensario.book.domain;

import com.zensario.model.Model;
import com.zensario.model.listener.ModelListener;
import com.zensario.task.domain.Todo;

public class ChapterElementAfterCreate implements ModelListener {

    @Override
    public final <M extends Model> void afterCreate(final M model) {
        final ChapterElement element = (ChapterElement) model;
        if ("proofreading".equals(element.getType())) {
            final Todo todo = new Todo(element);
            todo.save();
        }
    }
}
