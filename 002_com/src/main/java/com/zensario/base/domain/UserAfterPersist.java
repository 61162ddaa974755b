/*
 * Visitor that User's @TypeMapping names. It reloads the user by id from the store and registers
 * that copy with Users under its userid.
 */
package com.zensario.base.domain;

import com.zensario.model.ModelDao;
import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

public class UserAfterPersist implements ModelVisitor {

    @Override
    public final void visit(Model source) {
        User user = ModelDao.findById(User.class, source.getId());
        Users.putUser(user.getUserid(), user);
    }
}
