package com.zensario.base.tool.mail;

import com.zensario.model.Model;
import com.zensario.model.listener.ModelListener;

public class MailBeforePersist implements ModelListener {

    @Override
    public final <M extends Model> void onBeforePersist(final M model) {
        // This listener is attached to Mail through @BeforePersist. Any other model type fails
        // this cast.
        Mail mail = (Mail) model;
        mail.prepareForPersist();
    }
}
