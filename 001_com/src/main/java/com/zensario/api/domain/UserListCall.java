/*
 * Returns all users as JSON under "users", sorted by the R_NAME column through
 * `ModelDao.findAllSorted`.
 */
package com.zensario.api.domain;

import com.zensario.base.domain.User;
import com.zensario.json.JsonArray;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;

import java.util.List;

public class UserListCall extends ApiCallBase {

    @Override
    public final void execute() {
        JsonArray userArray = new JsonArray();

        List<User> userList = ModelDao.findAllSorted(User.class, new SortOrder("R_NAME"));

        userList.forEach(user -> userArray.add(user.toJson()));

        put("users", userArray);
    }
}
