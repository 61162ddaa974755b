/*
 * Maps a UserInfo from an OAuth login onto a local User. createUser builds and saves a new active
 * user. updateUser looks a user up by id in UserCache and saves only if the name, email, roles or
 * groups differ. Roles and groups arrive as semicolon-separated strings; the literal "3rabbitz" in
 * either field leaves that part untouched, and unknown role or group ids are logged and skipped.
 */
package com.zensario.base.tool.account;

import com.zensario.base.domain.FunctionButton;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserCache;
import com.zensario.base.domain.UserGroupAssigner;
import com.zensario.base.domain.UserStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class OAuthUserMapper {

	private Logger logger = Logger.getLogger(OAuthUserMapper.class.getName());

	public final User createUser(UserInfo userInfo) {
		User user = new User();

		user.setValue(userInfo.getId());
		user.setName(userInfo.getName());
		user.setEmail(userInfo.getEmail());
		user.setStatus(UserStatus.ACTIVE);

		// Roles are set before save2, so they are part of that save; groups are assigned only
		// after the user has been saved.
		if( !"3rabbitz".equals(userInfo.getRoles()) ) {
			setRoles(userInfo, user);
		}
		user.save2();

		if( !"3rabbitz".equals(userInfo.getGroups()) ) {
			setGroups(userInfo, user);
		}
		return user;
	}

	public final User updateUser(UserInfo userInfo) {
		if(userInfo == null) {
			throw new IllegalArgumentException("illegal_ouath_user_profile");
		}

		String userid = userInfo.getId();
		if(StringUtils.isBlank(userid)) {
			throw new IllegalArgumentException("id_cannot_be_null");
		}

		// When no cached user has this id, nothing is created and null is returned.
		User user = UserCache.findByUserid(userid);

		if(user != null) {
			boolean updated = false;

			String name = userInfo.getName();
			// A null name or email from the provider keeps the stored value instead of clearing
			// it.
			if(name != null) {
				if(! name.equals(user.getName())) {
					updated = true;
					user.setName(name);
				}
			}

			String email = userInfo.getEmail();
			if(email != null) {
				if(! email.equals(user.getEmail()) ) {
					updated = true;
					user.setEmail(email);
				}
			}

			// Roles and groups are compared first and rewritten only when they differ, so an
			// unchanged profile causes no save.
			boolean roles_changed = rolesChanged(userInfo, user);
			if(roles_changed) {
				updated = true;
				setRoles(userInfo, user);
			}

			boolean groups_changed = groupsChanged(userInfo, user);
			if(groups_changed) {
				updated = true;
				setGroups(userInfo, user);
			}

			if(updated) {
				user.save2();
			}
		}
		return user;
	}

	private void setRoles(UserInfo userInfo, User user) {
		// The role value is reset to 0 first, so the result holds exactly the listed roles; a
		// blank string leaves the user with none.
		user.setRole(0L);

		String roles = userInfo.getRoles();

		if(StringUtils.isNotBlank(roles)) {
			String[] ramas = roles.split(";");
			for(String rama : ramas) {
				try {
					// Names are upper-cased before Role.valueOf, so matching ignores case. An
					// unknown name throws, is logged as unsupported_role and skipped, and the
					// remaining names are still applied.
					Role role = Role.valueOf(rama.toUpperCase());

					user.addRoles(role);

				}catch(Throwable t) {
					logger.log(Level.WARNING, "unsupported_role(" + rama + ")", t);
				}
			}
		}
	}

	private void setGroups(UserInfo userInfo, User user) {
		UserGroupAssigner assigner = new UserGroupAssigner(user);

		String[] gids;
		String groups = userInfo.getGroups();

		// A blank group string passes null to assignGroups. Otherwise each id is looked up with
		// FunctionButton.findGroupById, and only the groups that are found are kept.
		if(StringUtils.isBlank(groups)) {
			gids = null;

		}else {
			List list = new ArrayList();
			for(String rama : groups.split(";")) {
				Group group = FunctionButton.findGroupById(rama);
				if(group != null) {
					list.add(group.getId());
				}else {
					logger.log(Level.WARNING, "unsupported_group(" + rama + ")");
				}
			}

			gids = (String[]) list.toArray(new String[list.size()]);
		}
		assigner.assignGroups(gids);

		// The insert hook runs after every group assignment, including the case where null was
		// passed.
		user.applyInsertHook();
	}

	/**
	 * Runs the same lookup as the loop in setGroups and returns the result as an array; blank
	 * input gives null.
	 */
	private String[] toGroupIds(String groups) {
		if(StringUtils.isBlank(groups))	return null;

		List list = new ArrayList();
		for(String rama : groups.split(";")) {
			Group group = FunctionButton.findGroupById(rama);
			if(group != null) {
				list.add(group.getId());
			}else {
				logger.log(Level.WARNING, "unsupported_group(" + rama + ")");
			}
		}

		return (String[]) list.toArray(new String[list.size()]);
	}

	private boolean rolesChanged(UserInfo userInfo, User user) {
		if( "3rabbitz".equals(userInfo.getRoles()) ) {
			return false;	// skip
		}

		// Every Role starts as false and each listed role is switched to true, so the map
		// describes the full wanted set. Any single role whose presence differs from Role.hasRole
		// on the user's role value counts as a change.
		Map roleMap = new HashMap();

		for(Role role : Role.values()) {
			roleMap.put(role, Boolean.FALSE);
		}

		String roles = userInfo.getRoles();
		if(StringUtils.isNotBlank(roles)) {
			String[] ramas = roles.split(";");
			for(String rama : ramas) {
				try {
					Role role = Role.valueOf(rama.toUpperCase());

					roleMap.put(role, Boolean.TRUE);

				}catch(Throwable t) {
					logger.log(Level.WARNING, "unsupported_role(" + rama + ")", t);
				}
			}
		}

		for(Iterator iter = roleMap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();

			Role role = (Role) entry.getKey();
			Boolean ramas = (Boolean) entry.getValue();

			if( Role.hasRole(user.getRole(), role) != ramas.booleanValue() ) {
				return true;
			}
		}
		return false;
	}

	private static boolean groupsChanged(UserInfo userInfo, User user) {
		List groups = user.getGroups();

		String userInfoStrs = userInfo.getGroups();
		if(StringUtils.isBlank(userInfoStrs)) {
			// A blank group string means no groups are wanted, so it is a change only if the user
			// has any. This check runs before the "3rabbitz" check.
			if(! groups.isEmpty())	return true; // changed
			else					return false; // NO changed
		}

		if( "3rabbitz".equals(userInfoStrs) ) {
			return false;
		}

		// Each wanted id removes its matches from the user's group list. An id with no match is a
		// change, and groups left over at the end are also a change. Example: wanted "a;b" against
		// user groups a, b and c leaves c, so the result is true. A repeated id such as "a;a"
		// finds nothing the second time and also returns true.
		for(String userInfoStr : userInfoStrs.split(";")) {
			boolean exist = false;
			for(Iterator iter = groups.iterator(); iter.hasNext();) {
				Group group = (Group) iter.next();

				String gid = group.getGroupid();

				if(gid.equals(userInfoStr)) {
					exist = true;
					iter.remove();
				}
			}

			if(! exist) return true;
		}

		if(! groups.isEmpty()) {
			return true;
		}
		return false;
	}
}
