/*
 * Holds one access grant row linking a subject id, a grant type and an accessor; the accessor is a
 * user, group or model id, or the name of an AccessorType. The grant methods fill these three
 * fields through set and return the same object, so calls can chain; saveGrant fills them and then
 * persists. getAccessorInfo and toJson resolve the accessor back to a display name, and
 * hasOwnerAccess queries stored BOOK_OWNER rows.
 */
package com.zensario.base.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.json.JsonObject;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;

import org.apache.commons.lang3.StringUtils;

public class AccessControl extends Model {

	private static final long serialVersionUID = 4836934520939223287L;

	public final AccessControl grantToCurrentUser(AccessControlType type, Model subject) {
		return grantToUser(type, subject, RequestContext.getCurrentUser());
	}

	public final AccessControl grantToUser(AccessControlType type, Model subject, User user) {
		return set(type, subject.getId(), user.getId());
	}

	public final AccessControl grantToModel(AccessControlType type, Model subject, Model accessor) {
		return set(type, subject.getId(), accessor.getId());
	}

	public final AccessControl grantToAccessorType(AccessControlType type, Model subject, AccessorType accessorType) {
		return set(type, subject.getId(), accessorType.toString());
	}

	public final AccessControl grantToAccessor(AccessControlType type, Model subject, String accessor) {
		return set(type, subject.getId(), accessor);
	}

	public final AccessControl set(AccessControlType type, String subject, String accessor) {
		this.type = type;
		this.subject = subject;
		this.accessor = accessor;

		return this;
	}

	public final void saveGrant(AccessControlType type, Model subject, Model accessor) {
		grantToModel(type, subject, accessor);
		save();
	}

	public final void saveGrant(AccessControlType type, String subject, String accessor) {
		set(type, subject, accessor);
		save();
	}

	private AccessControlType type;
	private String subject;
	/**
	 * Holds either a model id or an AccessorType name such as ALL_USERS; isAllUsers and
	 * isProjectMembers tell the two apart.
	 */
	private String accessor;

	public String getSubject() {
		return subject;
	}

	public String getAccessor() {
		return accessor;
	}

	/**
	 * Builds subject_type_accessor, the same form AccessControlType.getKey produces for a user or
	 * group id; e.g. subject b1, BOOK_OWNER and accessor u1 give b1_BOOK_OWNER_u1.
	 */
	public String getKey() {
		return subject + "_" + type + "_" + accessor;
	}

	public final void setAccessor(String accessor) {
		this.accessor = accessor;
	}

	/**
	 * Checks in order: the all-users marker, the project-members marker, a user id, then a group
	 * id. The first match decides the rule type and label, and null comes back when none resolves.
	 */
	public AccessRule getAccessorInfo() {
		if (isAllUsers()) {
			return new AccessRule(AccessorType.ALL_USERS, I18n.translateCurrent("label.all_users"), type);
		}

		if (isProjectMembers()) {
			return new AccessRule(AccessorType.PROJECT_MEMBERS, I18n.translateCurrent("label.project_members"), type);
		}

		User user = ModelDao.findById(User.class, accessor);
		if (user != null) {
			return new AccessRule(AccessorType.USER, user.getName(), type);
		}

		Group group = ModelDao.findById(Group.class, accessor);
		if (group != null) {
			return new AccessRule(AccessorType.GROUP, group.getName(), type);
		}

		return null;
	}

	public boolean isAllUsers() {
		return AccessorType.ALL_USERS.toString().equals(accessor);
	}

	public boolean isProjectMembers() {
		return AccessorType.PROJECT_MEMBERS.toString().equals(accessor);
	}

	public AccessControlType getType() {
		return type;
	}

	public final void setType(AccessControlType type) {
		this.type = type;
	}

	public final JsonObject toJson() {
		JsonObject o = new JsonObject();
		o.put("id", getId());

		String accessor = getAccessor();

		// The name and email come from a user first, then from an account with that id; when
		// neither exists, the raw accessor string is used as the name and no email is written.
		User user = ModelDao.findById(User.class, accessor);
		if (user != null) {
			o.put("name", user.getName());
			o.put("email", user.getEmail());
		} else {
			Account account = ModelDao.findById(Account.class, accessor);
			if (account != null) {
				o.put("name", account.getName());
				o.put("email", account.getEmail());
			} else {
				o.put("name", accessor);
			}
		}

		o.put("type", type.toJson());
		return o;
	}

	/*
	 * The same members under the names that the other part's callers use
	 */

	public final AccessControl assign(AccessControlType type, String subject, String accessor) {
		return set(type, subject, accessor);
	}

	public final AccessControl forCurrentUser(AccessControlType type, Model subject) {
		return grantToCurrentUser(type, subject);
	}

	public final AccessControl forAccessorId(AccessControlType type, Model subject, String accessor) {
		return grantToAccessor(type, subject, accessor);
	}

	public final void setValue(String accessor) {
		setAccessor(accessor);
	}

	/**
	 * @return true when the subject has an owner: the project's members, when a project is given,
	 *         or a user who still exists
	 */
	public static boolean hasOwnerAccess(String subject, String projectId) {
		Condition condition = new Condition();
		condition.addEqual("SUBJECT", subject);
		condition.addEqual("TYPE", AccessControlType.BOOK_OWNER);
		// Stops at the first owner row that qualifies. A project-members row with a blank
		// projectId is passed over and the loop goes on, so a later user row can still return
		// true.
		for (AccessControl accessControl : ModelDao.findAllWhere(AccessControl.class, condition)) {
			if (accessControl.isProjectMembers()) {
				if (StringUtils.isNotBlank(projectId)) {
					return true;
				}
			} else if (ModelDao.findById(User.class, accessControl.getAccessor()) != null) {
				return true;
			}
		}
		return false;
	}
}
