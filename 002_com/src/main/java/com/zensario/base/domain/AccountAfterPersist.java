/*
 * Refreshes the Users entry for a saved account by reloading it through ModelDao by id and storing
 * its getUser() under its e-mail.
 */
package com.zensario.base.domain;

import com.zensario.model.ModelDao;
import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

public class AccountAfterPersist
    implements ModelVisitor
{

    public AccountAfterPersist()
    {
    }

    @Override
    public final void visit(Model domainModel)
    {
        Account account;
        Users.putUser((account = ModelDao.findById(Account.class, domainModel.getId())).getEmail(), account.getUser());
    }
}
