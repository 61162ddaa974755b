package com.zensario.model;

/**
 * Child object cascading actions.
 */
public enum CascadeAction {
	/**
	 * Reordering the constants changes ordinal() and compareTo results.
	 */
	NONE, REMOVE
}
