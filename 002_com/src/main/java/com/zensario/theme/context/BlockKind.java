/*
 * Enumerates five block kinds: normal, note, image, table and code.
 */
package com.zensario.theme.context;

public enum BlockKind {
	NORMAL,
	NOTE,
	IMAGE,
	TABLE,
	CODE;
}
