/*
 * Handles an event for a deleted User. It drops the user from the Users cache, then deletes its
 * access controls, favorites, passwords, tokens, the Watch rows it created and its group links.
 * Watch rows are matched on the login id in CREATOR, while group links are matched on the model
 * id.
 */
package com.zensario.base.domain;

import com.zensario.model.AccessControls;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.listener.ModelListener;

public class UserAfterDelete implements ModelListener {

    @Override
    public final <M extends Model> void onEvent(M model) {
        User user = (User) model;

        Users.remove(user.getUserid());

        AccessControls.deleteByAccessor(user);
        Favorite.deleteByUser(user);
        Password.deleteByUser(user);
        UserToken.deleteByUser(user);

        Condition condition = new Condition();
        condition.addEqual("CREATOR", user.getUserid());

        ModelDao.deleteWhere(Watch.class, condition);

        condition = new Condition();
        condition.addEqual("USER_ID", user.getId());

        ModelDao.deleteWhere(UserGroup.class, condition);
    }

}
