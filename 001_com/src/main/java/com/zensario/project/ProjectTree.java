/*
 * Builds the list of projects shown at one level of the project hierarchy for a user, each holding
 * its child projects and the user's books. A call to getProjectsWithUnassigned loads all projects
 * and links children to parents. It then keeps the accessible projects whose parent matches the
 * tree's parent project, attaches each book to its project, and can add a synthetic project for
 * books that have no accessible project. Finally it orders the result. projectsById is rebuilt on
 * each call, so the methods that read it depend on loadProjects running first.
 */
package com.zensario.project;

import com.zensario.base.domain.PreferenceSetting;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserPreferenceType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Collected projects.
 */
public final class ProjectTree {

	private User user;
	private Project parentProject;
	/**
	 * Map from project id to project, in the order loadProjects inserts them; null until the first
	 * load.
	 */
	private Map<String, Project> projectsById;

	/**
	 * With no parent project, the tree lists top-level projects, meaning those with a blank
	 * PARENT_ID.
	 */
	public ProjectTree(User user) {
		this.user = user;
	}

	public ProjectTree(User user, Project parentProject) {
		this.user = user;
		this.parentProject = parentProject;
	}
	
	public final Collection<Project> getProjects() {
		return getProjectsWithUnassigned(false);
	}
	
	public final Collection<Project> getProjectsWithUnassigned(boolean includeUnassigned) {
		return sortProjects( buildProjectMap(includeUnassigned));
	}

	private Map<String, Project> buildProjectMap(boolean includeUnassigned) {
		loadProjects();
		Map<String, Project> rootProjects = filterByParent();
		List<Book> booksWithoutProject = new ArrayList<>();
		// Books are requested in title order and may attach to any loaded project, not only the
		// ones kept at this level. A book goes to the unassigned list when its PROJECT_ID matches
		// no loaded project or the user cannot access that project.
		for (Book book : BookRepository.findBooksForUser(user, new SortOrder("TITLE"), null)) {
			Project project = projectsById.get( book.getAttribute("PROJECT_ID"));
			if (project == null || !project.isAccessibleBy(user)) {
				booksWithoutProject.add(book);
			} else {
				project.addBook(book);
			}
		}
		// The wrapper is added only when it is requested and at least one book is unassigned. It
		// is put after the level's projects, so it comes last unless the user's sort sequence
		// names its id.
		if (includeUnassigned && !booksWithoutProject.isEmpty()) {
			Project unassignedWrapper = new Project();
			unassignedWrapper.setId("project_for_unassigned");
			unassignedWrapper.setName(I18n.translateCurrent("label.project_for_unassigned"));
			for (Book book : booksWithoutProject) {
				unassignedWrapper.addBook(book);
			}
			rootProjects.put(unassignedWrapper.getId(), unassignedWrapper);
		}
		return rootProjects;
	}

	private Map<String, Project> filterByParent() {
		Map<String, Project> rootProjects = new LinkedHashMap<>();
		for (Project project : projectsById.values()) {
			if (!project.isAccessibleBy(user)) {
				continue;
			}
			String parentId = (String) project.getAttribute("PARENT_ID");
			// && binds tighter than ||, so there are two cases. With no parent project, a null or
			// blank PARENT_ID qualifies. Otherwise PARENT_ID must equal the parent's id.
			if (parentProject == null && StringUtils.isBlank( parentId) ||
				parentProject != null && parentProject.getId().equals(parentId)) {
				rootProjects.put(project.getId(), project);
			}
		}
		return rootProjects ;
	}

	private void loadProjects() {
		projectsById = new LinkedHashMap<>();
		// The first pass fills the map completely so that the second pass can find parents that
		// sort after their children by name.
		List<Project> projects = ModelDao.findAllSorted(Project.class, c -> c.filterBy("TYPE"), new SortOrder("NAME"));
		for (Project project : projects) {
			projectsById.put(project.getId(), project);
		}
		for (Project project : projects) {
			String parentId = (String) project.getAttribute("PARENT_ID");
			// A null or unknown PARENT_ID finds no parent, so that project is not attached as
			// anyone's child.
			Project parent = projectsById.get(parentId);
			if (parent != null) {
				parent.addChild(project);
			}
		}
	}
	
	// character ; splits entries
	private static Collection<Project> sortProjects(Map<String, Project> projects) {
		// When the system setting is on, the name order from loadProjects is kept.
		if (SystemSettings.sortProjectByName.getBoolean()) {
			return projects.values();
		}
		// The user's preference holds project ids separated by semicolons. Example: "b;x;a" with
		// projects a, b, c gives b, a, then c in map order, and the unknown id x is skipped.
		String sortSequence = new PreferenceSetting(UserPreferenceType.PROJECT_SORT_KEY).getValue();
		if (sortSequence == null) {
			return projects.values();
		}
		List<Project> sorted = new ArrayList<>();
		for (String projectId : sortSequence.split(";")) {
			if (projects.containsKey(projectId)) {
				sorted.add( projects.get(projectId));
			}
		}
		// Removing the placed projects from the passed map leaves only the ones the sequence did
		// not name. These are appended in their existing order.
		for (Project project : sorted) {
			projects.remove(project.getId());
		}
		if (!projects.isEmpty()) {
			sorted.addAll( projects.values());
		}
		return sorted;
	}

}
