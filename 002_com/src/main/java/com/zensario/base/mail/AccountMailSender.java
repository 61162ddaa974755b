/*
 * Sends a welcome mail for a new account, but only when the application runs in a servlet
 * container. The mail is built from the account's address and name, plus subject and body
 * templates chosen by the account's locale, with the name filled into the body.
 */
package com.zensario.base.mail;

import com.zensario.base.domain.Account;
import com.zensario.base.tool.mail.Mail;
import com.zensario.base.tool.mail.MailAccessControl;
import com.zensario.base.tool.mail.MailSender;
import com.zensario.base.tool.mail.MailTemplates;
import com.zensario.base.tool.mail.MailType;
import com.zensario.util.AppEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountMailSender
{

    public final void send(Account account)
    {
        // Outside a servlet container the call does nothing, and no mail is built.
        if (AppEnvironment.isServletContainer())
            new MailSender().send(buildWelcomeMail(account));
    }

    private static Mail buildWelcomeMail(Account account)
    {
        Mail mail = new Mail();
        mail.setValue(account.getEmail());
        mail.setName(account.getName());
        // A blind copy is added only when service mode and production mode both hold.
        if (AppEnvironment.isServiceMode() && AppEnvironment.isProductionMode())
            mail.addBcc(new MailAccessControl("all@mail.example", "All"));

        String subject = MailTemplates.getSubjectTemplate("welcome", account.getLocale(), AccountMailSender.class);
        mail.setSubject(subject);

        mail.setType(MailType.ACCOUNT_NEW);

        String message = MailTemplates.getBodyTemplate("welcome", account.getLocale(), AccountMailSender.class);
        // Every literal ${name} is replaced. Pattern.quote keeps the dollar sign and braces from
        // acting as regex syntax, and quoteReplacement keeps a $ or backslash in the name, as in
        // A$1, from being read as a group reference.
        message = message.replaceAll(Pattern.quote("${name}"), Matcher.quoteReplacement(account.getName()));
        mail.setMessage(message);

        return mail;
    }
}
