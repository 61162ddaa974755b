/*
 * Builds an HTML tree of nested ul and li items from a fresh read of the live schema. Each table
 * item holds three groups, Column, Index and Constraint, and each group lists its entries. CSS
 * classes mark collapsed nodes and the last item at each level. The html field is reset on every
 * render and shared by the private helpers while a call runs.
 */
package com.zensario.base.tool.sql.schema;

public final class SchemaTreeRenderer {
	
	private StringBuilder html;
	
	public final StringBuilder render() {
		html = new StringBuilder();
		DatabaseSchema databaseSchema;
		(databaseSchema = new DatabaseSchema()).putTables(SchemaReader.create().read());
		html.append("<ul>");
		int size = databaseSchema.getTables().size();
		int count = 0;
		for (Table table : databaseSchema.getTables()) {
			// The counter marks the last table. Example: with 3 tables the classes are closed,
			// closed, last_closed.
			renderItem(table.getName(), ++count == size ? "last_closed" : "closed");
			// The table's li stays open until all three groups are appended inside it.
			html.append("<ul>");
			renderColumns(table);
			renderIndexes(table);
			renderConstraints(table);
			html.append("</ul>");
			html.append("</li>");
		}
		html.append("</ul>");
		return html;
	}
	
	private void renderColumns(Table table) {
		if (table.getColumns().size() > 0) {
			renderItem("Column", "closed");
			html.append("<ul>");
			int size = table.getColumns().size();
			int count = 0;
			for (Column column : table.getColumns()) {
				// Only the last column gets last_leaf; the others get no class.
				renderItem(column.toDefinition(), ++count == size ? "last_leaf" : null);
				html.append("</li>");
			}
			html.append("</ul>");
		}
		else {
			// An empty group is rendered without a class and without a child list.
			renderItem("Column", null);
		}
		html.append("</li>");
	}
	
	private void renderIndexes(Table table) {
		if (table.hasIndexes()) {
			renderItem("Index", "closed");
			html.append("<ul>");
			int size = table.getIndexes().size();
			int count = 0;
			for (Index index : table.getIndexes()) {
				renderItem(index.describe(), ++count == size ? "last_leaf" : null);
				html.append("</li>");
			}
			html.append("</ul>");
		}
		else {
			renderItem("Index", null);
		}
		html.append("</li>");
	}
	
	private void renderConstraints(Table table) {
		// Constraint is always the last group of a table, so it uses the last_ variants:
		// last_closed with children, last_leaf without.
		String cssClass = null;
		if (table.hasConstraints()) {
			cssClass = "last_closed";
			renderItem("Constraint", cssClass);
			html.append("<ul>");
			int size = table.getConstraints().size();
			int count = 0;
			for (Constraint constraint : table.getConstraints()) {
				renderItem(constraint.describe(), ++count == size ? "last_leaf" : null);
				html.append("</li>");
			}
			html.append("</ul>");
		}
		else {
			cssClass = "last_leaf";
			renderItem("Constraint", cssClass);
		}
		html.append("</li>");
	}
	
	/**
	 * Opens an li but does not close it; each caller appends "</li>" after any children.
	 */
	private void renderItem(String text, String cssClass) {
		html.append("<li");
		if (cssClass != null) {
			html.append(" class='" + cssClass + "'");
		}
		html.append(">");
		html.append("<span>" + text + "</span>");
	}
}
