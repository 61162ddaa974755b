/*
 * Supplies project choices for a group selector: a header entry with an empty value, then each
 * project, sorted by name, that the current user can access, shown with its HTML-escaped name.
 */
package com.zensario.project;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class ProjectGroupModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> items = new ArrayList<>();

		// The "omit_header" filter replaces the select-a-project prompt with an all-projects
		// entry; both carry an empty value.
		if ("omit_header".equals(getFilter())) {
			items.add(new LabelValue("label.all_project", ""));
		} else {
			items.add(new LabelValue("label.select_project", ""));
		}
		User currentUser = RequestContext.getCurrentUser();
		for (Project project : ModelDao.findAllSorted(Project.class, new SortOrder("NAME"))) {
			if (project.isAccessibleBy(currentUser)) {
				items.add(new LabelValue(project.getEscapedName(EscapeMode.TRUE), project.getId()));
			}
		}

		return items;
	}

}
