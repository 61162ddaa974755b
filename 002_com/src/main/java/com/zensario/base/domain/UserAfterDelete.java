package com.zensario.base.domain;

import com.zensario.base.tool.mail.MailAccessControl;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;
import com.zensario.model.annotation.ModelVisitor;

public class UserAfterDelete implements ModelVisitor {

    @Override
    public final void visit(VersionedModel source) {
        User user = (User) source;

        UserCache.removeUser(user.getUserid());
        MailAccessControl.addAccessor(user);
        Favorite.deleteAllFor(user);
        Password.deleteByUser(user);
        UserToken.deleteByUser(user);

        WhereCondition condition = null;
        condition = new WhereCondition();
        condition.equalTo("CREATOR", user.getUserid());
        EntityDao.deleteWhere(Watch.class, condition);

        condition = new WhereCondition();
        condition.equalTo("USER_ID", user.getId());
        EntityDao.deleteWhere(UserGroup.class, condition);
    }
}
