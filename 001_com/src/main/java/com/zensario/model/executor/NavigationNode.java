package com.zensario.model.executor;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.ExecutorRegistry;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.navigation.NavigationTab;
import com.zensario.html.component.UI;
import com.zensario.html.component.UISet;
import com.zensario.model.LinkRevisionTask;
import com.zensario.model.LinkedModel;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.RevisionType;
import com.zensario.util.AppUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A navigation tree node that renders itself and its accessible children as
 * JSON. Also holds the batch persistence helpers of the executor package.
 */
public class NavigationNode {
	private String id;
	private String name;
	private String path;
	private NavigationNode parent;
	/**
	 * Executes the statements with their bound parameters
	 * as batches of consecutive statements sharing the same SQL.
	 *
	 * @param statements the statements
	 */
	public static void executeAll(List<SqlBuilder> statements) {
		// Only consecutive statements with the same SQL text share a batch. SQL texts A, A, B, A
		// give three batches: (A, A), (B), (A).
		List<SqlBuilder> group = new ArrayList<>();
		String groupSql = null;
		for (SqlBuilder statement : statements) {
			String sql = statement.getSql();
			// A change of SQL text closes the current group. A null groupSql means nothing has
			// been collected yet.
			if (groupSql != null && !groupSql.equals(sql)) {
				executeInsert(groupSql, group);
				group = new ArrayList<>();
			}
			groupSql = sql;
			group.add(statement);
		}
		// An empty list leaves groupSql null, so no batch is executed at all.
		if (groupSql != null) {
			executeInsert(groupSql, group);
		}
	}
	/**
	 * Executes the given SQL statements as one batch.
	 *
	 * @param statements the statements
	 */
	private static void executeStatements(List<String> statements) {
		Connection con = null;
		Statement stmt = null;
		try  {
			con = DbHelper.getTransactionConnection();
			stmt = con.createStatement();
			for (String sql : statements) {
				stmt.addBatch(sql);
				if (DbHelper.isLoggingEnabled()) {
					DbHelper.log("Batch#addBatch", sql);
				}
			}
			stmt.executeBatch();
			if (DbHelper.isLoggingEnabled()) {
				DbHelper.log("Batch#executeBatch");
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			DbHelper.close(con, stmt);
		}
	}
	/**
	 * Saves the {@link LinkedModel} models with newly generated ID values.
	 *
	 * @param items the items
	 */
	public static <M extends LinkedModel> void insertLinkedModels(List<M> items) {
		// IDs are always regenerated here, so any ID already set on the items is overwritten.
		saveLinkedModels(items, false);
	}
	/**
	 * Saves the linked models, keeping their ID values when requested.
	 *
	 * @param items the items
	 * @param preserveIdValues the preserve id values
	 */
	public static <M extends LinkedModel> void saveLinkedModels(List<M> items, boolean preserveIdValues) {
		saveLinkedModelsWithRevision(items, preserveIdValues, null);
	}
	/**
	 * Save and mark the revision.
	 *
	 * @param items the items
	 * @param preserveIdValues the preserve id values
	 * @param revisionType the revision type
	 */
	public static <M extends LinkedModel> void saveLinkedModelsWithRevision(List<M> items, boolean preserveIdValues,
			RevisionType revisionType) {
		// An empty list writes nothing and never reaches the items.get(0) calls below.
		if (items.size() == 0) {
			return;
		}
		// First saving the models.
		saveModels(items, preserveIdValues);
		// Save the models to the link chain table.
		saveLinkChain(items, revisionType);
	}
	/**
	 * Saves the models as a batch.
	 *
	 * @param items the items
	 * @param preserveIdValues the preserve id values
	 */
	private static <M extends Model> void saveModels(List<M> items, boolean preserveIdValues) {
		if (items.size() == 0) {
			return;
		}
		// One statement per model, executed as a batch.
		M example = items.get(0);
		// The SQL of the first item is prepared once for the whole batch. Every item must
		// therefore produce the same SQL text, so a list must not mix model classes.
		String deleteSql = QueryRunner.delete(example).getSql();
		List<SqlBuilder> deleteStatements = new ArrayList<>();
		for (M item : items) {
			// If the ID values are pre-defined, they will be preserved.
			if (!preserveIdValues) {
				// New IDs are set before each statement is built, so every statement binds the new
				// ID.
				item.setId(AppUtils.randomHexToken());
			}
			deleteStatements.add(QueryRunner.delete(item));
		}
		executeInsert(deleteSql, deleteStatements);
		// Items of a class without a primary key get only the first batch.
		if (AppHelper.hasPrimaryKey(example.getClass())) {
			saveLinks(items);
		}
	}
	/**
	 * Save the links for each of the items.
	 */
	private static <M extends Model> void saveLinks(List<M> items) {
		// Callers guarantee a non-empty list; saveModels returns early on empty input.
		M example = items.get(0);
		String insertSql = QueryRunner.insert(example).getSql();
		List<SqlBuilder> insertStatements = new ArrayList<>();
		for (M item : items) {
			insertStatements.add(QueryRunner.insert(item));
		}
		executeInsert(insertSql, insertStatements);
	}
	/**
	 * Save the links to the link table.
	 */
	private static <M extends LinkedModel> void saveLinkChain(List<M> items, RevisionType revisionType) {
		// The list is non-empty here because saveLinkedModelsWithRevision returns early on empty
		// input.
		M firstItem = items.get(0);
		Class<? extends LinkedModel> modelClass = firstItem.getClass();
		// Check if the table use the primary key.
		boolean hasPk = AppHelper.hasPrimaryKey(modelClass);
		// Holds one id/prevId/nextId triple per item, joined by commas. With the separator shown
		// as '|', items a, b, c give "a|null|b,b|a|c,c|b|null".
		StringBuilder idPairs = new StringBuilder();
		String sql = QueryRunner.selectByColumns(modelClass, "id", "prevId", "nextId").getSql();
		List<SqlBuilder> statements = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			String prevId = null;
			// The first item has no predecessor and the last has no successor, so their prevId and
			// nextId stay null.
			if (i > 0 ) { // not first
				if (hasPk) {
					// A comma goes before every triple except the first.
					idPairs.append(",");
				}
				prevId = items.get(i - 1).getId();
			}
			String id = items.get(i).getId();
			String nextId = null;
			if (i < items.size() - 1) { // not last
				nextId = items.get(i + 1).getId();
			}
			if (hasPk) {
				// String concatenation writes a null neighbour as the text "null".
				idPairs.append(id + LinkRevisionTask.fieldSeparator + prevId + LinkRevisionTask.fieldSeparator + nextId);
			}
			statements.add(QueryRunner.selectByColumns(modelClass, id, prevId, nextId));
		}
		if (hasPk) {
			// The linked id is read from the link column, if the model has one.
			String linkColumn = ModelDao.getLinkColumn(modelClass);
			// Only the first item's link value is used, and it applies to the whole list.
			String linkedId = linkColumn == null ? null : (String) firstItem.getAttribute(linkColumn);
			// Callers that pass no revision type record an INSERT.
			revisionType = revisionType == null ? RevisionType.INSERT : revisionType;
			// The revision is recorded before the link rows below are written.
			new LinkRevisionInsert(modelClass, idPairs.toString(), linkedId, revisionType).execute();
		}
		// Insert the pairs to the link table as new records.
		executeInsert(sql, statements);
	}
	/**
	 * Execute insert.
	 */
	private static void executeInsert(String insertSql, List<SqlBuilder> statements) {
		// Every statement is bound against the single prepared insertSql, so its parameters must
		// match that SQL's placeholders. An SQLException is rethrown unchecked, and the connection
		// and statement are closed in finally either way.
		PreparedStatement ps = null;
		Connection con = null;
		try {
			con = DbHelper.getTransactionConnection();
			ps = con.prepareStatement(insertSql);
			for (SqlBuilder statement : statements) {
				QueryRunner.bindParameters(ps, statement);
				ps.addBatch();
				if (DbHelper.isLoggingEnabled()) {
					DbHelper.log("Batch#addBatch", statement);
				}
			}
			ps.executeBatch();
			if (DbHelper.isLoggingEnabled()) {
				DbHelper.log("Batch#executeBatch");
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			DbHelper.close(con, ps);
		}
	}
	/**
	 * Every constructor delegates down to the full one, so every node gets linked to its parent
	 * and registered.
	 */
	public NavigationNode(String id, String name) { this(id, name, null, null, null); };
	public NavigationNode(String id, String name, String path) { this(id, name, path, null); }
	public NavigationNode(String id, String name, NavigationNode parent) { this(id, name, null, parent); }
	public NavigationNode(String id, String name, String path, NavigationNode parent) {
		this(id, name, path, parent, null);
	}
	public NavigationNode(String id, String name, NavigationNode parent, BookRepository accessChecker) {
		this(id, name, null, parent, accessChecker);
	}
	public NavigationNode(String id, String name, String path, NavigationNode parent, BookRepository accessChecker) {
		// The cast passes a null array, not an array holding one null element.
		this(id, name, path, parent, accessChecker, (UI[]) null);
	}
	private List<NavigationNode> children = new ArrayList<>();
	private BookRepository accessChecker;
	private UISet uiFlags;
	/**
	 * Optional predicate deciding if a node is accessible. When set, its
	 * result overrides the one of the access checker.
	 */
	private Predicate<NavigationNode> visibilityFilter;
	/**
	 * Assigns a new function to determine if the node is accessible.
	 *
	 * @param visibilityFilter the new visibility filter
	 */
	public void setVisibilityFilter(Predicate<NavigationNode> visibilityFilter) {
		this.visibilityFilter = visibilityFilter;
	}
	/**
	 * Instantiates a new navigation node.
	 *
	 * @param id the id
	 * @param name the name
	 * @param path the path
	 * @param parent the parent
	 * @param accessChecker the access checker
	 * @param uis the UI flags
	 */
	public NavigationNode(String id, String name, String path, NavigationNode parent, BookRepository accessChecker, UI... uis) {
		this.id = id;
		this.name = name;
		this.path = path;
		// This is the only place a node is added to a parent's children. A null parent makes a
		// root node.
		if (parent != null) {
			this.parent = parent;
			parent.addChild(this);
		}
		this.accessChecker = accessChecker;
		uiFlags = new UISet(uis);
		// Registration runs last, after all fields are set.
		ExecutorRegistry.registerSync(this);
	}
	public String getId() { return id; }
	/**
	 * A node without its own path falls back to the path of its first accessible child, or null if
	 * there is none. With no own path and children [hidden "/a", visible "/b"], the result is
	 * "/b".
	 */
	public String getPath() {
		String resolvedPath = path;
		if (resolvedPath == null && !children.isEmpty()) {
			for (NavigationNode child : children) {
				if (child.isAccessible()) {
					// This reads the child's field, not its getPath(), so the fallback looks only
					// one level down.
					resolvedPath = child.path;
					break;
				}
			}
		}
		return resolvedPath;
	}
	public NavigationNode getParent() { return parent; }
	/**
	 * Adds the child.
	 *
	 * @param navNodeChild the nav node child
	 */
	private void addChild(NavigationNode navNodeChild) { children.add(navNodeChild); }
	/**
	 * @param node the node to inject in the tree
	 * @param reference the node to be used as location criteria
	 */
	public void insertAfter(NavigationNode node, NavigationNode reference) {
		node.parent = this;
		int siblingCount = children.size();
		for (int i = 0; i < siblingCount; i++) {
			// The node goes right after the reference. A reference that is last or absent falls
			// through to the append. For [a, b, c], inserting x after b gives [a, b, x, c], and
			// after c gives [a, b, c, x].
			if (children.get(i) == reference && i < siblingCount - 1) {
				children.add(i + 1, node);
				// Returning at once keeps the index loop off the list that has just grown.
				return;
			}
		}
		addChild(node);
	}
	/**
	 * Determines if the current node is accessible. The optional visibility
	 * filter takes precedence over the optional access checker.
	 *
	 * @return true if the node is accessible, false otherwise
	 */
	public boolean isAccessible() {
		// With no checker and no filter, a node is accessible.
		boolean accessible = true;
		if (accessChecker != null) {
			accessible = accessChecker.accessible();
		}
		if (visibilityFilter != null) {
			// The filter result replaces the checker result, even when the checker returned false.
			accessible = visibilityFilter.test(this);
		}
		return accessible;
	}
	/**
	 * JSON node recursive including the children.
	 */
	private StringBuilder appendJson(StringBuilder json) {
		// An unnamed node gets a label formatted from its id. A named node gets its name
		// translated.
		String displayName = name == null ? NavigationTab.formatLabel(id) : I18n.translateCurrent(name);
		if (uiFlags.contains(new UI[] { UI.NEW_WINDOW })) {
			// Labels of nodes that open a new window end in "...".
			displayName += "...";
		}
		// Values are concatenated without escaping, so id, name and path must not contain quotes
		// or backslashes.
		json.append("{\"id\": \"" + id + "\", \"name\": \"" + displayName + "\"");
		json.append(", \"openInNewWindow\": " + uiFlags.contains(new UI[] { UI.NEW_WINDOW }));
		// The path of this node, or else of its first accessible child.
		String resolvedPath = getPath();
		// The "path" key is left out entirely, rather than set to null, when no path resolves.
		if (resolvedPath != null) {
			json.append(", \"path\": \"" + resolvedPath + "\"");
		}
		json.append(", \"children\": [");
		// A leaf still gets an empty array, e.g. {"id": "x", "name": "X", "openInNewWindow":
		// false, "children": []}.
		if (children.size() > 0) {
			boolean first = true;
			for (NavigationNode child : children) {
				// A hidden child is skipped together with its whole subtree.
				if (!child.isAccessible()) {
					continue;
				}
				// The flag tracks the first child actually written, not index 0, so commas stay
				// correct when leading children are hidden.
				if (first) {
					first = false;
				} else {
					json.append(", ");
				}
				child.appendJson(json);
			}
		}
		json.append("]");
		return json.append("}");
	}
	/**
	 * Output starts at this node, which is written even if it is not itself accessible.
	 */
	public String toJson() {
		StringBuilder json = new StringBuilder();
		appendJson(json);
		return json.toString();
	}
}
