/*
 * Renders the live database schema as nested HTML lists, one item per table with Column, Index and
 * Constraint subtrees. Each toHtml call reloads the schema through SchemaLoader, so it queries the
 * database every time. renderItem opens an li element and leaves it open, and every caller appends
 * the matching "</li>". The html field is shared by all render methods and reset at the start of
 * toHtml, so one instance must not render twice at once.
 */
package com.zensario.base.tool.schema;

import java.util.Collection;
import java.util.List;

public final class SchemaTreeRenderer {

	//-- instance fields
	private StringBuilder html;

	//-- public methods
	public final StringBuilder toHtml() {
		html = new StringBuilder();

		// load live schema
		Schema schema = new Schema();
		schema.putAllTables(SchemaLoader.create().load());

		html.append("<ul>");

		// count is incremented before the comparison, so only the final table matches size; with 3
		// tables the classes are closed, closed, last_closed.
		int count, size = schema.getTables().size();
		count = 0;
		for (Table table : (Collection<Table>) schema.getTables()) {
			String name = table.getName();

			// write table info
			renderItem(name, ++count == size ? "last_closed" : "closed");
			html.append("<ul>");

			// write table columns
			renderColumns(table);

			// write table indexes
			renderIndexes(table);

			// Constraints come last, so their item carries the last_closed or last_leaf class.
			renderConstraints(table);

			html.append("</ul>");
			// Closes the table item that renderItem opened.
			html.append("</li>");
		}

		html.append("</ul>");

		return html;
	}

	//-- private methods
	private void renderColumns(Table table) {
		if (table.getColumns().size() > 0) {
			renderItem("Column", "closed");

			html.append("<ul>");

			int count, size = table.getColumns().size();
			count = 0;
			for (Column column : (List<Column>) table.getColumns()) {
				// Leaf items get no class except the final one, which gets last_leaf.
				renderItem(column.getDefinition(), ++count == size ? "last_leaf" : null);
				html.append("</li>");
			}

			html.append("</ul>");
		} else {
			// A table with no columns still shows a Column label, with no child list.
			renderItem("Column", null);
		}

		html.append("</li>");
	}

	private void renderIndexes(Table table) {
		if (table.hasIndexes()) {
			renderItem("Index", "closed");

			html.append("<ul>");

			int count, size = table.getIndexes().size();
			count = 0;
			for (Index index : (List<Index>) table.getIndexes()) {
				renderItem(index.describe(), ++count == size ? "last_leaf" : null);
				html.append("</li>");
			}

			html.append("</ul>");
		} else {
			renderItem("Index", null);
		}

		html.append("</li>");
	}

	private void renderConstraints(Table table) {
		if (table.hasConstraints()) {
			renderItem("Constraint", "last_closed");

			html.append("<ul>");

			int count, size = table.getConstraints().size();
			count = 0;
			for (Constraint constraint : (List<Constraint>) table.getConstraints()) {
				renderItem(constraint.getDescription(), ++count == size ? "last_leaf" : null);
				html.append("</li>");
			}

			html.append("</ul>");
		} else {
			// With no constraints the label is a leaf, and it uses last_leaf because it is always
			// the table's final child.
			renderItem("Constraint", "last_leaf");
		}

		html.append("</li>");
	}

	/**
	 * Leaves the li open; a null cssClass omits the class attribute entirely.
	 */
	private void renderItem(String name, String cssClass) {
		html.append("<li");
		if (cssClass != null) {
			html.append(new StringBuilder(" class='").append(cssClass).append("'").toString());
		}
		html.append(">");
		html.append(new StringBuilder("<span>").append(name).append("</span>").toString());
	}
}
