/*
 * Groups the books a user can see under the projects that user can access, then orders the
 * projects by the user's saved preference. getAccessibleProjectMap gives the projects in NAME
 * order, and the book loop attaches books to them in TITLE order through Project.addBook.
 * sortProjects then reorders the result using the PROJECT_SORT_KEY preference and appends any
 * project the preference does not mention. Books whose PROJECT_ID is empty, or names a project the
 * user cannot access, count as unassigned and can be gathered into one pseudo-project.
 */
package com.zensario.project;

import com.zensario.base.domain.DbPreferenceInfo;
import com.zensario.base.domain.PreferenceType;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.Condition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProjectGrouper
{
	private User user;

	public ProjectGrouper(User user)
	{
		this.user = user;
	}

	public final Collection getProjects()
	{
		return getProjectsIncludingUnassigned(false);
	}

	private Collection getSortedProjects()
	{
		return sortProjects(getAccessibleProjectMap());
	}

	/**
	 * Returns projects carrying their books. With includeUnassigned, a project holding the
	 * unassigned books is added when there are any.
	 */
	public final Collection getProjectsIncludingUnassigned(boolean includeUnassigned)
	{
		Map<String, Project> projectMap = getAccessibleProjectMap();
		List<Book> unassignedBooks = new ArrayList<Book>();

		// group books into their projects
		List<Book> books = BookUtils.findBooks(user, new SortOrder("TITLE"));
		for (Book book : books)
		{
			// A null or inaccessible PROJECT_ID finds nothing in the map, so the book counts as
			// unassigned.
			Project project = projectMap.get(book.getAttribute("PROJECT_ID"));
			if (project != null)
			{
				project.addBook(book);
			}
			else
			{
				unassignedBooks.add(book);
			}
		}

		if (includeUnassigned && !unassignedBooks.isEmpty())
		{
			// Built in memory only and not saved here; its fixed id lets the sort preference place
			// it like a real project.
			Project unassigned = new Project();
			unassigned.setId("project_for_unassigned");
			unassigned.setValue(I18n.getText("label.project_for_unassigned"));
			for (Book book : unassignedBooks)
			{
				unassigned.addBook(book);
			}
			// Put last, so with no sort preference it ends the NAME-ordered list.
			projectMap.put(unassigned.getId(), unassigned);
		}

		return sortProjects(projectMap);
	}

	private Map groupBooks(boolean includeUnassigned)
	{
		Map<String, Project> projectMap = getAccessibleProjectMap();
		List<Book> unassignedBooks = new ArrayList<Book>();

		// group books into their projects
		List<Book> books = BookUtils.findBooks(user, new SortOrder("TITLE"));
		for (Book book : books)
		{
			Project project = projectMap.get(book.getAttribute("PROJECT_ID"));
			if (project != null)
			{
				project.addBook(book);
			}
			else
			{
				unassignedBooks.add(book);
			}
		}

		if (includeUnassigned && !unassignedBooks.isEmpty())
		{
			Project unassigned = new Project();
			unassigned.setId("project_for_unassigned");
			unassigned.setValue(I18n.getText("label.project_for_unassigned"));
			for (Book book : unassignedBooks)
			{
				unassigned.addBook(book);
			}
			projectMap.put(unassigned.getId(), unassigned);
		}
		return projectMap;
	}

	private Map getAccessibleProjectMap()
	{
		// LinkedHashMap keeps the NAME order, which is the default order of the result.
		Map<String, Project> projects = new LinkedHashMap<String, Project>();
		for (Project project : ModelDao.findAllSorted(Project.class, new SortOrder("NAME")))
		{
			if (project.hasAccess(user))
			{
				projects.put(project.getId(), project);
			}
		}
		return projects;
	}

	/**
	 * Removes entries from the map it is given, so callers must pass a map they own.
	 */
	private Collection sortProjects(Map projects)
	{
		Condition where = new Condition();
		where.equalTo("NAME", "PROJECT_SORT_KEY");
		where.equalTo("TYPE", PreferenceType.USER);
		where.equalTo("CREATOR", user.getUserid());
		List list = ModelDao.findAllWhere(DbPreferenceInfo.class, where);
		DbPreferenceInfo sortInfo = list.isEmpty() ? null : (DbPreferenceInfo) list.get(0);
		if (sortInfo == null)
		{
			// Without a saved preference the projects stay in insertion order.
			return projects.values();
		}

		List sortedProjects = new ArrayList();
		// Example: the preference "p3;p1;gone" with projects p1, p2 and p3 gives p3, p1, then p2;
		// "gone" is skipped because no accessible project has that id.
		String[] ids = sortInfo.get().split(";");
		for (String id : ids)
		{
			if (projects.containsKey(id))
			{
				sortedProjects.add(projects.get(id));
			}
		}

		// add any missing projects to end of list
		for (Project project : (List<Project>) sortedProjects)
		{
			// Removing the placed projects leaves only those the preference omits, and these keep
			// their original order.
			projects.remove(project.getId());
		}
		if (!projects.isEmpty())
		{
			sortedProjects.addAll(projects.values());
		}
		return sortedProjects;
	}

	private DbPreferenceInfo getSortPreference()
	{
		Condition where = new Condition();
		where.equalTo("NAME", "PROJECT_SORT_KEY");
		where.equalTo("TYPE", PreferenceType.USER);
		where.equalTo("CREATOR", user.getUserid());
		List list = ModelDao.findAllWhere(DbPreferenceInfo.class, where);
		return list.isEmpty() ? null : (DbPreferenceInfo) list.get(0);
	}

}
