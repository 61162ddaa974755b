package com.zensario.base.tool.mail;

import com.zensario.base.tool.schedule.SafeTask;

public final class MailSendTask extends SafeTask {
    private Mail mail;

    private MailSendTask(Mail mail) {
        this.mail = mail;
    }

    @Override
    public final void doRun() {
        (new MailSender()).sendOrThrow(mail);
    }
}
