/*
 * Removes users from a group by deleting their user-group links. It reuses the group and user
 * resolution rules of `GroupAddUserCall`, including reading users from "user" and "users".
 */
package com.zensario.api.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserGroup;
import com.zensario.model.ModelDao;
import com.zensario.theme.numbering.ErrorType;

import java.util.List;

public class GroupRemoveUserCall extends GroupAddUserCall {
    
    @Override
    public final void execute() {
        validateParam("groupId", true, 30);
        
        if (hasErrors()) return;
        
        final Group group;
        if ((group = AppHelper.findGroupByGroupId(param("groupId"))) == null) {
            addError(ErrorType.GROUP_NOT_EXIST);
            return;
        }
        
        // Uses the inherited `findUsers`, so any unknown user id stops the call before a single
        // link is deleted.
        final List<User> userList = findUsers();
        
        if (hasErrors()) return;
        
        userList.forEach(user -> {
            // Unlike the add call, there is no count check first: the delete runs for each user
            // whether or not a link exists.
            ModelDao.deleteWhere(UserGroup.class, condition -> {
                condition.addEqual("R_GROUP_ID", group.getId());
                condition.addEqual("R_USER_ID", user.getId());
            });
        });
    }
}
