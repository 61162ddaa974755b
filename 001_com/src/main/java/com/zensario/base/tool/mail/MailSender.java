/*
 * Sends a Mail over SMTP, reading host, credentials, sender and subject prefix from SystemSettings
 * on every send. doSend builds a Session and Transport, connects, builds the message from the Mail
 * and sends it, then records SUCCESS or FAIL on the Mail and saves it. Unless raw content is
 * enabled, the message is placed in the mail_template.txt resource along with the request
 * context's base URL as logo URL. send lets a failure propagate as a RuntimeException, and
 * sendQuietly swallows it; in both cases FAIL is saved first.
 */
package com.zensario.base.tool.mail;

import com.sun.mail.smtp.SMTPMessage;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.web.RequestContext;
import com.zensario.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;

import org.apache.commons.lang3.StringUtils;

/**
 * A class that sends an email to an e-mail address with the system-configured SMTP server.
 *
 * <p>When a mail fails to send, an error message will be logged.
 */
public class MailSender {

    private Logger logger = Logger.getLogger(MailSender.class.getName());
    private String logoUrl;
    private boolean subjectPrefixDisabled;
    private boolean rawContent;

    public MailSender() {
        this(new RequestContext().getBaseUrl(), false);
    }

    /**
     * Initiates this mail sender with the mail subject prefix specified on the system
     * settings disabled.
     */
    public MailSender(final boolean disableSubjectPrefix) {
        this(new RequestContext().getBaseUrl(), disableSubjectPrefix);
    }

    private MailSender(final String logoUrl, final boolean subjectPrefixDisabled) {
        this.logoUrl = logoUrl;
        this.subjectPrefixDisabled = subjectPrefixDisabled;
    }

    /**
     * From then on createMessage sends the Mail's message as the whole content instead of filling
     * the template.
     */
    public final void enableRawContent() {
        rawContent = true;
    }

    public final void sendQuietly(final Mail mail) {
        try {
            doSend(mail, true);
        } catch (Throwable t) {
            // ignored
        }
    }

    public final void send(final Mail mail) {
        doSend(mail, true);
    }

    private void doSend(final Mail mail, final boolean ignoreError) {
        Transport transport;
        Session session;
        SMTPMessage message;

        // Without a configured domain nothing is sent and the mail's state is left unchanged.
        if (!AppUtils.hasConfiguredDomain()) {
            return;
        }
        try {
            try {
                session = createSession();
                transport = createTransport(session);
                try {
                    transport.connect();

                    message = createMessage(session, mail);
                    message.saveChanges();
                    transport.sendMessage(message, message.getAllRecipients());
                } finally {
                    // Closes the transport even when building or sending the message fails.
                    transport.close();
                }
            }
            catch (Throwable t) {
                // Logs under the Mail's error key and wraps the failure in RuntimeException, so
                // the outer handler can rethrow it unchecked.
                logger.log(Level.WARNING, mail.getErrorMessage(), t);
                throw new RuntimeException(t);
            }
        } catch (Throwable t) {
            // FAIL is saved before rethrowing, so a caller of send still finds the outcome on the
            // mail.
            mail.setState(MailState.FAIL);
            mail.save();
            throw t;
        }
        mail.setState(MailState.SUCCESS);
        mail.save();
    }

    private static Session createSession() {
        // This is the system properties object itself, not a copy, so entries put by an earlier
        // call remain until overwritten or removed.
        Properties properties = System.getProperties();
        String username;
        Authenticator authenticator;

        username = SystemSettings.smtpUsername.get();
        properties.put("mail.smtp.host", SystemSettings.smtpHost.get());
        properties.put("mail.smtp.port", SystemSettings.smtpPort.getInteger());
        properties.put("mail.smtp.auth", "true");
        // The SSL and STARTTLS flags are written only when configured and removed otherwise.
        if (SystemSettings.smtpSupportSsl.isSet()) {
            properties.put("mail.smtp.ssl.enable", SystemSettings.smtpSupportSsl.get());
        } else {
            properties.remove("mail.smtp.ssl.enable");
        }
        if (SystemSettings.smtpSupportTsl.isSet()) {
            properties.put("mail.smtp.starttls.enable", SystemSettings.smtpSupportTsl.get());
        } else {
            properties.remove("mail.smtp.starttls.enable");
        }

        authenticator = new MailAuthenticator(username, SystemSettings.smtpPassword.get());
        return Session.getInstance(properties, authenticator);
    }

    private static Transport createTransport(final Session session) {
        try {
            return session.getTransport();
        } catch (NoSuchProviderException e) {
            throw new RuntimeException(e);
        }
    }

    private SMTPMessage createMessage(final Session session, final Mail mail) {
        SMTPMessage message;

        try {
            message = new SMTPMessage(session);
            // The sender address falls back to the SMTP username when mailFromAddress is blank,
            // and the display name falls back to that address when the Mail has none.
            String from = SystemSettings.mailFromAddress.get();
            if (StringUtils.isBlank(from)) {
                from = SystemSettings.smtpUsername.get();
            }
            String fromName = mail.getFromName();
            if (fromName == null) {
                fromName = from;
            }

            message.setFrom(createAddress(from, fromName));
            message.setRecipient(Message.RecipientType.TO, createAddress(mail.getRecipient(), mail.getName()));
            for (MailAddress bcc : mail.getBCCs()) {
                message.addRecipient(Message.RecipientType.BCC, bcc.toInternetAddress());
            }

            String subject = mail.getSubject();
            String subjectPrefix = SystemSettings.mailPrefix.get();
            // With prefix [X] and subject Hello the result is [X] Hello; a blank prefix or a
            // sender built with disableSubjectPrefix leaves the subject unchanged.
            if (subjectPrefixDisabled || StringUtils.isBlank(subjectPrefix)) {
                subjectPrefix = null;
            }
            if (subjectPrefix != null) {
                subject = subjectPrefix + " " + subject;
            }
            message.setSubject(subject);

            String content;
            if (rawContent) {
                content = mail.getMessage();
            } else {
                String baseContent = AppUtils.configHelper.readResource(MailSender.class, "mail_template.txt");
                // The logo placeholder becomes an empty string when mailExcludeImages is on and
                // the base URL given at construction otherwise; ${body} then takes the message
                // with FOR_DELETED tags stripped.
                content = baseContent.replace("${logo_url}", SystemSettings.mailExcludeImages.getBoolean() ? "" : logoUrl);
                content = content.replace("${body}", mail.getMessage());
            }
            message.setContent(content, "text/html; charset=UTF-8");
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        return message;
    }

    private static InternetAddress createAddress(final String address, final String name) {
        try {
            return new InternetAddress(address, name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
