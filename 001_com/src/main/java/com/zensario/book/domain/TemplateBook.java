/*
 * A Book that stands for a template chapter. Its id is the chapter's book id, its title is the
 * name of the Project stored under that id, and its type is always TEMPLATE.
 */
package com.zensario.book.domain;

import com.zensario.model.ModelDao;
import com.zensario.project.Project;

public class TemplateBook extends Book {

    private static final long serialVersionUID = -8580982057012681192L;

    private Chapter template;

    public TemplateBook(Chapter template) {
        this.template = template;
    }

    @Override
    public String getId() {
        return template.getBookId();
    }

    @Override
    public String getTitle() {
        // The title is looked up from storage on each call, not held in the object.
        Project project = ModelDao.findById(Project.class, getId());
        return project.getName();
    }

    @Override
    public DocumentType getType() {
        return DocumentType.TEMPLATE;
    }
}
