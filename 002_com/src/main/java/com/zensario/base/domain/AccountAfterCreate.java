package com.zensario.base.domain;

import com.zensario.base.mail.AccountMailSender;
import com.zensario.model.VersionedModel;
import com.zensario.model.annotation.ModelVisitor;
import com.zensario.util.AppEnvironment;

public class AccountAfterCreate
    implements ModelVisitor
{
    @Override
    public final void visit(VersionedModel domainModel)
    {
        if(!AppEnvironment.isServiceMode())
        {
            return;
        } else
        {
            Account tempAccount = (Account)domainModel;
            if(!"systemcare".equals(tempAccount.getReferrer()))
            {
                new AccountMailSender().send(tempAccount);
            }
            return;
        }
    }
}
