/*
 * MailSendTask wraps one mail and sends it when the scheduler runs the task.
 */
package com.zensario.base.tool.mail;

import com.zensario.base.tool.scheduler.LoggingTask;

public final class MailSendTask extends LoggingTask {
    private Mail mail;

    private MailSendTask(Mail mail) {
        this.mail = mail;
    }

    @Override
    public final void execute() {
        (new MailSender()).send(mail);
    }
}
