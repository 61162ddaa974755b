/*
 * Renders a book's project name inside a span. The project is looked up once, in the constructor,
 * from the book's PROJECT_ID. If that id is blank or no project is found, getText returns an empty
 * string.
 */
package com.zensario.project.html;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.model.ModelDao;
import com.zensario.project.Project;

import org.apache.commons.lang3.StringUtils;

public class ProjectLabel extends WebComponent {
	
	private Project project;
	
	public ProjectLabel(Book book) {
		String projectId = (String) book.getAttribute("PROJECT_ID");
		if (StringUtils.isNotBlank(projectId)) {
			project = ModelDao.findById(Project.class, projectId);
		}
	}

	@Override
	public String getText() {
		if (project == null) {
			return "";
		}
		// The name is escaped with EscapeMode.TRUE before it is placed in the markup.
		return new StringBuilder("<span class=\"project\">")
			.append(project.getEscapedName(EscapeMode.TRUE))
			.append("</span>").toString();
	}

}
