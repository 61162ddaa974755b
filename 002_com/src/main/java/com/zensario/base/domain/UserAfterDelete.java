/*
 * Visitor that User's @TypeBinding names; given a User, it removes data tied to that user. This
 * covers the Users entry, favorites, password rows, tokens, watches created under the userid and
 * group memberships. Watches are matched by the userid in CREATOR, while passwords, tokens and
 * group rows use the internal id.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.mail.MailAccessControl;
import com.zensario.model.ModelDao;
import com.zensario.model.Model;
import com.zensario.model.Condition;
import com.zensario.model.annotation.ModelVisitor;

public class UserAfterDelete implements ModelVisitor {

    @Override
    public final void visit(Model source) {
        User user = (User) source;

        Users.removeUser(user.getUserid());
        MailAccessControl.addAccessor(user);
        Favorite.deleteAllFor(user);
        Password.deleteByUser(user);
        UserToken.deleteByUser(user);

        Condition condition = null;
        condition = new Condition();
        condition.equalTo("CREATOR", user.getUserid());
        ModelDao.deleteWhere(Watch.class, condition);

        condition = new Condition();
        condition.equalTo("USER_ID", user.getId());
        ModelDao.deleteWhere(UserGroup.class, condition);
    }
}
