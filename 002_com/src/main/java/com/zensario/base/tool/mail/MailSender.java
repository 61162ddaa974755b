/*
 * MailSender delivers a Mail over SMTP with STARTTLS, using host, port, credentials, sender
 * address and subject prefix taken from AppSettings. doSend opens a session and transport, builds
 * the message through buildMessage, sends it, and in every case records SUCCESS or FAIL on the
 * mail and saves it. send swallows failures, while sendOrThrow rethrows them wrapped in
 * RuntimeException. The HTML body is the mail_template.txt resource with the logo URL and the
 * mail's message filled in.
 */
package com.zensario.base.tool.mail;

import com.sun.mail.smtp.SMTPMessage;
import com.sun.mail.smtp.SMTPSSLTransport;
import com.sun.net.ssl.internal.ssl.Provider;
import com.zensario.base.domain.AppSettings;
import com.zensario.base.web.BrandName;
import com.zensario.util.AppEnvironment;

import java.io.UnsupportedEncodingException;
import java.security.Security;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Session;
import javax.mail.URLName;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.lang3.StringUtils;

public class MailSender {
    private Logger logger = Logger.getLogger(MailSender.class.getName());
    /**
     * Substituted for ${logo_url} in the template; the public constructor takes it from BrandName.
     */
    private String logoUrl;
    /**
     * When true, prefixSubject leaves the subject unchanged.
     */
    private boolean skipSubjectPrefix;

    public MailSender() {
        this(new BrandName().getLogoUrl(), false);
    }

    private MailSender(boolean skipSubjectPrefix) {
        this(new BrandName().getLogoUrl(), skipSubjectPrefix);
    }

    private MailSender(String logoUrl, boolean skipSubjectPrefix) {
        this.logoUrl = logoUrl;
        this.skipSubjectPrefix = skipSubjectPrefix;
    }

    public final void send(Mail mail) {
        try {
            doSend(mail, true);
        } catch (Throwable e) {

        }
    }

    public final void sendOrThrow(Mail mail) {
        doSend(mail, true);
    }

    private void doSend(Mail mail, boolean ntls) {
        boolean isSuccess = false;
        try {
            // Without a configured environment nothing is sent, isSuccess stays false, and the
            // mail is still saved as FAIL.
            if (AppEnvironment.hasConfiguredValue()) {
                Properties props = new Properties();
                props.put("mail.transport.protocol", "smtp");
                props.put("mail.smtp.starttls.enable", "true");
                props.put("mail.smtp.host", AppSettings.smtpHost.get());
                props.put("mail.smtp.auth", "true");
                MailAuthenticator auth = new MailAuthenticator(
                AppSettings.smtpUsername.get(), AppSettings.smtpPassword.get());
                // Security.addProvider returns -1 without adding anything when a provider of that
                // name is already installed, so repeated sends do not stack providers.
                Security.addProvider(new Provider());
                Session _session = Session.getInstance(props, auth);
                URLName url = new URLName("smtp", AppSettings.smtpHost.get(),
                AppSettings.smtpPort.getInteger(),
                "", "", "");
                SMTPSSLTransport transport = new SMTPSSLTransport(_session, url);
                transport.setStartTLS(true);
                SMTPSSLTransport t = transport;

                try {
                    t.connect();
                    SMTPMessage msg = buildMessage(_session, mail);
                    t.sendMessage(msg, msg.getAllRecipients());
                } finally {
                    // The transport is closed even when sending fails; an exception from close
                    // also counts as a failure.
                    t.close();
                }
                // Set only after a send and close that both completed normally.
                isSuccess = true;
            }
        } catch (Throwable e) {
            logger.log(Level.WARNING, mail.getErrorMessage(), e);
            throw new RuntimeException(e);
        } finally {
            // Runs after the catch rethrows, so the outcome is persisted before the exception
            // reaches the caller.
            if (isSuccess) {
                mail.setState(MailState.SUCCESS);
            }
            else {
                mail.setState(MailState.FAIL);
            }
            mail.save2();
        }
    }

    private static Session createSession() {
        Properties props = new Properties();
        props.put("mail.transport.protocol", "smtp");
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.host", AppSettings.smtpHost.get());
        props.put("mail.smtp.auth", "true");
        MailAuthenticator auth = new MailAuthenticator(
                AppSettings.smtpUsername.get(), AppSettings.smtpPassword.get());
        Security.addProvider(new Provider());
        Session _session = Session.getInstance(props, auth);
        return _session;
    }

    private static SMTPSSLTransport createTransport(Session _session) {

        // Builds the same transport as doSend: configured host and port, with STARTTLS switched
        // on.
        URLName url = new URLName("smtp", AppSettings.smtpHost.get(),
                AppSettings.smtpPort.getInteger(),
                "", "", "");
        SMTPSSLTransport transport = new SMTPSSLTransport(_session, url);
        transport.setStartTLS(true);
        return transport;
    }

    private SMTPMessage buildMessage(Session _session, Mail mail) {
        SMTPMessage msg;
        try {
            msg = new SMTPMessage(_session);
            msg.setFrom(fromAddress(mail));
            // Only one TO recipient is set; any further addresses come from the BCC list.
            msg.setRecipient(MimeMessage.RecipientType.TO, toAddress(mail));
            for (Iterator i = mail.getBCCs().iterator(); i.hasNext();) {
                MailAccessControl e = (MailAccessControl) i.next();
                msg.addRecipient(MimeMessage.RecipientType.BCC,
                        e.toInternetAddress());
            }
            msg.setSubject(prefixSubject(mail.getSubject()));
            msg.setContent(renderBody(mail), "text/html; charset=UTF-8");
        } catch (Exception e) {
            // Any address, encoding or content error surfaces as an unchecked exception, which
            // doSend then logs and rethrows.
            throw new RuntimeException(e);
        }
        return msg;
    }

    private InternetAddress fromAddress(Mail mail) {
        String _email = AppSettings.mailFromAddress.get();
        // A blank sender address setting falls back to the SMTP user name.
        if (StringUtils.isBlank(_email)) _email = AppSettings.smtpUsername.get();
        String fromName = mail.getFromName();
        // Without a from-name, the address itself is shown as the display name.
        if (fromName == null) fromName = _email;
        return newAddress(_email, fromName);
    }

    private InternetAddress toAddress(Mail mail) {
        return newAddress(mail.getRecipient(), mail.getName());
    }

    private String renderBody(Mail mail) {
        // The template is read again on every send; replace substitutes every occurrence of each
        // placeholder.
        String template = AppEnvironment.context.readResource(MailSender.class, "mail_template.txt");
        template = template.replace("${logo_url}", logoUrl);
        template = template.replace("${body}", mail.getMessage());
        return template;
    }

    private static InternetAddress newAddress(String email, String personal) {
        try {
            return new InternetAddress(email, personal, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private String prefixSubject(String subject) {
        String prefix = AppSettings.mailPrefix.get();
        // With prefix "[App]" and subject "Hi" the result is "[App] Hi"; a blank prefix leaves the
        // subject as it is.
        if (!skipSubjectPrefix && StringUtils.isNotBlank(prefix)) {
            subject = prefix + " " + subject;
        }
        return subject;
    }
}
