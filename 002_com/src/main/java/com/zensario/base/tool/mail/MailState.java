/*
 * MailState holds the two delivery outcomes that MailSender records after each send attempt.
 */
package com.zensario.base.tool.mail;

public enum MailState {
    SUCCESS, FAIL;

    private MailState() {
    }

}
