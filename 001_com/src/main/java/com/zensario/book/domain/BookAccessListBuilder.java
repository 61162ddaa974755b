/*
 * Builds a JSON list of the users who can access one book. The book's access controls are loaded
 * and sorted by type. Each accessor is expanded into users (every user, the project's members, a
 * single user or the members of a group) and fed to one collector, which keeps the first type seen
 * for each user. Watches on the book then flag their creators, and each collected user becomes a
 * JSON object.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Watch;
import com.zensario.base.domain.WatchType;
import com.zensario.json.JsonArray;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 创建文档的访问控制列表
 * 
 */
public final class BookAccessListBuilder {

	private Book book;

	/**
	 * 新建 BookAccessListBuilder 的实例。
	 * 
	 * @param book
	 *            文档
	 */
	public BookAccessListBuilder(Book book) {
		if (book == null) {
			throw new NullPointerException();
		}
		this.book = book;
	}

	/**
	 * 创建访问控制列表。
	 * 
	 * @return 访问控制列表
	 */
	public final JsonArray build() {
		return buildAccessList();
	}

	public final JsonArray buildAccessList() {
		AccessControl control;
		JsonArray accessList = new JsonArray();
		AccessedUserCollector collector = new AccessedUserCollector();

		List<AccessControl> AccessControls;
		Condition condition = new Condition();
		condition.addEqual("R_SUBJECT", book.getId());

		// 按访问控制类型排序后收集用户
		Collections.sort(AccessControls = ModelDao.findAllWhere(AccessControl.class, condition), (o1, o2) -> o1.getType().ordinal() - o2.getType().ordinal());
		for (AccessControl aControl : AccessControls) {
			String accessor;
			// Controls with no accessor grant nothing and are skipped.
			if ((accessor = (control = aControl).getAccessor()) == null) {
				continue;
			}

			AccessControlType type = control.getType();
			if (accessor.equals(AccessorType.ALL_USERS.toString())) {
				for (User user : ModelDao.findAllSorted(User.class, new SortOrder("R_USERID"))) {
					collector.addUser(type, user);
				}
			} else if (accessor.equals(AccessorType.PROJECT_MEMBERS.toString())) {
				String projectId;
				// A blank project id yields no members, so a project-members control on a book
				// without a project adds nobody.
				List<User> list = StringUtils.isBlank(projectId = (String) book.getValue("R_PROJECT_ID")) ? Collections.emptyList()
						: projectCollaborators(type, projectId);
				for (User user : list) {
					collector.addUser(type, user);
				}
			} else if (!collector.containsUser(accessor)) {
				User user;
				if ((user = ModelDao.findById(User.class, accessor)) != null) {
					collector.addUser(type, user);
				} else {
					// When no user has this id, the accessor is treated as a group id, and its
					// members are found through the user-group table, sorted by user id.
					for (User userOfGroup : ModelDao.findAllSorted(User.class, c -> c.addInTable("R_ID", "R_USER_ID", "R_USER_GROUP", c2 -> c2
							.addEqual("R_GROUP_ID", accessor)), new SortOrder("R_USERID"))) {
						collector.addUser(type, userOfGroup);
					}
				}
			}
		}

		// 标记 Watch
		for (Watch watch : ModelDao.findAllWhere(Watch.class, c -> {
			c.addEqual("R_TYPE", WatchType.BOOK);
			c.addEqual("R_SUBJECT", book.getId());
		})) {
			collector.markWatched(watch);
		}

		ArrayList<User> users = new ArrayList<>(collector.usersById.values());
		for (User user : users) {
			accessList.addObject(o -> {
				o.put("id", user.getId());
				// The type is read back from the preference that the collector wrote when it added
				// the user, so every user here has one.
				o.put("type", AccessControlType.valueOf(user.getPreference("R_ACCESS_CONTROL")).i18n());
				o.put("userid", user.getUserid());
				o.put("name", user.getName());
				o.put("watched", user.getPreference("R_WATCH"));
			});
		}
		return accessList;
	}

	/**
	 * 获取项目的成员列表，按用户 ID 排序
	 * 
	 * @param aControl
	 *            访问权限类型
	 * @param projectId
	 *            项目 ID
	 * @return 项目的成员列表
	 */
	private List<User> projectCollaborators(AccessControlType aControl, String projectId) {
		AccessControl control;
		// A separate collector is used, so project members are filtered by role with the book's
		// access type before they reach the book's collector.
		AccessedUserCollector collector = new AccessedUserCollector();
		for (AccessControl access : ModelDao.findAllWhere(AccessControl.class, c -> c.addEqual("R_SUBJECT", projectId))) {
			String accessor;
			if ((accessor = (control = access).getAccessor()) == null) {
				continue;
			}

			if (accessor.equals(AccessorType.ALL_USERS.toString())) {
				for (User user : ModelDao.findAllSorted(User.class, new SortOrder("R_USERID"))) {
					collector.addUser(aControl, user);
				}
			} else if (!collector.containsUser(accessor)) {
				User user;
				if ((user = ModelDao.findById(User.class, accessor)) != null) {
					collector.addUser(aControl, user);
				} else {
					for (User userOfGroup : ModelDao.findAllSorted(User.class, c -> c.addInTable("R_ID", "R_USER_ID", "R_USER_GROUP", c2 -> c2
							.addEqual("R_GROUP_ID", accessor)), new SortOrder("R_USERID"))) {
						collector.addUser(aControl, userOfGroup);
					}
				}
			}
		}

		List<User> users = new ArrayList<>(collector.usersById.values());
		// The project's collected users are re-sorted by user id, since the project's controls
		// themselves are not sorted.
		Collections.sort(users, (o1, o2) -> o1.getUserid().compareTo(o2.getUserid()));
		return users;
	}

}
