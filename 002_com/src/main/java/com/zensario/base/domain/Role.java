/*
 * User roles as distinct power-of-two bits, so a set of roles fits in one long; hasRole tests a
 * role's bit through AppEnvironment.hasAllFlags.
 */
package com.zensario.base.domain;

import com.zensario.util.AppEnvironment;

public enum Role {
	ADMIN(1), EDITOR(2), WRITER(4), HOME(8), OPEN(16), READER(32), VISUAL(64);

	private final long type;

	private Role(final long type) {
		this.type = type;
	}

	public final long getType() {
		return type;
	}

	public static boolean hasRole(final long flags, final Role role) {
		return AppEnvironment.hasAllFlags(flags, role.type);
	}

	/**
	 * Matches names ignoring case, so admin gives ADMIN; no match returns null.
	 */
	public static Role fromString(final String value) {
		for (final Role role : values()) {
			if (role.toString().equalsIgnoreCase(value)) {
				return role;
			}
		}
		return null;
	}
}
