/*
 * Builds and sends the welcome email for a new account: it fills a Mail with the account's email
 * and name, a subject, the ACCOUNT_NEW type and an HTML body rendered from WelcomeMail, then hands
 * it to MailSender.
 */
package com.zensario.base.mail;

import com.zensario.base.domain.Account;
import com.zensario.base.tool.mail.Mail;
import com.zensario.base.tool.mail.MailAddress;
import com.zensario.base.tool.mail.MailSender;
import com.zensario.base.tool.mail.MailType;
import com.zensario.util.AppUtils;

public class AccountMailSender {

    /**
     * 가입 환영 메일을 전송한다.
     */
    public final void sendWelcome(Account encryptUser) {
        // Nothing is built or sent unless AppUtils reports a Tomcat deployment.
        if (AppUtils.isTomcatDeployed()) {
            MailSender mailSender = new MailSender(true);
            mailSender.enableRawContent();

            Mail mail = new Mail();
            mail.setRecipient(encryptUser.getEmail());
            mail.setName(encryptUser.getName());
            // The extra Bcc recipient is added only when service mode and production both hold.
            if (AppUtils.isServiceMode() && AppUtils.isProduction()) {
                mail.addBcc(new MailAddress("all@daonsoft.example", "All"));
            }
            mail.setSubject("다온소프트에 오신 것을 환영합니다.");
            mail.setType(MailType.ACCOUNT_NEW);
            WelcomeMail welcomeMail = new WelcomeMail(encryptUser.getName());
            mail.setMessage(welcomeMail.build().toHtml());
            mailSender.sendQuietly(mail);
        }
    }
}
