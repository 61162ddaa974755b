/*
 * Chooses which list appearsAhead scans: OLD picks the old chunks, and any other value picks the
 * new ones.
 */
package com.zensario.base.tool.diff;

public enum SearchSide
{
	OLD,
	RECENT
}
