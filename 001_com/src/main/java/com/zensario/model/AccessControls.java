package com.zensario.model;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.domain.User;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccessControls {

	public static AccessControl createOwnerControl(Model subject, User accessor) {
		return createControl(AccessControlType.OWNER, subject, accessor);
	}

	/**
	 * The control is saved before it is returned, so every call stores a new row.
	 */
	public static AccessControl createControl(AccessControlType type, Model subject, Model accessor) {
		AccessControl control = new AccessControl();
		control.grantToModel(type, subject, accessor);
		control.save();
		return control;
	}

	/**
	 * Removes every control granted to this accessor, across all subjects and types.
	 */
	public static void deleteByAccessor(Model accessor) {
		Condition condition = new Condition();
		condition.addEqual("R_ACCESSOR", accessor.getId());
		ModelDao.deleteWhere(AccessControl.class, condition);
	}

	public static void deleteBySubject(Model subject) {
		Condition condition = new Condition();
		condition.addEqual("R_SUBJECT", subject.getId());
		ModelDao.deleteWhere(AccessControl.class, condition);
	}

	/**
	 *
	 * @param type     AccessControlType
	 * @param subject  model object
	 * @param accessor model object
	 */
	public static void revokeControl(AccessControlType type, Model subject, Model accessor) {
		revokeControl(type, subject, accessor.getId());
	}

	/**
	 *
	 * @param type       AccessControlType to remove
	 * @param subject    model object
	 * @param accessorId ID of the accessor to remove the control
	 */
	public static void revokeControl(AccessControlType type, Model subject, String accessorId) {
		revokeControl(type, subject.getId(), accessorId);
	}

	/**
	 * All three must match, so only that one type for this subject and accessor pair is removed.
	 */
	public static void revokeControl(AccessControlType type, String subjectId, String accessorId) {
		Condition condition = new Condition();
		condition.addEqual("R_TYPE", type);
		condition.addEqual("R_SUBJECT", subjectId);
		condition.addEqual("R_ACCESSOR", accessorId);
		ModelDao.deleteWhere(AccessControl.class, condition);
	}

	/**
	 * Determines whether has an access for specified subject model.
	 * 
	 * @param subject     subject model
	 * @param accessor    accessor object
	 * @param accessLevel AccessControlType to determine
	 * @return true if has permission, otherwise false
	 */
	public static boolean hasControl(Model subject, Model accessor, AccessControlType accessLevel) {
		// A null subject or accessor gives false instead of an exception, unlike hasAccess.
		if (subject == null || accessor == null) {
			return false;
		}
		return hasControl(subject.getId(), accessor.getId(), accessLevel);
	}

	/**
	 * Determines whether has an access for specified subject model.
	 * 
	 * @param subjectId   target id of model
	 * @param accessorId  accessor id
	 * @param accessLevel AccessControlType to determine
	 * @return true if has permission, otherwise false
	 */
	public static boolean hasControl(String subjectId, String accessorId, AccessControlType accessLevel) {
		// Checks only direct grants to this exact accessor ID, without the groups or ALL_USERS
		// that hasAccess adds.
		Condition condition = new Condition();
		condition.addEqual("R_SUBJECT", subjectId);
		condition.addEqual("R_ACCESSOR", accessorId);
		condition.addEqual("R_TYPE", accessLevel);
		List<AccessControl> acl = ModelDao.findAllWhere(AccessControl.class, condition);
		if (acl.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Determine whether or not certain permissions matching any given types.
	 * <p>
	 * {@code user}, its groups and ALL_USERS are determined as accessor
	 * 
	 * @param subject    subject model
	 * @param user       User object
	 * @param anyOfTypes AccessControlType array to determine
	 * @return true if has permission, otherwise false
	 */
	public static boolean hasAccess(Model subject, User user, AccessControlType... anyOfTypes) {
		// A null subject or user, or an empty type list, throws.
		if (subject == null || user == null || anyOfTypes.length == 0) {
			throw new IllegalArgumentException();
		}
		// Accessors are the user, the ALL_USERS marker and each of the user's groups. The set
		// binds each ID only once.
		Set<String> accessors = new HashSet<>();
		accessors.add(user.getId());
		accessors.add(AccessorType.ALL_USERS.toString());
		user.getGroups().forEach(group -> accessors.add(group.getId()));
		// One count query matches any accessor with any of the types, so a single row grants
		// access.
		long count = ModelDao.countWhere(AccessControl.class, condition -> {
			condition.addEqual("R_SUBJECT", subject.getId());
			condition.addInSet("R_ACCESSOR", accessors);
			condition.addInEnums("R_TYPE", anyOfTypes);
		});
		if (count > 0) {
			return true;
		}
		return false;
	}

	/** The arguments are ignored. */
	public AccessControls(String subjectId, String accessorId) {
	}

}
