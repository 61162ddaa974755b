/*
 * Visitor that casts the Model to Mail and calls prepareForPersist, cutting out FOR_DELETED
 * sections.
 */
package com.zensario.base.tool.mail;

import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

public class MailBeforePersist implements ModelVisitor {

    @Override
    public final void visit(final Model model) {
        Mail mail = (Mail) model;
        mail.prepareForPersist();
    }
}
