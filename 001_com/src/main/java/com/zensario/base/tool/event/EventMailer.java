/*
 * Base for event mails: subclasses build the subject and body for each user, and send turns these
 * into one mail of the configured type per recipient.
 */
package com.zensario.base.tool.event;

import com.zensario.base.domain.User;
import com.zensario.base.tool.mail.Mail;
import com.zensario.base.tool.mail.MailSender;
import com.zensario.base.tool.mail.MailType;

import java.util.ArrayList;
import java.util.Collection;

public abstract class EventMailer {

    /**
     * Only the constructor's single recipient is ever added.
     */
    private Collection<User> recipients = new ArrayList<>();
    private MailType mailType;

    protected EventMailer(User recipient, MailType mailType) {
        this.recipients.add(recipient);
        this.mailType = mailType;
    }

    public final void send() {
        for (User user : recipients) {
            Mail mail = new Mail();
            mail.setRecipient(user.getEmail());
            // Subject and body are built per user, so they can differ by recipient.
            mail.setSubject(buildSubject(user));
            mail.setType(this.mailType);
            mail.setMessage(buildContent(user));
            MailSender mailSender = new MailSender();
            // Each mail gets its own MailSender.
            mailSender.sendQuietly(mail);
        }
    }

    protected abstract String buildSubject(User user);

    protected abstract String buildContent(User user);
}
