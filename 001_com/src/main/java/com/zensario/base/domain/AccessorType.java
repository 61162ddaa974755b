package com.zensario.base.domain;

/**
 * Who an access control is granted to: one user, one group, or, by keyword, all users or the
 * members of the project. The keyword is stored as the constant's name.
 */
public enum AccessorType {
	USER,
	GROUP,
	ALL_USERS,
	PROJECT_MEMBERS
}
