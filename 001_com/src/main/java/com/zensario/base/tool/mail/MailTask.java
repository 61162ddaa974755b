package com.zensario.base.tool.mail;

import com.zensario.base.tool.scheduler.LoggingTask;

/**
 * A task that sends a mail.
 */
public class MailTask extends LoggingTask {

    private Mail mail;

    @Override
    public final void execute() {
        // This uses the default sender, so both the subject prefix and the mail template apply.
        new MailSender().send(mail);
    }
}
