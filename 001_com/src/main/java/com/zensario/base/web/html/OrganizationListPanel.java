/*
 * Renders a checkbox list of access targets: all users, project members, individual users, groups
 * and non-selectable heading rows, written in the order they were added. Each checkbox shares the
 * panel name and gets the id name_value; users and groups also carry data attributes for their id
 * and name. An optional error key is shown translated below the list.
 */
package com.zensario.base.web.html;

import com.zensario.base.domain.AccessorType;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OrganizationListPanel extends WebComponent {

	private String name;
	private List<OrganizationEntry> entries;
	private boolean filterEnabled;
	private String error;
	private boolean disabled;

	public OrganizationListPanel(String name) {
		this(name, false);
	}

	private OrganizationListPanel(String name, boolean filterEnabled) {
		this.entries = new ArrayList<OrganizationEntry>();
		this.name = name;
		this.filterEnabled = false;
	}

	// Selecting "all users" disables every other entry
	public final void addAllUsers(boolean selected) {
		OrganizationEntry entry = new OrganizationEntry();
		entry.value = AccessorType.ALL_USERS.toString();
		entry.label = I18n.translateCurrent("label.all_users");
		// The flag is panel-wide: a later call overrides an earlier one, and it applies to entries
		// added both before and after this one.
		this.disabled = selected;
		entry.selected = selected;
		this.entries.add(entry);
	}

	public final void addProjectMembers(boolean selected) {
		OrganizationEntry entry = new OrganizationEntry();
		entry.value = AccessorType.PROJECT_MEMBERS.toString();
		entry.label = I18n.translateCurrent("label.project_members");
		entry.selected = selected;
		this.entries.add(entry);
	}

	public final void addUser(User user, boolean selected) {
		OrganizationEntry entry = new OrganizationEntry();
		entry.value = user.getId();
		entry.label = user.getName();
		// userId comes from getUserid and is kept apart from the id used as the checkbox value.
		entry.userId = user.getUserid();
		entry.selected = selected;
		this.entries.add(entry);
	}

	public final void addGroup(Group group, boolean selected) {
		OrganizationEntry entry = new OrganizationEntry();
		entry.value = group.getId();
		entry.label = group.getName();
		// groupId comes from getGroupid, kept apart from the id used as the checkbox value.
		entry.groupId = group.getGroupid();
		entry.selected = selected;
		this.entries.add(entry);
	}

	public final void addLabel(String labelKey) {
		OrganizationEntry entry = new OrganizationEntry();
		// The marker value _label_ makes getText draw this entry as a heading row with no
		// checkbox.
		entry.value = "_label_";
		entry.label = I18n.translateCurrent(labelKey);
		this.entries.add(entry);
	}

	/**
	 * Stores a message key, not text; getText passes it to localizedText.
	 */
	public final OrganizationListPanel setError(String errorKey) {
		this.error = errorKey;
		return this;
	}

	@Override
	public String getText() {
		HtmlBuilder html = new HtmlBuilder();
		String cssClass = "list_panel list_selection_panel";
		if (this.filterEnabled) {
			html.openTag("div", "class", "list_filter");
			html.emptyTag("input", "type", "text", "class", "text");
			html.openTag("a", "class", "clear", "href", "#", "title", I18n.translateCurrent("label.clear")).openTag("/a");
			html.openTag("a", "class", "filter", "href", "#", "title", I18n.translateCurrent("label.filter")).openTag("/a");
			html.openTag("/div");
			cssClass = cssClass + " filter_enabled";
		}

		html.openTag("ul", "class", cssClass, "style", "width: 400px;");
		for (OrganizationEntry entry : this.entries) {
			if ("_label_".equals(entry.value)) {
				html.openTag("li", "class", "label").appendEscapedHtml(entry.label).openTag("/li");
				continue;
			}
			// Entries that are not users or groups pass null for these, as checked and disabled do
			// when off.
			html.openTag(
				"li",
				"data-user-id", entry.userId,
				"data-name", entry.label,
				"data-group-id", entry.groupId);
			html.openTag("label");
			html.openTag("input",
				"id", name + "_" + entry.value,
				"name", name,
				"value", entry.value,
				"type", "checkbox",
				"class", "checkbox",
				"checked", entry.selected ? "checked" : null,
				"disabled", AccessorType.ALL_USERS.toString().equals(entry.value) ? null : this.disabled ? "disabled": null);
			html.appendEscapedHtml(entry.label);
			html.openTag("/label");
			html.openTag("/li");
		}
		html.openTag("/ul");

		// A null or blank key writes no error block.
		if (StringUtils.isNotBlank(this.error)) {
			html.openTag("div");
			html.openTag("span", "class", "invalid");
			html.localizedText(this.error);
			html.openTag("/span");
			html.openTag("/div");
		}

		return html.toString();
	}

	public final OrganizationListPanel setId(String errorKey) {
		return setError(errorKey);
	}

	/**
	 * Same as setError, returning this for chaining.
	 */
	public final OrganizationListPanel withMessage(String errorKey) {
		return setError(errorKey);
	}

	public final OrganizationListPanel setErrorMessage(String errorKey) {
		return setError(errorKey);
	}
}
