/*
 * Builds the choices for a project menu: a header option with an empty value, then each project,
 * in NAME order, that hasAccess allows for the request's user.
 */
package com.zensario.project;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.base.domain.User;
import com.zensario.model.EntityDao;
import com.zensario.model.OrderBy;

import java.util.ArrayList;
import java.util.List;

/**
 * List of projects accessible for current user
 */
public class ProjectGroupModelHandler extends AbstractGroupModelHandler
{
	@Override
	public final List getChildren()
	{
		List children = new ArrayList();
		// The "omit_header" parameter selects the all-projects label instead of the
		// select-a-project prompt; the header is added either way.
		if ("omit_header".equals(getParameter()))
		{
			children.add(new LabelOption("label.all_project", ""));
		}
		else
		{
			children.add(new LabelOption("label.select_project", ""));
		}

		User user = RequestContext.getUser();
		for (Project project : (List<Project>) EntityDao.findByQuery(Project.class, new OrderBy("NAME")))
		{
			// Each check may load that project's access rows, so the cost grows with the number of
			// projects.
			if (project.hasAccess(user))
			{
				children.add(new LabelOption(project.getName(), project.getId()));
			}
		}
		return children;
	}

}
