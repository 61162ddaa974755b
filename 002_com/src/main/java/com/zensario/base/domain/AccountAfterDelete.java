/*
 * Removes the account's user entry from Users, keyed by the account's e-mail.
 */
package com.zensario.base.domain;

import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

public class AccountAfterDelete
    implements ModelVisitor
{

    public AccountAfterDelete()
    {
    }

    @Override
    public final void visit(Model domainModel)
    {
        Users.removeUser(((Account)domainModel).getEmail());
    }
}
