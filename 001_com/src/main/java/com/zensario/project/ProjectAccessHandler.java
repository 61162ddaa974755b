/*
 * Lets a request through only if the project whose id is a fixed servlet-path segment exists and
 * the current user is one of its leaders.
 */
package com.zensario.project;

import com.zensario.base.RequestContext;
import com.zensario.base.controller.AccessChecker;
import com.zensario.model.ModelDao;

import javax.servlet.http.HttpServletRequest;

public class ProjectAccessHandler extends AccessChecker {

	@Override
	public final boolean allows(HttpServletRequest request, String[] names) {
		Project project;
		// Splitting "/a/b/c/p1" on "/" gives an empty first element, so index 4 is "p1".
		if ((project = ModelDao.findById(Project.class, request.getServletPath().split("/")[4])) == null) {
			return false;
		}
		return project.isLeader(RequestContext.getCurrentUser());
	}
}
