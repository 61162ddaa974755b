/*
 * Rereads the persisted User by model id and caches that stored copy in Users under its login id.
 */
package com.zensario.base.domain;

import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.listener.ModelListener;

public class UserAfterPersist implements ModelListener {

    @Override
    public final <M extends Model> void onEvent(M model) {
        User user = ModelDao.findById(User.class, model.getId());

        Users.put(user.getUserid(), user);
    }

}
