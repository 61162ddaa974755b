/*
 * The visitor is named by Mail's TypeProvider annotation and strips deleted sections from the
 * body.
 */
package com.zensario.base.tool.mail;

import com.zensario.model.VersionedModel;
import com.zensario.model.annotation.ModelVisitor;

public class MailBeforePersist implements ModelVisitor {
    @Override
    public final void visit(VersionedModel m) {
        ((Mail) m).removeDeletedSections();
    }
}
