/*
 * A persisted group with a name, a groupid and a description, whose membership lives in separate
 * UserGroup rows keyed by GROUP_ID. getMembers loads those rows once into a set of user ids, which
 * isMember reads. delete removes the same rows before the group itself. Groups sort by name.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.mail.MailAccessControl;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class Group extends VersionedModel implements Comparable {
	private static final long serialVersionUID = -5591629537335758216L;
	private String groupid;
	private String name;
	private String description;
	/**
	 * User ids belonging to this group.
	 */
	private Set members;

	public Group() {
	}

	public String getGroupid() {
		return groupid;
	}

	private void setGroupid(final String value) {
		groupid = value;
	}

	public String getName() {
		return name;
	}

	/**
	 * Sets the name, which getName, toString and compareTo read.
	 */
	public final void setValue(final String value) {
		name = value;
	}

	public String getDescription() {
		return description;
	}

	public final void setDescription(final String value) {
		description = value;
	}

	/**
	 * Returns user id only in this group.
	 */
	public Set getMembers() {
		// Loaded on the first call only, so UserGroup rows changed later are not seen by this
		// instance.
		if (members == null) {
			members = new HashSet();

			final WhereCondition condition = new WhereCondition();
			condition.equalTo("GROUP_ID", getId());
			final List userGroups = EntityDao.findByCondition(UserGroup.class, condition);
			for (Iterator iterator = userGroups.iterator(); iterator.hasNext();) {
				UserGroup group = (UserGroup) iterator.next();
				members.add(group.getUserId());
			}
		}
		return members;
	}

	/**
	 * True when at least one AccessControl row has this subject and this group's groupid as
	 * accessor; a blank type returns false without a query.
	 */
	private boolean hasAccessControl(final String type) {
		if (StringUtils.isBlank(type)) {
			return false;
		}

		final WhereCondition condition = new WhereCondition();
		condition.equalTo("SUBJECT", type);
		condition.equalTo("ACCESSOR", getGroupid());
		final List list = EntityDao.findByCondition(AccessControl.class, condition);
		if (!list.isEmpty()) {
			return true;
		}

		return false;
	}

	public final boolean isMember(final User user) {
		// Matches the user's id against the cached member set from getMembers.
		return isMemberId(user.getId());
	}

	private boolean isMemberId(final String userId) {
		return getMembers().contains(userId);
	}

	@Override
	public final void delete() {
		final WhereCondition where = new WhereCondition();
		where.equalTo("GROUP_ID", getId());
		// Mapping rows are deleted first so UserGroup rows for this group do not outlive it.
		EntityDao.deleteWhere(UserGroup.class, where);
		MailAccessControl.addAccessor(this);
		super.delete();
	}

	@Override
	public String toString() {
		final StringBuilder buffer = new StringBuilder();
		// Renders as name[groupid], for example Staff[g1].
		buffer.append(name);
		buffer.append("[").append(groupid).append("]");
		return buffer.toString();
	}

	private int compareByName(final Group group) {
		if (group == null)
			return 1;
		if (name == null)
			return 0;
		return name.compareTo(group.getName());
	}

	@Override
	public int compareTo(final Object arg0) {
		// A null argument sorts this group after it, and a null own name compares as equal to
		// anything.
		final Group group = (Group) arg0;
		if (group == null)
			return 1;
		if (name == null)
			return 0;
		return name.compareTo(group.getName());
	}
}
