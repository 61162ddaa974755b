package com.zensario.base.domain;

import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;

public final class UserGroupRemover {
	/**
	 * Deletes only the mapping rows. The user or group record itself stays.
	 */
	public static void deleteUserGroups(final User user) {
		final WhereCondition condition = new WhereCondition();
		condition.equalTo("USER_ID", user.getId());
		EntityDao.deleteWhere(UserGroup.class, condition);
	}

	public static void deleteGroupMappings(final Group group) {
		final WhereCondition condition = new WhereCondition();
		condition.equalTo("GROUP_ID", group.getId());
		EntityDao.deleteWhere(UserGroup.class, condition);
	}
}
