/*
 * Creates and updates local User records from an OAuthUser profile. buildUser copies identity
 * fields, roles and groups into a new active user. updateUser refreshes an existing user only when
 * LDAP info updates are enabled or OAuth is configured, and saves it only when the name, email or
 * roles differ. Roles arrive as a semicolon-separated list of Role names. Groups are synced
 * through OAuthGroupMapper and UserGroupAssigner.
 */
package com.zensario.base.tool.oauth;

import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserGroupAssigner;
import com.zensario.base.domain.UserStatus;
import com.zensario.base.domain.Users;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class OAuthUserService {
	private Logger logger = Logger.getLogger(OAuthUserService.class.getName());
	public final User buildUser(OAuthUser u) {
		User user = new User();
		user.setUserid(u.getId());
		user.setName(u.getName());
		user.setEmail(u.getEmail());
		user.setType(UserStatus.ACTIVE);
		user.setLocale(u.getLocale());
		// Roles are copied only when the profile does not grant all roles.
		if(!u.hasAllRoles()) applyRoles(u, user);
		user.save();
		// Groups are assigned only after the user itself has been saved.
		if(u.hasRestrictedGroups()) saveGroups(u, user);
		return user;
	}
	public final User updateUser(OAuthUser u) {
		if(u == null) throw new IllegalArgumentException("illegal_ouath_user_profile");
		String id = u.getId();
		if(StringUtils.isBlank(id)) throw new IllegalArgumentException("id_cannot_be_null");
		User user = Users.findByUserid(id);
		// An unknown user id returns null, so callers must handle a missing user.
		if(user == null) return user;
		if(!(SystemSettings.enableUpdateLdapInfos.getBoolean() || OAuthHelper.isConfigured())) {
			return user;
		}
		u.assignRoles(user);
		boolean changed = false;
		String v;
		// A null name or email in the profile keeps the stored value.
		if((v = u.getName()) != null) {
			if(!v.equals(user.getName())) {
				changed = true;
				user.setName(v);
			}
		}
		if((v = u.getEmail()) != null) {
			if(!v.equals(user.getEmail())) {
				changed = true;
				user.setEmail(v);
			}
		}
		if(hasRoleChanges(u, user)) {
			changed = true;
			applyRoles(u, user);
		}
		// Group changes are saved by saveGroups itself and do not set changed.
		if(new OAuthGroupMapper().hasGroupChanges(u, user)) {
			saveGroups(u, user);
		}
		if(changed) user.save();
		return user;
	}
	
	private void applyRoles(OAuthUser u, User user) {
		// The role mask is cleared, then each named role is added. "admin; editor" grants ADMIN
		// and EDITOR; an unknown name is logged and skipped.
		user.setRole(0L);
		String ar;
		if(StringUtils.isNotBlank(ar = u.getRoles())) {
			for(String role : ar.split(";")) {
				String s = role.trim().toUpperCase();
				try {
					user.addRoles(Role.valueOf(s));
				} catch(Throwable e) {
					logger.log(Level.WARNING, new StringBuilder("unsupported_role(").append(s).append(")").toString(), e);
				}
			}
		}
	}

	private static void saveGroups(OAuthUser u, User user) {
		UserGroupAssigner assigner = new UserGroupAssigner(user);
		OAuthGroupMapper groupMapper = new OAuthGroupMapper();
		assigner.assignGroups(groupMapper.syncGroups(u));
		
		// run post save operation
		user.applyPostSaveAnnotation();
	}
	
	private boolean hasRoleChanges(OAuthUser u, User user) {
		// A profile with all roles never counts as a role change.
		if(u.hasAllRoles()) return false;
		Map<Role, Boolean> currentRoles = new HashMap<>();
		// Every role starts as false. Each role named in the profile is set to true, and any
		// mismatch with the user's stored mask means a change. For example, with profile "ADMIN"
		// and a stored ADMIN plus EDITOR, the EDITOR entries differ, so the result is true.
		for(Role role : Role.values()) {
			currentRoles.put(role, false);
		}
		String ar;
		if(StringUtils.isNotBlank(ar = u.getRoles())) {
			for(String role : ar.split(";")) {
				try {
					currentRoles.put(Role.valueOf(role.toUpperCase()), true);
				} catch(Throwable e) {
					logger.log(Level.WARNING, new StringBuilder("unsupported_role(").append(role).append(")").toString(), e);
				}
			}
		}
		for(Map.Entry<Role, Boolean> entry : currentRoles.entrySet()) {
			if(Role.hasRole(user.getRole(), entry.getKey()) != entry.getValue().booleanValue()) {
				return true;
			}
		}
		return false;
	}
}
