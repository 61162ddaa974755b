package com.zensario.project;

import com.zensario.base.RequestContext;
import com.zensario.base.controller.BaseAccessHandler2;
import com.zensario.model.ModelDao;

import javax.servlet.http.HttpServletRequest;

public class ProjectAccessHandler extends BaseAccessHandler2
{
	/**
	 * Splits the servlet path on "/" and takes the project id from index 4.
	 *
	 * @param req the HttpServletRequest
	 * @param groups not used
	 * @return true if the current user leads the project
	 */
	@Override
	public final boolean authorize(HttpServletRequest req, String[] groups)
	{
		String servletPath = req.getServletPath();
		String[] parts = servletPath.split("/");
		// The leading '/' makes parts[0] empty, so "/a/b/c/42" gives "42". A path with fewer than
		// five parts throws ArrayIndexOutOfBoundsException.
		Project project = ModelDao.findById(Project.class, parts[4]);
		if (project == null)
		{
			return false;
		}
		return project.isLeader(RequestContext.getUser());
	}

}
