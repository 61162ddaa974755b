/*
 * Handles creating, editing, removing, ordering and filling projects with documents. Actions on an
 * existing project find it by path segment 2. GET requests render a JSP form or a selection panel.
 * POST requests apply the changes and then answer with a redirect target header instead of a page.
 * Access changes go through ProjectAccessControls only after the project is saved, because they
 * work on the saved project and, on update, on its old and new parents.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.PreferenceSetting;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserPreferenceType;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.text.TextUtils;
import com.zensario.book.html.BookListSelectionPanel;
import com.zensario.html.BookLabelOptions;
import com.zensario.html.DocumentTypeOptions;
import com.zensario.html.DropDownMenuTarget;
import com.zensario.json.JsonArray;
import com.zensario.model.ModelDao;
import com.zensario.project.Project;
import com.zensario.project.ProjectAccessControls;
import com.zensario.project.ProjectAccessHandler;
import com.zensario.project.ProjectBookAssigner;
import com.zensario.project.ProjectBooks;

import java.util.List;
import java.util.logging.Logger;

@Route(path = "/project")
public class ProjectController extends RequestController {
	private Logger logger = Logger.getLogger(ProjectController.class.getName());

	@AccessControl2(roles = { Role.WRITER, Role.VISUAL })
	@NoTransaction
	public void create() {
		User user = getUser();
		// GET shows an empty form. POST binds the "project" form fields, stores the parent and
		// theme colour separately, saves the project, and then gives the creating user initial
		// access.
		if (isPost()) {
			Project project = bindBean(Project.class, "project");
			project.setAttribute("PARENT_ID", getParameter("project[parent_id]"));
			project.setConfig("theme_color", getParameter("project[theme_color]"));
			project.save();
			new ProjectAccessControls();
			ProjectAccessControls.initAccessControls(project, user);
			if (project.getParent() == null) {
				addSendToHeader("/r/book/list/project");
			} else {
				addSendToHeader("/r/book/list/project/" + project.getId());
			}
		} else {
			Project project = new Project();
			request.setAttribute("project", project);
			forward("/book/project_form.jsp");
		}
	}

	@AccessControl2(roles = { Role.WRITER, Role.VISUAL }, handler = ProjectAccessHandler.class)
	@NoTransaction
	public void update() {
		Project project = ModelDao.findById(Project.class, getPathSegment(2));
		request.setAttribute("project", project);

		if (isPost()) {
			// The parent is read before any setter runs, so propagateAccess can compare the old
			// parent with the new one after the save.
			Project originalParent = project.getParent();
			project.setName(getParameter("project[name]"));
			project.setDescription(getParameter("project[description]"));
			project.setParentId(getParameter("project[parent_id]"));
			project.setConfig("theme_color", getParameter("project[theme_color]"));
			project.save();
			new ProjectAccessControls().propagateAccess(project, originalParent, project.getParent());
			// Top-level projects return to the mode's list, and child projects return to a list
			// addressed by their own id.
			if (project.getParent() == null) {
				addSendToHeader(String.format("/r/book/list/%s", Project.getMode()));
			} else {
				addSendToHeader(String.format("/r/book/list/%s/%s", Project.getMode(), project.getId()));
			}
		} else {
			forward("/book/project_form.jsp");
		}
	}

	@AccessControl2(roles = { Role.WRITER, Role.VISUAL }, handler = ProjectAccessHandler.class)
	@NoTransaction
	public void remove() {
		Project project = ModelDao.findById(Project.class, getPathSegment(2));
		// Removal is refused with an IllegalStateException when applyPostSaveAnnotation returns
		// true. Otherwise the project is deleted and the deletion is logged with the acting user's
		// id.
		if (project.applyPostSaveAnnotation()) {
			throw new IllegalStateException("project_which_has_children_cannot_be_removed");
		}
		project.delete();
		logger.info("project(" + project.getName() + "/" + project.getId() + ")_removed_by_" + getUser().getUserid());
	}

	@AccessControl2(roles = { Role.WRITER, Role.VISUAL })
	@NoTransaction
	public void sort() {
		String ids;
		// The submitted project ids are joined and stored as the user's sort preference. When join
		// returns null, nothing is saved.
		if ((ids = TextUtils.join(getParameterValues("project"))) != null) {
			new PreferenceSetting(UserPreferenceType.PROJECT_SORT_KEY, ids).save();
		}
	}

	@AccessControl2(roles = { Role.WRITER, Role.VISUAL }, handler = ProjectAccessHandler.class)
	@NoTransaction
	public void assignDocument() {
		Project project = ModelDao.findById(Project.class, getPathSegment(2));
		request.setAttribute("project", project);

		if (isPost()) {
			// POST hands every submitted "doc" value to ProjectBookAssigner and then redirects the
			// same way update does.
			new ProjectBookAssigner(project).assignBooks(getParameterValues("doc"));

			if (project.getParent() != null) {
				addSendToHeader(String.format("/r/book/list/%s/%s", Project.getMode(), project.getId()));
			} else {
				addSendToHeader(String.format("/r/book/list/%s", Project.getMode()));
			}
		} else {
			// GET builds a filter bar with document type, project and label filters above a
			// selection list seeded with the project's current book ids.
			BookListSelectionPanel panel = new BookListSelectionPanel(new ProjectBooks(project).getBookIds(), true);
			HtmlBuilder b = new HtmlBuilder();
			b.openTag("div");
			b.openTag("div", "class", "list_filter_panel");
			new DropDownMenuTarget("document_type_filter", null, new DocumentTypeOptions("label.all_type")).render(b);
			JsonArray projectOptions = (JsonArray) Project.toJsonWithLabel("label.all_project");
			// Default option need to be considered so condition here is not greater than 0.
			if (projectOptions.getItems().size() > 1) {
				new DropDownMenuTarget("project_filter", null, projectOptions).render(b);
			}
			List books = panel.getBooks();
			// Label options are built from the panel's own list of books.
			new DropDownMenuTarget("label_filter", null, new BookLabelOptions(books)).render(b);
			b.openTag("/div");
			b.appendText(panel.getText());
			b.openTag("/div");
			request.setAttribute("doc_selection_panel", b);
			forward("/book/project_doc_assign.jsp");
		}
	}
}
