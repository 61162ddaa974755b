package com.zensario.base.domain;

import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.model.annotation.ModelVisitor;

public class UserAfterPersist implements ModelVisitor {

    @Override
    public final void visit(VersionedModel source) {
        User user = (User) EntityDao.findFirstById(User.class, source.getId());
        UserCache.putUser(user.getUserid(), user);
    }
}
