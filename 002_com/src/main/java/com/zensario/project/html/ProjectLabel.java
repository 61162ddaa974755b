/*
 * Renders the project a book belongs to as an HTML span holding the escaped project name,
 * resolving the project once, at construction, from the book's PROJECT_ID attribute.
 */
package com.zensario.project.html;

import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.model.ModelDao;
import com.zensario.project.Project;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class ProjectLabel extends WebComponent {
	
	private Project project;

	public ProjectLabel(Book book) {
		String id = (String)book.getAttribute("PROJECT_ID");
		if (StringUtils.isNotBlank(id)) {
			project = ModelDao.findById(Project.class, id);
		}
	}
	
	@Override
	public String getText() {
		// The output is empty when the book had a blank id or no project matched it.
		if (project == null) {
			return "";
		}
		return new StringBuilder("<span class=\"project\">").append(StringEscapeUtils.escapeHtml4(project.getName())).append("</span>").toString();
	}

}
