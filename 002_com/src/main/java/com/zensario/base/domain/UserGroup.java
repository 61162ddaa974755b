/*
 * Row linking a user id to a group id. User.getGroups reads these rows by USER_ID, and
 * UserAfterDelete deletes them for a removed user. Here setValue sets the user id.
 */
package com.zensario.base.domain;

import com.zensario.model.Model;

public class UserGroup extends Model {

    private static final long serialVersionUID = -1168845415012460842L;

    private String userId;
    private String groupId;

    public UserGroup() {
    }

    public UserGroup(User user, Group group) {
        userId = user.getId();
        groupId = group.getId();
    }

    public String getUserId() {
        return userId;
    }

    public final void setValue(String aValue) {
        userId = aValue;
    }

    public String getGroupId() {
        return groupId;
    }

    public final void setGroupId(String aValue) {
        groupId = aValue;
    }
}
