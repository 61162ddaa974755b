/*
 * Replaces a user's group memberships: every UserGroup row with the user's id is deleted when the
 * user is persistent, then one row is saved for each given name.
 */
package com.zensario.base.domain;

import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

public final class UserGroupAssigner {

    private User user;

    public UserGroupAssigner(User user) {
        this.user = user;
    }

    public final void assignGroups(String... names) {
        // delete mapping for current user first
        if (user.isPersistent()) {
            Condition cond = new Condition();
            cond.addEqual("USER_ID", user.getId());

            ModelDao.deleteWhere(UserGroup.class, cond);
        }

        // Null names leave the user with no groups; a repeated name saves a repeated row.
        if (names == null)
            return;

        // add mapping for each given group name
        for (String name : names) {
            UserGroup newGroup = new UserGroup();
            newGroup.setGroupName(name);
            newGroup.setUserId(user.getId());
            newGroup.save();
        }
    }

}
