/*
 * Scope of a stored preference; AppSettings loads every scope except USER.
 */
package com.zensario.base.domain;

public enum PreferenceScope
{
	APPLICATION,
	USER
}
