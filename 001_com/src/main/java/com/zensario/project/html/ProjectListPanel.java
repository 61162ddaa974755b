/*
 * Renders the project list view for an optional project id. It shows a breadcrumb of links to the
 * project's ancestors, then one ProjectPanel per project that shares the given project's parent.
 * With no project, or one without a parent, it lists the top-level projects plus the
 * unassigned-books wrapper. The expanded flag is carried into every link and panel, so navigation
 * stays in the same mode.
 */
package com.zensario.project.html;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.WebComponent;
import com.zensario.model.ModelDao;
import com.zensario.project.Project;
import com.zensario.project.ProjectTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ProjectListPanel extends WebComponent {

	private Project project;
	private boolean expanded;

	public ProjectListPanel(String projectId, boolean expanded) {
		if (StringUtils.isNotBlank(projectId)) {
			this.project = ModelDao.findById(Project.class, projectId);
		}
		this.expanded = expanded;
	}
	
	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public String getText() {
		HtmlBuilder html = new HtmlBuilder();
		if (project != null) {
			html.openTag("div", "class", "project_breadcrumb");
			// Ancestors are gathered nearest first and walked in reverse, so the breadcrumb reads
			// top down. Example: for C under B under A, the list is [B, A], and A is rendered
			// before B.
			List<Project> visitedProjects = new ArrayList<>();
			Project p = project.getParent();
			while (p != null) {
				visitedProjects.add(p);
				p = p.getParent();
			}
			for (int i = visitedProjects.size(); i > 0; i--) {
				p = visitedProjects.get(i-1);
				Project parent = p.getParent();
				String link = "!#/r/book/list/project";
				if (expanded) {
					link += "_expanded";
				}
				String pathPoint;
				// A link to project id X lists the projects sharing X's parent, so the label is
				// the parent's name. The root ancestor has no parent; it gets the "to top" label
				// and a link without an id, which lists the top-level projects.
				if (parent != null) {
					pathPoint = parent.getName();
					link += "/" + p.getId();
				} else {
					pathPoint = I18n.translateCurrent("label.to_top");
				}
				html.openTag("a", "href", link).
					appendEscapedHtml(pathPoint).
					openTag("/a");
			}
			html.openTag("/div");
		}
		html.openTag("ul", "class", project == null ? null : "in_project");
		for (ProjectPanel p : getProjectPanels()) {
			p.render(html);
		}
		html.openTag("/ul");
		return html.toString();
	}


	private Collection<ProjectPanel> getProjectPanels() {
		List<ProjectPanel> panels = new ArrayList<>();
		Project parent = project == null ? null : project.getParent();
		// Unassigned books are included only at the top level, where parent is null.
		for (Project p : new ProjectTree( RequestContext.getCurrentUser(), parent).getProjectsWithUnassigned(parent == null)) {
			panels.add( new ProjectPanel(p, expanded));
		}
		return panels;
	}

}
