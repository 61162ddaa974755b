/*
 * Sends the welcome mail for an account, but only in service mode and only when the referrer is
 * not "systemcare".
 */
package com.zensario.base.domain;

import com.zensario.base.mail.AccountMailSender;
import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;
import com.zensario.util.AppUtils;

public class AccountAfterCreate
    implements ModelVisitor
{
    @Override
    public final void visit(Model domainModel)
    {
        if(!AppUtils.isServiceMode())
        {
            return;
        } else
        {
            Account tempAccount = (Account)domainModel;
            // A null referrer still gets the mail, since the comparison runs on the literal.
            if(!"systemcare".equals(tempAccount.getReferrer()))
            {
                new AccountMailSender().sendWelcome(tempAccount);
            }
            return;
        }
    }
}
