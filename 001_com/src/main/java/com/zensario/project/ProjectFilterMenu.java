/*
 * Builds the project filter drop-down from two fixed entries, all projects and not in a project,
 * followed by the current user's project tree. The options are loaded once and reused by both
 * public methods.
 */
package com.zensario.project;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.html.DropDownMenuTarget;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ProjectFilterMenu {

	private String selectedValue;
	private JsonArray options;

	public ProjectFilterMenu(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	public final boolean hasProjects() {
		if (options == null) {
			loadOptions();
		}
		if (options.getItems().size() > 2) { // 2 for All and Not in project.
			return true;
		} else {
			return false;
		}
	}

	public final String render() {
		if (options == null) {
			loadOptions();
		}
		return new DropDownMenuTarget("project_filter", selectedValue, options).toHtml();
	}

	private void loadOptions() {
		List<JsonObject> labels = new ArrayList<>();
		labels.add(new JsonObject("name", I18n.translateCurrent("label.all_project"), "value", ""));
		labels.add(new JsonObject("name", I18n.translateCurrent("label.not_in_project"), "value", "not_in_project"));
		// mergeRevisionRecords puts these two labels before the project nodes and returns a
		// JsonArray, hence the cast.
		options = (JsonArray) Project.mergeRevisionRecords(labels);
	}
}
