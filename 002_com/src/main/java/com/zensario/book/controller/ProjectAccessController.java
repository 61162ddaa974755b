/*
 * Shows and saves the leader and member access lists of a project, with access checked by
 * ProjectAccessHandler for writer and visual roles. load and a rejected save share
 * showAccessPanels, which exposes the project and two panels built by OrganizationListFactory,
 * then forwards to the access JSP. save refuses an empty leader list by redisplaying the panels
 * with an error message key, and otherwise grants leader access and then member access through
 * AccessGuard.
 */
package com.zensario.book.controller;

import com.zensario.base.AccessGuard;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.OrganizationListFactory;
import com.zensario.model.ModelDao;
import com.zensario.project.Project;
import com.zensario.project.ProjectAccessHandler;

@Route(path="/project_access")
public class ProjectAccessController extends RequestController
{
	@Override
	@AccessControl2(roles={Role.WRITER, Role.VISUAL}, handler=ProjectAccessHandler.class)
	public void load()
	{
		Project project = ModelDao.findById(Project.class, getPathSegment(2));
		showAccessPanels(project, null);
	}
	
	private void showAccessPanels(Project project, String messageKey)
	{
		request.setAttribute("project", project);

		OrganizationListFactory org = new OrganizationListFactory(project);
		// Only the leader panel carries the error message; the key is null on a normal load. The
		// boolean third argument is false for the leader panel and true for the member panel.
		request.setAttribute("leader_panel", org.createPanel("leader", AccessControlType.PROJECT_LEADER, false).setErrorMessage(messageKey));		
		request.setAttribute("member_panel", org.createPanel("member", AccessControlType.PROJECT_MEMBER, true));

		forward("/book/project_access_control.jsp");
	}
	
	@AccessControl2(roles={Role.WRITER, Role.VISUAL}, handler=ProjectAccessHandler.class)@NoTransaction
	public void save()
	{
		Project project = ModelDao.findById(Project.class, getPathSegment(2));
		
		// project leader의 삭제 여부 검증 -> 최소 하나 이상의 leader가 있어야 한다. 
		String[] leaders = request.getParameterValues("leader");
		if(leaders == null || leaders.length == 0) {
			showAccessPanels(ModelDao.findById(Project.class, getPathSegment(2)), "message.at_least_one_leader_per_project_must_exist");
		} else {
			AccessGuard accessGuard = new AccessGuard(project);
			accessGuard.grantAccess(AccessControlType.PROJECT_LEADER, leaders);
			accessGuard.grantAccess(AccessControlType.PROJECT_MEMBER, request.getParameterValues("member"));
			addSendToHeader("/r/book/list");
		}
	}
}
