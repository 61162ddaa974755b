/*
 * The change a chunk or fragment is rendered for: added, removed or unchanged.
 */
package com.zensario.base.tool.diff;

public enum DiffOperation
{
	INSERT,
	
	DELETE,
	
	EQUAL
}
