/*
 * Collects the users granted access to one subject, keyed by user id in first-added order, and
 * tags each user with its access type and watch state through user preferences.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Watch;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用户收集器
 *
 */
final class AccessedUserCollector {

	/**
	 * Insertion-ordered, so the builder's output follows the order in which users were added.
	 */
	Map<String, User> usersById;

	AccessedUserCollector() {
		this.usersById = new LinkedHashMap<>();
	}

	/**
	 * 增加用户
	 * 
	 * @param type
	 *            访问控制类型
	 * @param user
	 *            用户
	 */
	final void addUser(AccessControlType type, User user) {
		// Null users and ids already present are ignored, so the first access type recorded for a
		// user wins.
		if (user != null && !containsUser(user.getId())) {
			if (user.hasRole(Role.WRITER)
					|| (type == AccessControlType.BOOK_REVIEWER && user.hasRole(Role.READER))) {
				user.setPreference("R_ACCESS_CONTROL", type.toString());
				usersById.put(user.getId(), user);
			}
		}
	}

	/**
	 * 标记 Watch
	 * 
	 * @param watch
	 *            Watch
	 */
	public final void markWatched(Watch watch) {
		String creator = watch.getCreator();
		for (User user : usersById.values()) {
			// The creator is matched against the login name, not the map key, and only the first
			// matching user is marked.
			if (creator.equals(user.getUserid())) {
				user.setPreference("R_WATCH", Boolean.TRUE.toString());
				break;
			}
		}
	}

	/**
	 * 判断是否包含用户的标识符
	 * 
	 * @param userId
	 *            用户的标识符
	 * @return 是否包含用户的标识符
	 */
	final boolean containsUser(String userId) {
		return usersById.containsKey(userId);
	}

}
