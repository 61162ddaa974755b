package com.zensario.base.tool.mail;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.InternetAddress;

/**
 * An e-mail address that has the address and the name of a user.
 */
public final class MailAddress {

    private String address;
    private String personal;

    public MailAddress(final String address, final String personal) {
        this.address = address;
        this.personal = personal;
    }

    /**
     * The personal name is encoded as UTF-8. The checked encoding exception is declared, so
     * callers must handle it.
     */
    public final InternetAddress toInternetAddress() throws UnsupportedEncodingException {
        return new InternetAddress(address, personal, "UTF-8");
    }
}
