/*
 * Handles creating, editing, deleting, ordering and book assignment for projects under the writer
 * and visual roles, with ProjectAccessHandler checking access on the operations that act on an
 * existing project. Creation saves the project and then an AccessControl that makes the creator
 * its leader, so each project created here starts with one leader. Successful POSTs send the
 * client to the project book list.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserPreference;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.json.CharGroups;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.html.BookListSelectionPanel;
import com.zensario.model.EntityDao;
import com.zensario.project.Project;
import com.zensario.project.ProjectAccessHandler;
import com.zensario.project.ProjectBookAssigner;
import com.zensario.project.ProjectBookList;

import java.util.logging.Logger;

@Route(path="/project")
public class ProjectController extends BaseController
{
	private Logger logger = Logger.getLogger(ProjectController.class.getName());

	@Secured(roles={Role.WRITER, Role.VISUAL})@NoTransaction
	public void create()
	{
		User user = getUser();
		if(isPost()) {
			Project project = bindRequestWithPrefix(Project.class, "project");
			project.save();
			// Runs after project.save(), so the leader record is created for the already stored
			// project.
			AccessControl accessControl = new AccessControl();
			accessControl.forUser(AccessControlType.PROJECT_LEADER, project, user);
			accessControl.save();
			addSendToHeader("/r/book/list/project");
		} else {
			Project project = new Project();
			request.setAttribute("project", project);
			forward("/book/project_form.jsp");
		}
	}
	
	@Secured(roles={Role.WRITER, Role.VISUAL}, handler=ProjectAccessHandler.class)@NoTransaction
	public void update()
	{
		Project project = EntityDao.findFirstById(Project.class, getPathSegment(2));
		request.setAttribute("project", project);

		if(isPost()) {
			// The name is written through setValue; only name and description change.
			project.setValue(getParameter("project[name]"));
			project.setDescription(getParameter("project[description]"));
			project.save();
			addSendToHeader("/r/book/list/project");
		} else {
			forward("/book/project_form.jsp");
		}
	}
	
	@Secured(roles={Role.WRITER, Role.VISUAL}, handler=ProjectAccessHandler.class)@NoTransaction
	public void remove()
	{
		Project project = EntityDao.findFirstById(Project.class, getPathSegment(2));
		project.delete();
		// Records which user removed which project, by name and id.
		logger.info(new StringBuilder("project(").append(project.getName()).append("/").append(project.getId()).append(")_removed_by_").append(getUser().getUserid()).toString());
	}
	
	@Secured(roles={Role.WRITER, Role.VISUAL})@NoTransaction
	public void sort()
	{
		// The submitted project ids are joined in their request order; when the join yields null
		// nothing is saved, otherwise the string is stored as the PROJECT_SORT_KEY preference.
		String idList = CharGroups.join(getParameterValues("project"));
		if(idList != null) {
			new UserPreference("PROJECT_SORT_KEY", idList).save();
		}
	}

	@Secured(roles={Role.WRITER, Role.VISUAL}, handler=ProjectAccessHandler.class)@NoTransaction
	public void assignDocument()
	{
		Project project = EntityDao.findFirstById(Project.class, getPathSegment(2));
		request.setAttribute("project", project);
		if(isPost()) {
			// POST hands the selected doc ids to ProjectBookAssigner; GET builds a selection panel
			// preset with the project's current book ids and wraps its markup in a div for the
			// JSP.
			new ProjectBookAssigner(project).assignBooks(getParameterValues("doc"));
			addSendToHeader("/r/book/list/project");
		} else {
			BookListSelectionPanel selectionPanel = new BookListSelectionPanel(new ProjectBookList(project).getBookIds(), true);
			HtmlWriter tw = new HtmlWriter();
			tw.openTag("div");
			tw.appendRaw(selectionPanel.getText());
			tw.openTag("/div");
			request.setAttribute("doc_selection_panel", tw);
			forward("/book/project_doc_assign.jsp");
		}
	}
}
