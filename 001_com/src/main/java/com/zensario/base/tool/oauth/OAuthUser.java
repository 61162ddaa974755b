/*
 * Carries the profile fields a provider returns and turns its role and group strings into usable
 * form. Roles stay one semicolon-separated string that assignRoles rewrites to the roles the
 * licences permit. Groups come from a semicolon list through parseGroups or one at a time through
 * addGroup. The literal "3rabbitz" sets fullAccess instead of groups, and as roles it counts as
 * all roles. toString renders the fields as JSON.
 */
package com.zensario.base.tool.oauth;

import com.zensario.AppType;
import com.zensario.base.domain.AppLicenseChecker;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.json.JsonObject;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class OAuthUser {

	private Logger logger = Logger.getLogger(OAuthUser.class.getName());
	
	private String id;
	private String email;
	private String name;
	private Locale locale;
	private String roles;
	private List<Group> groups;
	private boolean fullAccess;
	
	public final String getId() {
		return id;
	}
	
	public final void setId(String id) {
		this.id = id;
	}
	
	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getName() {
		return name;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	final Locale getLocale() {
		return locale;
	}
	
	/**
	 * Only "ko" and "en" are recognised; any other value, null included, leaves locale as it was.
	 */
	final void setLocale(String lang) {
		if ("ko".equals(lang)) {
			locale = Locale.KOREAN;
		} else if ("en".equals(lang)) {
			locale = Locale.ENGLISH;
		}
	}
	
	final boolean hasAllRoles() {
		if ("3rabbitz".equals(roles)) {
			return true;
		}
		return false;
	}
	
	final String getRoles() {
		return roles;
	}
	
	public final void setRoles(String roles) {
		this.roles = roles;
	}
	
	final boolean isFullAccess() {
		return fullAccess;
	}
	
	/**
	 * True only when access is not full and at least one group was added.
	 */
	final boolean hasRestrictedGroups() {
		if (fullAccess) {
			return false;
		}
		if (getGroups().isEmpty()) {
			return false;
		}
		return true;
	}
	
	/**
	 * " a; ;b" yields groups a and b, each with id equal to name; blank pieces are skipped and
	 * null adds nothing.
	 */
	public final void parseGroups(String groups) {
		if ("3rabbitz".equals(groups)) {
			fullAccess = true;
			return;
		}
		if (groups != null) {
			for (String s : groups.split(";")) {
				String name = s.trim();
				if (StringUtils.isNotBlank(name)) {
					Group group = new Group();
					group.setGroupid(name);
					group.setName(name);
					addGroup(group);
				}
			}
		}
	}
	
	/**
	 * The empty list returned when none were added is immutable; add through addGroup.
	 */
	final List<Group> getGroups() {
		if (groups == null) {
			return Collections.emptyList();
		}
		return groups;
	}
	
	final void addGroup(Group group) {
		if (groups == null) {
			groups = new ArrayList<Group>();
		}
		groups.add(group);
	}
	
	/**
	 * hasBook and hasVisual need the licence and a free seat. An existing user already flagged for
	 * that app keeps it without a free seat, but only when the licence exists.
	 */
	public final void assignRoles(User user) {

		AppLicenseChecker licenseChecker = new AppLicenseChecker();
		boolean hasBook = AppUtils.hasBookLicense() && licenseChecker.hasAvailableLicense(AppType.BOOK);
		boolean hasVisual = AppUtils.hasVisualLicense() && licenseChecker.hasAvailableLicense(AppType.VISUAL);
		
		if (user != null) {
			if (AppUtils.hasBookLicense()) {
				if (!hasBook && user.isBookUser()) {
					hasBook = true;
				}
			}
			if (AppUtils.hasVisualLicense()) {
				if (!hasVisual && user.isVisualUser()) {
					hasVisual = true;
				}
			}
		}
		
		List<Role> ret = new ArrayList<Role>();
		// A new user (null) gets roles by licence, e.g. both licences give "writer;visual". For an
		// existing user ret stays empty, so roles is left unchanged.
		if (StringUtils.isBlank(roles) || "3rabbitz".equals(roles)) {
			if (user == null) {
				if (hasBook && hasVisual) {
					ret.add(Role.WRITER);
					ret.add(Role.VISUAL);
				} else if (hasBook) {
					ret.add(Role.WRITER);
				} else if (hasVisual) {
					ret.add(Role.VISUAL);
				} else {
					ret.add(Role.READER);
				}
			}
		} else {
			for (String s : roles.split(";")) {
				try {
					// Names that are not Role constants throw IllegalArgumentException, which is
					// logged and skipped. With only a visual licence, "writer;admin" keeps admin
					// and drops writer.
					Role role = Role.valueOf(s.toUpperCase());
					if (role == Role.READER) {
						ret.add(role); // default
					} else if (role == Role.WRITER && hasBook) {
						ret.add(role);
					} else if (role == Role.TRANSLATOR && hasBook) {
						ret.add(role);
					} else if (role == Role.VISUAL && hasVisual) {
						ret.add(role);
					} else if (role == Role.EDITOR && hasBook) {
						ret.add(role);
					} else if (role == Role.ADMIN && (hasBook || hasVisual)) {
						ret.add(role);
					}
				} catch (Throwable t) {
					logger.log(Level.WARNING, "unsupported_role(" + s + ")", t);
				}
			}
			// Falls back to reader when no listed role was granted.
			if (ret.isEmpty()) {
				ret.add(Role.READER);
			}
		}
		// ret is empty only for an existing user with blank or "3rabbitz" roles.
		if (!ret.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Role role : ret) {
				if (sb.length() > 0) {
					sb.append(";");
				}
				sb.append(role.toString().toLowerCase());
			}
			roles = sb.toString();
		}
	}

	/**
	 * The "groups" key appears only when at least one group exists.
	 */
	@Override
	public String toString() {
		JsonObject obj = new JsonObject();
		obj.put("id", id);
		obj.put("name", name);
		obj.put("email", email);
		obj.put("roles", roles);
		List<Group> groups = getGroups();
		if (!groups.isEmpty()) {
			obj.putArray("groups", array -> {
				for (Group g : groups) {
					array.addObject(item -> {
						item.put("id", g.getGroupid());
						item.put("name", g.getName());
					});
				}
			});
		}
		return obj.toJson();
	}
	
}
