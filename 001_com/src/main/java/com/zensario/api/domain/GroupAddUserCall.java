/*
 * Adds users to a group and skips links that already exist. It validates groupId, looks up the
 * group, then resolves the users named by the "user" parameter and the "users" JSON array. Nothing
 * is written unless every step passed. `findUsers` is protected so that `GroupRemoveUserCall`
 * reuses the same user resolution.
 */
package com.zensario.api.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserGroup;
import com.zensario.base.domain.Users;
import com.zensario.json.JsonArray;
import com.zensario.model.ModelDao;
import com.zensario.theme.numbering.ErrorType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class GroupAddUserCall extends ApiCallBase {
    
    @Override
    public void execute() {
        validateParam("groupId", true, 30);
        
        // Stops before the group lookup when groupId is missing or longer than 30 characters.
        if (hasErrors()) return;
        
        final Group group;
        if ((group = AppHelper.findGroupByGroupId(param("groupId"))) == null) {
            addError(ErrorType.GROUP_NOT_EXIST);
            return;
        }
        
        final List<User> userList = findUsers();
        
        // If any user id is unknown, no link is inserted, not even for the users that were found.
        if (hasErrors()) return;
        
        userList.forEach(user -> {
            // Counting the existing link first makes a repeated call harmless: a user already in
            // the group is not linked twice.
            int n = ModelDao.countWhere(UserGroup.class, condition -> {
                condition.addEqual("R_GROUP_ID", group.getId());
                condition.addEqual("R_USER_ID", user.getId());
            });
            if (n == 0) {
                new UserGroup(user, group).insert();
            }
        });
    }
    
    /**
     * Returns an empty list with an error when no ids were given. Each unknown id adds its own
     * USER_NOT_EXIST error while the loop goes on, so all bad ids are reported in one response.
     */
    protected final List<User> findUsers() {
        Set<String> userIdSet = collectUserIds();
        
        if (userIdSet.isEmpty()) {
            addError(ErrorType.REQUIRED_PARAMETER_MISSING, "user or users");
            return Collections.emptyList();
        }
        
        List<User> userList = new ArrayList<>();
        
        userIdSet.forEach(userId -> {
            User user;
            if ((user = Users.findByUserid(userId)) == null) {
                addError(ErrorType.USER_NOT_EXIST, userId);
                return;
            }
            userList.add(user);
        });
        
        return userList;
    }
    
    /**
     * The set merges both sources, so "user" = "a" plus "users" = ["a","b"] gives {a, b}. A blank
     * "user" is ignored, and "users" is read only from a JSON body.
     */
    private Set<String> collectUserIds() {
        Set<String> idSet = new HashSet<>();
        
        String user;
        if (StringUtils.isNotBlank(user = param("user"))) {
            idSet.add(user);
        }
        
        JsonArray usersArray;
        if ((usersArray = getArray("users")) != null) {
            usersArray.forEachString(userId -> {
                idSet.add(userId);
            });
        }
        
        return idSet;
    }
}
