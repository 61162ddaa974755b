/*
 * Builds an unordered HTML list with one item per project that the grouper returns for the current
 * request user, and hands each item's markup to a ProjectPanel writing into the shared HtmlWriter.
 */
package com.zensario.project.html;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.web.html.WebComponent;
import com.zensario.project.Project;
import com.zensario.project.ProjectGrouper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProjectListPanel extends WebComponent {
	
	public ProjectListPanel() {
		
	}

	@Override
	public String getText() {
		HtmlWriter writer = new HtmlWriter();
		writer.openTag("ul");
		for (ProjectPanel panel : (Collection<ProjectPanel>)getProjectPanels()) {
			panel.render(writer);
		}
		// Closing tags are written through openTag with a leading slash.
		writer.openTag("/ul");
		return writer.toString();		
	}
	
	private Collection getProjectPanels() {
		List panels = new ArrayList();
		for (Project project : (Collection<Project>)new ProjectGrouper(RequestContext.getUser()).getProjectsIncludingUnassigned(true)) {
			panels.add(new ProjectPanel(project));
		}
		return panels;
	}

}
