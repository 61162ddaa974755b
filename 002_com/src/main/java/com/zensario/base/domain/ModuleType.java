/*
 * Names the module kinds as plain enum constants.
 */
package com.zensario.base.domain;

public enum ModuleType {
	BOOK, STYLE, VISUAL, FILE, FORUM, DRIVE;
}
