/*
 * Describes a named index as an ordered list of columns, for comparing two schemas and for writing
 * DDL. Columns are appended in order. describe and toString show the name with its column list.
 * isChangedFrom compares name and the column names position by position. createIndexSql renders
 * the CREATE INDEX statement for a given table.
 */
package com.zensario.base.tool.schema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final public class Index {

	private String name = null;
	/**
	 * Stays null until the first addColumn call, so an index that never had a column has a null
	 * list, not an empty one.
	 */
	private List columns = null;

	public Index(String name) {
		// A null name becomes the placeholder N/A, so the later equals and length calls always
		// have a string to work on.
		if (name == null)
			name = "N/A";

		this.name = name;
	}

	final public String getName() {
		return name;
	}

	final public String describe() {
    	StringBuilder builder = new StringBuilder(name);

    	if (columns != null && columns.size() > 0) {
    		builder.append(" (").append(columnNames()).append(")");
    	}

    	return builder.toString();
	}

	private String columnNames() {
	    String listOfColumns = null;

	    for(Iterator iter = columns.iterator(); iter.hasNext();) {
	    	Column c = (Column) iter.next();

	    	// Builds a comma-separated list: columns A then B give "A, B". An empty list leaves
	    	// the result null. The method needs the list to exist.
	    	String prefix = (listOfColumns == null) ? "" : listOfColumns + ", ";
	    	listOfColumns = prefix + c.getName();
	    }

	    return listOfColumns;
	}

	final public void addColumn(Column c) {
		if (columns == null)
			columns = new ArrayList();

		columns.add(c);
	}

	final public boolean isChangedFrom(Index otherIndex) {
		// Reports a change when the names differ or when either side has no column list.
		if (!name.equals(otherIndex.name) ||
			 columns == null || otherIndex.columns == null)
			return true;

		if (columns.size() != otherIndex.columns.size())
			return true;

		// Column order matters: (A, B) against (B, A) compares A with B at position 0 and reports
		// a change.
		for(int i = 0; i < columns.size(); i++) {
			Column c1 = (Column) columns.get(i);
			Column c2 = (Column) otherIndex.columns.get(i);

			if (!c1.getName().equals(c2.getName()))
				return true;
		}

		return false;
	}

	final public String createIndexSql(Table table) {
		return String.format("CREATE INDEX %1$s ON %2$s (%3$s)", name, table.getName(), columnNames());
	}

	final void checkNameLength() {
		// Names longer than 30 characters are rejected with IllegalArgumentException; exactly 30
		// passes.
		if (name.length() > 30)
			throw new IllegalArgumentException("length_of_name(" + name + ")_cannot_exceed_30");
	}

	final public boolean hasColumn(String columnName) {
		for(Iterator iter = columns.iterator(); iter.hasNext();) {
			Column column = (Column) iter.next();

			if (column.getName().equals(columnName))
				return true;
		}

		return false;
	}

	@Override
	final public String toString() {
		return describe();
	}
}
