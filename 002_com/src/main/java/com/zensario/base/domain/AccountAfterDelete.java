package com.zensario.base.domain;

import com.zensario.model.VersionedModel;
import com.zensario.model.annotation.ModelVisitor;

public class AccountAfterDelete
    implements ModelVisitor
{

    public AccountAfterDelete()
    {
    }

    @Override
    public final void visit(VersionedModel domainModel)
    {
        Account account;
        UserCache.removeUser((account = (Account)domainModel).getEmail());
    }
}
