/*
 * Project model: a named, typed node in a parent/child tree that holds books and is guarded by
 * access-control records whose SUBJECT is the project id. The static helpers turn the current
 * user's project tree into JSON option lists, walking each top-level project and recursing into
 * its children. Parent, children and the set of access keys are loaded lazily through ModelDao and
 * cached on the instance. Access checks look up keys for the user and for each of the user's
 * groups in that cached set.
 */
package com.zensario.project;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessRule;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.PreferenceSetting;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserPreferenceType;
import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.html.layout.ColorType;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public class Project extends Model {

	private static final long serialVersionUID = 6699802360390131715L;

	private static final Project NONE = new Project();

	public static String getMode() {
		PreferenceSetting setting = new PreferenceSetting(UserPreferenceType.DASHBOARD_MODE);
		String dashboardMode;
		// Falls back to "project" when the user has no dashboard mode preference saved.
		if ((dashboardMode = setting.getValue()) == null) {
			dashboardMode = "project";
		}
		return dashboardMode;
	}

	public static JsonNode getJson() {
		return buildJson(null, "label.none");
	}

	public static JsonNode toJson(Project excludedProject) {
		return buildJson(excludedProject, "label.none");
	}

	/**
	 * Unlike buildJson, this adds no "none" entry. The caller's records come first, in their given
	 * order, then every project node, with nothing excluded.
	 */
	public static JsonNode mergeRevisionRecords(List<JsonObject> records) {
		final Project excludedProject = null;
		Collection<Project> projects = new ProjectTree(RequestContext.getCurrentUser()).getProjects();
		JsonArray nodes = new JsonArray();

		for (JsonObject record : records) {
			nodes.add(record);
		}

		for (Project project : projects) {
			JsonObject node;
			if ((node = buildJsonNode(project, excludedProject)) != null) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	public static JsonNode toJsonWithLabel(String label) {
		return buildJson(null, label);
	}

	private static JsonNode buildJson(Project excludedProject, String label) {
		Collection<Project> projects = new ProjectTree(RequestContext.getCurrentUser()).getProjects();
		JsonArray nodes = new JsonArray();

		// The first entry has an empty value, so choosing it selects no project. For example, the
		// list is label.none followed by one node per top-level project.
		nodes.add(new JsonObject("name", I18n.translateCurrent(label), "value", ""));

		for (Project project : projects) {
			JsonObject node;
			if ((node = buildJsonNode(project, excludedProject)) != null) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	/**
	 * Returns null for the excluded project, which drops that project and its whole subtree
	 * because its children are never visited. A children array is added only when the project has
	 * at least one child.
	 */
	private static JsonObject buildJsonNode(Project project, Project excludedProject) {
		if (excludedProject == null || !excludedProject.getId().equals(project.getId())) {
			JsonObject node = new JsonObject("name", project.getEscapedName(EscapeMode.TRUE), "value", project.getId());
			if (project.applyPostSaveAnnotation()) {
				JsonArray children = new JsonArray();

				for (Project child : project.getChildren()) {
					JsonObject childNode;
					if ((childNode = buildJsonNode(child, excludedProject)) != null) {
						children.add(childNode);
					}
				}
				node.put("children", children);
			}
			return node;
		}

		return null;
	}

	private List<Book> books = new ArrayList<>();
	private List<Project> children;
	private Project parent;
	private String name;
	private String description;
	private ProjectType type;
	private Set<String> accessControls;

	public String getName() {
		return name;
	}

	/**
	 * Only EscapeMode.TRUE HTML-escapes the name; any other mode returns it raw.
	 */
	public final String getEscapedName(EscapeMode escapeMode) {
		if (escapeMode == EscapeMode.TRUE) {
			return StringEscapeUtils.escapeHtml4(name);
		}
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public ProjectType getType() {
		return type;
	}

	public final void setType(ProjectType type) {
		this.type = type;
	}

	/**
	 * True for every type except PROEJCT and null.
	 */
	public boolean isDirectory() {
		if (isFileDirectory() || isImageDirectory() || isInlineImageDirectory() || isLabelDirectory() || isTemplateDirectory()) {
			return true;
		}
		return false;
	}

	public boolean isFileDirectory() {
		if (type == ProjectType.DIRECTORY) {
			return true;
		}
		return false;
	}

	public boolean isImageDirectory() {
		if (type == ProjectType.IMAGE_DIRECTORY) {
			return true;
		}
		return false;
	}

	public boolean isInlineImageDirectory() {
		if (type == ProjectType.INLINE_IMAGE_DIRECTORY) {
			return true;
		}
		return false;
	}

	public boolean isLabelDirectory() {
		if (type == ProjectType.LABEL_DIRECTORY) {
			return true;
		}
		return false;
	}

	public boolean isTemplateDirectory() {
		if (type == ProjectType.TEMPLATE_DIRECTORY) {
			return true;
		}
		return false;
	}

	@Override
	public final void delete() {
		Condition cd = new Condition();
		cd.addEqual("SUBJECT", getId());
		// The access records keyed to this id are removed before the project row itself.
		ModelDao.deleteWhere(AccessControl.class, cd);
		super.delete();
	}

	/**
	 * A null user is always refused. Otherwise access is granted if the project is open to all
	 * users, or if a leader or member key exists for the user or for any group the user belongs
	 * to.
	 */
	public final boolean isAccessibleBy(User user) {
		if (user == null) {
			return false;
		}

		Set<String> accessControls = getAccessControls();

		if (accessControls.contains(getId() + "_" + AccessControlType.PROJECT_MEMBER + "_" + AccessorType.ALL_USERS)) {
			return true;
		}

		if (accessControls.contains(AccessControlType.PROJECT_LEADER.getKey(this, user))
				|| accessControls.contains(AccessControlType.PROJECT_MEMBER.getKey(this, user))) {
			return true;
		}
		for (Group group : user.getGroups()) {
			if (accessControls.contains(AccessControlType.PROJECT_LEADER.getKey(this, group))
					|| accessControls.contains(AccessControlType.PROJECT_MEMBER.getKey(this, group))) {
				return true;
			}
		}
		return false;
	}

	private Set<String> getAccessControls() {
		// An empty cached set counts as not loaded, so a project with no access records queries
		// again on every call.
		if (accessControls == null || accessControls.isEmpty()) {
			accessControls = new HashSet<>();
			Condition cd = new Condition();
			cd.addEqual("SUBJECT", getId());
			for (AccessControl control : ModelDao.findAllWhere(AccessControl.class, cd)) {
				accessControls.add(control.getKey());
			}
		}
		return accessControls;
	}

	// The names that the 002 callers use for the members above.
	public final void setValue(String name) {
		setName(name);
	}

	public final boolean hasAccess(User user) {
		return isAccessibleBy(user);
	}

	/**
	 * Like isAccessibleBy, but only leader keys count: the all-users key and member grants do not
	 * make someone a leader.
	 */
	public final boolean isLeader(User user) {
		if (user == null) {
			return false;
		}
		Set<String> accessControls = getAccessControls();

		if (accessControls.contains(AccessControlType.PROJECT_LEADER.getKey(this, user))) {
			return true;
		}
		for (Group group : user.getGroups()) {
			if (accessControls.contains(AccessControlType.PROJECT_LEADER.getKey(this, group))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Queries ModelDao on each call rather than using the cached key set, so records saved after
	 * that set was filled are included.
	 */
	public List<AccessRule> getLeaders() {
		List<AccessRule> leaders = new ArrayList<>();
		Condition cd = new Condition();
		cd.addEqual("SUBJECT", getId());
		cd.addEqual("TYPE", AccessControlType.PROJECT_LEADER);
		for (AccessControl control : ModelDao.findAllWhere(AccessControl.class, cd)) {
			leaders.add(control.getAccessorInfo());
		}
		return leaders;
	}

	public List<AccessRule> getMembers() {
		List<AccessRule> members = new ArrayList<>();
		Condition cd = new Condition();
		cd.addEqual("SUBJECT", getId());
		cd.addEqual("TYPE", AccessControlType.PROJECT_MEMBER);
		for (AccessControl control : ModelDao.findAllWhere(AccessControl.class, cd)) {
			members.add(control.getAccessorInfo());
		}
		return members;
	}

	/**
	 * True once addBook has added at least one book; the list starts empty and only addBook fills
	 * it.
	 */
	public final boolean applyPreSaveAnnotation() {
		if (!books.isEmpty()) {
			return true;
		}
		return false;
	}

	final void addBook(Book book) {
		books.add(book);
	}

	public List<Book> getBooks() {
		return books;
	}

	public Project getParent() {
		// A missing parent row is remembered as the NONE sentinel, so the lookup runs once per
		// instance and later calls return null without a query.
		if (parent == null) {
			parent = ModelDao.findById(Project.class, getStringAttribute("R_PARENT_ID"));
			if (parent == null) {
				parent = NONE;
			}
		}
		if (parent == NONE) {
			return null;
		}
		return parent;
	}

	public final void setParentId(String parentId) {
		setAttribute("PARENT_ID", parentId);
		// Clears the cached parent so the next getParent looks it up again.
		parent = null;
	}

	public final boolean applyPostSaveAnnotation() {
		// Children are loaded on first use, and the result is whether there is at least one.
		if (children == null) {
			incrementVersion();
		}
		if (!children.isEmpty()) {
			return true;
		}
		return false;
	}

	public final void addChild(Project project) {
		// After children exist, getChildren and applyPostSaveAnnotation use this list as it is and
		// do not query again.
		if (children == null) {
			children = new ArrayList<>();
		}
		children.add(project);
	}

	public List<Project> getChildren() {
		if (children == null) {
			incrementVersion();
		}
		return children;
	}

	private void incrementVersion() {
		// Replaces the children cache with every project whose PARENT_ID equals this id.
		this.children = ModelDao.findAllWhere(Project.class, Condition.fromPairs("PARENT_ID", getId()));
	}

	public boolean isUnassigned() {
		return "project_for_unassigned".equals(getId());
	}

	public ColorType getThemeColor() {
		String themeColor;
		// A blank theme_color means no color. Any other value must be a ColorType constant name,
		// because valueOf throws IllegalArgumentException otherwise.
		if (StringUtils.isBlank(themeColor = getConfigText("theme_color"))) {
			return null;
		}
		return ColorType.valueOf(themeColor);
	}
}
