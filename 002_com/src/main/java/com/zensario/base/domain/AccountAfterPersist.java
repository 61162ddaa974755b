package com.zensario.base.domain;

import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.model.annotation.ModelVisitor;

public class AccountAfterPersist
    implements ModelVisitor
{

    public AccountAfterPersist()
    {
    }

    @Override
    public final void visit(VersionedModel domainModel)
    {
        Account account;
        UserCache.putUser((account = (Account)EntityDao.findFirstById(Account.class, domainModel.getId())).getEmail(), account.getUser());
    }
}
