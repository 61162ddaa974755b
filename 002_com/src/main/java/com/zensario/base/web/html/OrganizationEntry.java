/*
 * Holds one entry's value, label, selection flag and user or group id; both constructors leave
 * every instance field at its default.
 */
package com.zensario.base.web.html;

final class OrganizationEntry {

	String value;
	String label;
	boolean selected;
	String userId;
	String groupId;
	private static final String LABEL_MARKER = "_label_";
	private OrganizationListPanel panel;

	OrganizationEntry(OrganizationListPanel panel) {
	}

	OrganizationEntry() {
	}

}
