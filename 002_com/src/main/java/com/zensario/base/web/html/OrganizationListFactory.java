/*
 * Builds an OrganizationListPanel that lists groups and users for one owner, marking each entry by
 * whether a stored access rule already grants it the requested access type. The constructor loads
 * the owner's access-control keys once. createPanel then adds optional all-users and
 * project-members entries, a block of groups and a block of users, checking each against those
 * keys. The group and user lists are read sorted by NAME on first use and reused for later panels
 * from the same factory. A JPEG header check sits here as well.
 */
package com.zensario.base.web.html;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.domain.User;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.Model;
import com.zensario.model.Condition;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OrganizationListFactory {
	private OrganizationListFactory() {

	}

	/**
	 * Owner whose id is the SUBJECT of the loaded rules and the first part of every key that
	 * isAllowed checks.
	 */
	private Model owner;
	/**
	 * Keys of all AccessControl rows whose SUBJECT is the owner's id; they are fixed at
	 * construction, so rules changed later are not seen by this factory.
	 */
	private Set allowedKeys;
	private AccessFilter accessFilter;
	/**
	 * Cached sorted lists, null until getGroups or getUsers first reads them.
	 */
	private List groups;
	private List users;

	public OrganizationListFactory(Model owner) {
		// No access filter, so every user is listed.
		this(owner, null);
	}

	public OrganizationListFactory(Model owner, AccessFilter accessFilter) {
		this.owner = owner;
		allowedKeys = loadAllowedKeys(owner);
		this.accessFilter = accessFilter;
	}

	private void setAccessFilter(AccessFilter accessFilter) {
		this.accessFilter = accessFilter;
	}

	private static Set loadAllowedKeys(Model owner) {
		Condition condition = new Condition();
		condition.equalTo("SUBJECT", owner.getId());
		List controls = ModelDao.findAllWhere(AccessControl.class, condition);
		Set allowed = new HashSet();
		// The loop body is empty: the update clause adds each row's key after hasNext, so every
		// control is read once and duplicate keys collapse in the set.
		for (Iterator iterator = controls.iterator(); iterator.hasNext(); allowed.add(((AccessControl) iterator.next()).getKey()))
			;
		return allowed;
	}

	public final OrganizationListPanel createPanel(String name, AccessControlType type) {
		// Includes the all-users entry by default.
		return createPanel(name, type, true);
	}

	public final OrganizationListPanel createPanel(String name, AccessControlType type, boolean allUsers) {
		// Leaves out the project-members entry by default.
		return createPanel(name, type, allUsers, false);
	}

	public final OrganizationListPanel createPanel(String name, AccessControlType type, boolean allUsers, boolean addPoolMembers) {
		OrganizationListPanel panel = new OrganizationListPanel(name);
		if (allUsers) {
			// The all-users entry counts as allowed when a key ends in the ALL_USERS accessor
			// name.
			panel.addAllUsers(isAllowed(type, AccessorType.ALL_USERS.toString()));
		}
		if (addPoolMembers) {
			panel.addProjectMembers(isAllowed(type, AccessorType.PROJECT_MEMBERS.toString()));
		}
		List groups = getGroups();
		if (!groups.isEmpty()) {
			panel.addLabel("label.group");
		}
		Group group;
		// The body only fetches the next group and the update clause then adds it, so each group
		// is added once, right after it is read.
		for (Iterator iterator = groups.iterator(); iterator.hasNext(); panel.addGroup(group, isAllowed(type, group.getId()))) {
			group = (Group) iterator.next();
		}

		// The user heading also depends on groups existing, so with no groups the users appear
		// without either heading.
		if (!groups.isEmpty()) {
			panel.addLabel("label.user");
		}
		List users = getUsers();
		for (Iterator iterator1 = users.iterator(); iterator1.hasNext();) {
			User entry = (User) iterator1.next();
			// Without a filter every user is added; with one, only the users it accepts.
			if (accessFilter == null) {
				panel.addUser(entry, isAllowed(type, entry.getId()));
			} else if (accessFilter.accepts(entry, type)) {
				panel.addUser(entry, isAllowed(type, entry.getId()));
			}
		}

		return panel;
	}

	private List getGroups() {
		if (groups == null) {
			groups = ModelDao.findAllSorted(Group.class, new SortOrder("NAME"));
		}
		return groups;
	}

	private List getUsers() {
		if (users == null) {
			users = ModelDao.findAllSorted(User.class, new SortOrder("NAME"));
		}
		return users;
	}

	/**
	 * Example: owner id "p1", type string "READ" and subject "g7" give the key "p1_READ_g7"; if
	 * the set lacks that key, the entry is shown as not allowed.
	 */
	private boolean isAllowed(AccessControlType type, String subject) {
		return allowedKeys.contains(owner.getId() + "_" + type + "_" + subject);
	}

	/**
	 * Reads the first four bytes. A short file fails because read returns -1 at end of stream, any
	 * exception such as a missing file gives false, and the stream is passed to closeAll in every
	 * case.
	 */
	public static boolean isJpegFile(File file) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// JPEG files start with FF D8 FF followed by E0 (JFIF) or E1 (Exif)
			if (255 != fis.read() || 216 != fis.read() || 255 != fis.read()) {
				return false;
			}
			int j = fis.read();
			return 224 == j || 225 == j;
		} catch (Exception ex) {
			return false;
		} finally {
			AppUtils.configHelper.closeAll(fis);
		}
	}

}
