/*
 * Creates and copies project access-control records. A new root project gets its creator, and
 * optionally every administrator, as leaders, while a new child project starts with a copy of its
 * parent's records. When a project moves under another parent, its records and those of all its
 * descendants are replaced with that parent's. assignAccess grants leaders and members across a
 * project's whole subtree.
 */
package com.zensario.project;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.book.domain.BookAccessor;
import com.zensario.model.AccessControls;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.util.Iterator;
import java.util.List;

public final class ProjectAccessControls {

	private static List<AccessControl> findAccessControls(Project project) {
		Condition cd = new Condition();
		cd.addEqual("SUBJECT", project.getId());
		return ModelDao.findAllWhere(AccessControl.class, cd);
	}

	/**
	 * users is the single user creating the project, not a collection.
	 */
	public static void initAccessControls(Project project, User users) {
		Project parent;
		if ((parent = project.getParent()) == null) {
			AccessControls.createControl(AccessControlType.PROJECT_LEADER, project, users);

			// Runs only when the setting is on and the creator is not an admin; it then makes
			// every admin a leader as well.
			if (SystemSettings.setAdminAsProjectLeader.getBoolean() && !users.isAdmin()) {
				Iterator iterator = Users.iterator2();
				while (iterator.hasNext()) {
					User user = (User) iterator.next();
					if (user.isAdmin()) {
						AccessControls.createControl(AccessControlType.PROJECT_LEADER, project, user);
					}
				}
			}

		} else {
			for (AccessControl accessControl : findAccessControls(parent)) {
				AccessControl newControl = new AccessControl();
				newControl.grantToAccessor(accessControl.getType(), project, accessControl.getAccessor());
				newControl.save();
			}
		}
	}

	/**
	 * Nothing changes when there is no parent before or after, or when the parent id is the same.
	 * Moving to no parent keeps the current records; only a new parent triggers the copy.
	 */
	public final void propagateAccess(Project changedProject, Project prevProject, Project newProject) {
		if (prevProject == null && newProject == null) {
			return;
		}
		if ((prevProject != null && newProject != null) && prevProject.getId().equals(newProject.getId())) {
			return;
		}

		if (newProject != null) {
			List<AccessControl> accessControls = findAccessControls(newProject);
			copyAccessControls(accessControls, changedProject);
		}
	}

	public final void assignAccess(Project project, String[] leaderIds, String[] memberIds) {
		BookAccessor accessor = new BookAccessor(project);
		accessor.grant(AccessControlType.PROJECT_LEADER, leaderIds);
		accessor.grant(AccessControlType.PROJECT_MEMBER, memberIds);
		for (Project child : project.getChildren()) {
			assignAccess(child, leaderIds, memberIds);
		}
	}

	private void copyAccessControls(List<AccessControl> accessControls, Project copyProject) {
		// Deleting first makes the copy a replacement rather than a merge. The same source list is
		// then applied recursively to each descendant.
		deleteAccessControls(copyProject);
		for (AccessControl accessControl : accessControls) {
			AccessControl newControl = new AccessControl();
			newControl.grantToAccessor(accessControl.getType(), copyProject, accessControl.getAccessor());
			newControl.save();
		}

		for (Project childProject : copyProject.getChildren()) {
			copyAccessControls(accessControls, childProject);
		}
	}

	private static void deleteAccessControls(Project project) {
		Condition cd = new Condition();
		cd.addEqual("SUBJECT", project.getId());
		ModelDao.deleteWhere(AccessControl.class, cd);
	}
}
