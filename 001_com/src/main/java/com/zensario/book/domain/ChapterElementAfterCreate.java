package com.zensario.book.domain;

import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;
import com.zensario.task.domain.Todo;

public class ChapterElementAfterCreate implements ModelVisitor {

    @Override
    public final void visit(final Model model) {
        final ChapterElement element = (ChapterElement) model;
        if ("proofreading".equals(element.getType())) {
            final Todo todo = new Todo(element);
            todo.save();
        }
    }
}
