/*
 * MailAuthenticator supplies fixed SMTP credentials to javax.mail whenever the session asks for
 * authentication.
 */
package com.zensario.base.tool.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public final class MailAuthenticator extends Authenticator {
    private String username;
    private String password;

    public MailAuthenticator(String user, String password) {
        this.username = user;
        this.password = password;
    }

    public final PasswordAuthentication getPasswordAuthentication() {
        // A new PasswordAuthentication is built from the stored pair on every call.
        return new PasswordAuthentication(username, password);
    }
}
