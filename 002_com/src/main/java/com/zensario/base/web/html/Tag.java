/*
 * A plain holder of a tag's name, value, enabled flag and attributes.
 */
package com.zensario.base.web.html;

final class Tag {

	private Tag() {
	}

	String name;
	String value;
	boolean enabled;
	Object attributes[];

}
