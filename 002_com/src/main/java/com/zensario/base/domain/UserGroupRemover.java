/*
 * Deletes UserGroup mapping rows: either all rows for one user by USER_ID, or all rows for one
 * group by GROUP_ID, leaving the user and group records in place.
 */
package com.zensario.base.domain;

import com.zensario.model.ModelDao;
import com.zensario.model.Condition;

public final class UserGroupRemover {
	public static void deleteUserGroups(final User user) {
		final Condition condition = new Condition();
		condition.equalTo("USER_ID", user.getId());
		ModelDao.deleteWhere(UserGroup.class, condition);
	}

	public static void deleteGroupMappings(final Group group) {
		final Condition condition = new Condition();
		condition.equalTo("GROUP_ID", group.getId());
		ModelDao.deleteWhere(UserGroup.class, condition);
	}
}
