/*
 * Serves the page for editing a project's leader and member access lists and saves the submitted
 * lists. Both actions look the project up by path segment 2 and share showAccessPage, so a refused
 * save shows the same page as a plain load, plus an error message.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.base.web.html.AccessListBuilder;
import com.zensario.model.ModelDao;
import com.zensario.project.Project;
import com.zensario.project.ProjectAccessControls;
import com.zensario.project.ProjectAccessHandler;

@Route(path = "/project_access")
public class ProjectAccessController extends RequestController {

	@Override
	@AccessControl2(roles = { Role.WRITER, Role.VISUAL }, handler = ProjectAccessHandler.class)
	public void load() {
		Project project = ModelDao.findById(Project.class, getPathSegment(2));
		showAccessPage(project, null);
	}

	/**
	 * One AccessListBuilder builds both panels. Only the leader panel carries the message, which
	 * is null on a normal load.
	 */
	private void showAccessPage(Project project, String errorMsg) {
		request.setAttribute("project", project);
		AccessListBuilder builder = new AccessListBuilder(project);
		request.setAttribute("leader_panel", builder.buildPanel("leader", AccessControlType.PROJECT_LEADER, false).withMessage(errorMsg));
		request.setAttribute("member_panel", builder.buildPanel("member", AccessControlType.PROJECT_MEMBER));
		forward("/book/project_access_control.jsp");
	}

	@AccessControl2(roles = { Role.WRITER, Role.VISUAL }, handler = ProjectAccessHandler.class)
	@Transactional
	public void save() {
		Project project = ModelDao.findById(Project.class, getPathSegment(2));
		String[] leaderIds;
		// A save with no leader ids is refused and the page is shown again with the error key, so
		// no access is changed.
		if ((leaderIds = request.getParameterValues("leader")) == null || leaderIds.length == 0) {
			showAccessPage(ModelDao.findById(Project.class, getPathSegment(2)), "message.at_least_one_leader_per_project_must_exist");
		} else {
			String[] members = request.getParameterValues("member");
			new ProjectAccessControls().assignAccess(project, leaderIds, members);
			// On success, directory projects return to their type's page and other projects return
			// to the book list for the current mode.
			if (project.isDirectory()) {
				addSendToHeader(project.getType().getPage());
			} else {
				addSendToHeader(String.format("/r/book/list/%s", Project.getMode()));
			}
		}
	}

}
