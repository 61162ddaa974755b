/*
 * Models one table as ordered lists of columns, constraints and indexes plus revisional and linked
 * flags. The add*Column helpers append standard columns with fixed names, types and lengths to the
 * end of the list, so call order fixes the column order that toCreateSql renders. getHistoryTables
 * derives link and revision tables from the flags and from the columns present at call time.
 * validate checks the 30-character name limit before delegating to each column, constraint and
 * index.
 */
package com.zensario.base.tool.sql.schema;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import com.zensario.util.AppUtils;

/**
 * Table contains schema details such as its columns
 */
public final class Table {
	// Using array list than set because ordering of column is important
	// Same for Index and Constraint
	private String name;
	/**
	 * The getters return these lists themselves, so changes made by callers alter the table.
	 */
	private List<Column> columns;
	private List<Constraint> constraints;
	private List<Index> indexes;
	/** Indicate whether this table does revision*/
	private boolean revisional;
	/** Indicate whether this table does linking (its history is stored in another table)*/
	private boolean linked;

	public Table(String name) {
		this.columns = new ArrayList<Column>();
		this.constraints = new ArrayList<Constraint>();
		this.indexes = new ArrayList<Index>();
		this.name = name;
		this.revisional = false;
	}

	public final String getName() {
		return this.name;
	}

	public final void addColumn(Column column) {
		this.columns.add(column);
	}

	/**
	 * Returns the first column whose name equals columnName exactly, or null; columnName must not
	 * be null.
	 */
	public final Column findColumn(String columnName) {
		for (Column column : this.columns) {
			if (columnName.equals(column.getName())) return column;
		}
		return null;
	}

	public final List<Column> getColumns() {
		return this.columns;
	}

	/**
	 * Renders columns only, e.g. table T with columns A and B gives CREATE TABLE T (A's
	 * definition, B's definition); constraints and indexes are emitted separately, as TableAdded
	 * does, and a table with no columns gives CREATE TABLE T ().
	 */
	public final String toCreateSql() {
		StringBuilder builder = new StringBuilder("CREATE TABLE ").append(this.name).append(" (");
		for (int i = 0; i < this.columns.size(); i++) {
			if (i != 0) builder.append(", ");
			this.columns.get(i).appendDefinition(builder);
		}
		builder.append(")");
		return builder.toString();
	}

	public final void addConstraint(Constraint constraint) {
		this.constraints.add(constraint);
	}

	public final List<Constraint> getConstraints() {
		return this.constraints;
	}

	public final boolean hasConstraints() {
		return this.constraints.size() != 0;
	}

	public final boolean hasColumn(String columnName) {
		for (Column column : this.columns) if (column.getName().equals(columnName)) return true;
		return false;
	}

	public final void addIndex(Index index) {
		this.indexes.add(index);
	}

	public final Index findIndex(String indexName) {
		for (Index index : this.indexes) {
			if (indexName.equals(index.getName())) return index;
		}
		return null;
	}

	public final List<Index> getIndexes() {
		return this.indexes;
	}

	public final boolean hasIndexes() {
		return this.indexes.size() != 0;
	}

	public final void setRevisional() {
		this.revisional = true;
	}

	public final boolean isRevisional() {
		return this.revisional;
	}

	public final void setLinked() {
		this.linked = true;
	}

	/**
	 * Creates a corresponding revision table for this table
	 * @return a new revision table
	 */
	private Table createRevisionTable() {
		// The revision table starts with its own R_ID key, R_CREATE_TIME and R_REVISION_TYPE, then
		// copies each source column except R_CREATE_TIME and R_UPDATE_TIME; source constraints and
		// indexes are not carried over.
		Table revision = new Table(this.name + "_R");
		revision.addIdColumn();
		revision.addCreateTimeColumn();
		revision.addColumn(new Column("R_REVISION_TYPE", "VARCHAR", 20, true));

		int indexCounter = 1;
		for (Column column : this.columns) {
			// Will add R_CREATE_TIME and R_ID in the beginning
			if (column.getName().equals("R_CREATE_TIME")) continue;
			if (column.getName().equals("R_UPDATE_TIME")) continue;

			Column revColumn;
			// The source column named toResourceKey("ID") is copied as <table>_ID, and every copy
			// keeps its type, length, nullability and unicode setting.
			if (column.getName().equals(AppUtils.webHelper.toResourceKey("ID"))) {
				revColumn = new Column(this.name + "_ID", column.getSqlType(), column.getLength(), column.isNullable());
				revision.addColumn(revColumn);
			} else {
				revColumn = new Column(column.getName(), column.getSqlType(), column.getLength(), column.isNullable());
				revision.addColumn(revColumn);
			}
			if (column.isUnicode()) revColumn.setUnicode(true);

			// Each copied column whose name ends in ID gets its own index, numbered from 1 in
			// column order.
			if (revColumn.getName().endsWith("ID")) {
				// Add an index on the group column
				String prefix = revision.name;
				// The 19 prefix characters plus the 9 of _IX_GROUP leave 2 for the counter, e.g. a
				// 25-character revision name is cut to 19, so <prefix>_IX_GROUP1 is 29 characters.
				if (prefix.length() > 19) { // Leave room for _IX_GROUP and the counter within 30 characters
					prefix = prefix.substring(0, 19);
				}
				Index dIndex = new Index(prefix + "_IX_GROUP" + String.valueOf(indexCounter));
				dIndex.addColumn(revColumn);
				revision.addIndex(dIndex);
				indexCounter++;
			}
		}
		return revision;
	}

	/**
	 * R_ID is a non-nullable VARCHAR of length 16 with a primary key constraint named <name>_PK;
	 * the parser's reference columns and R_PREV_ID, R_NEXT_ID and R_GROUP use the same length.
	 */
	final void addIdColumn() {
		Column column = new Column("R_ID", "VARCHAR", 16, false);
		this.addColumn(column);

		Constraint constraint = new Constraint(this.name + "_PK", Constraint.Type.PK);
		constraint.addColumn(column);
		this.addConstraint(constraint);
	}

	final void addCreateTimeColumn() {
		Column column = new Column("R_CREATE_TIME", "TIMESTAMP", true);
		this.addColumn(column);
	}

	final void addCreatorColumn() {
		Column column = new Column("R_CREATOR", "VARCHAR", 50, true);
		this.addColumn(column);
	}

	final void addUpdateTimeColumn() {
		Column column = new Column("R_UPDATE_TIME", "TIMESTAMP", true);
		this.addColumn(column);
	}

	final void addUpdaterColumn() {
		Column column = new Column("R_UPDATER", "VARCHAR", 50, true);
		this.addColumn(column);
	}

	final void addContentEditedTimeColumn() {
		Column column = new Column("R_CONTENT_EDITED_TIME", "TIMESTAMP", true);
		this.addColumn(column);
	}

	final void addNameColumn() {
		Column column = new Column("R_NAME", "VARCHAR", 100, true);
		column.setUnicode(true);
		this.addColumn(column);
	}

	final void addValueColumn() {
		Column column = new Column("R_VALUE", "VARCHAR", 2000, true);
		column.setUnicode(true);
		this.addColumn(column);
	}

	final void addKeyColumn() {
		Column column = new Column("R_KEY", "VARCHAR", 100, true);
		this.addColumn(column);
	}

	final void addTitleColumn() {
		Column column = new Column("R_TITLE", "VARCHAR", 2000, true);
		column.setUnicode(true);
		this.addColumn(column);
	}

	/**
	 * A blank name gives R_TYPE and a blank size gives 20, e.g. a blank name with size "40" yields
	 * R_TYPE of length 40; a non-integer size throws NumberFormatException.
	 */
	final void addTypeColumn(String columnName, String columnSize) {
		String columnRefKey = StringUtils.isBlank(columnName) ? "R_TYPE" : AppUtils.webHelper.toResourceKey(columnName);
		int columnLength = StringUtils.isNotBlank(columnSize) ? new Integer(columnSize) : 20;
		Column column = new Column(columnRefKey, "VARCHAR", columnLength, true);
		this.addColumn(column);
	}

	final void addDescriptionColumn() {
		Column column = new Column("R_DESCRIPTION", "VARCHAR", 2000, true);
		column.setUnicode(true);
		this.addColumn(column);
	}

	final void addConfigColumn() {
		Column column = new Column("R_CONFIG", "VARCHAR", 2000, true);
		column.setUnicode(true);
		this.addColumn(column);
	}

	/**
	 * A blank name falls back to the key form of LOCALE; either way the column is VARCHAR of
	 * length 8.
	 */
	final void addLocaleColumn(String columnName) {
		Column column;
		if (StringUtils.isBlank(columnName)) {
			column = new Column(AppUtils.webHelper.toResourceKey("LOCALE"), "VARCHAR", 8, true);
		} else {
			column = new Column(AppUtils.webHelper.toResourceKey(columnName), "VARCHAR", 8, true);
		}
		this.addColumn(column);
	}

	public final void addTimeZoneColumn(String columnName) {
		Column column;
		if (StringUtils.isBlank(columnName)) {
			column = new Column(AppUtils.webHelper.toResourceKey("TIME_ZONE"), "VARCHAR", 32, true);
		} else {
			column = new Column(AppUtils.webHelper.toResourceKey(columnName), "VARCHAR", 32, true);
		}
		this.addColumn(column);
	}

	final void addEmailColumn(String columnName) {
		String columnRefKey = StringUtils.isBlank(columnName) ? "R_EMAIL" : AppUtils.webHelper.toResourceKey(columnName);
		Column column = new Column(columnRefKey, "VARCHAR", 320, true);
		this.addColumn(column);
	}

	final void addBooleanColumn(String columnName) {
		String columnRefKey = StringUtils.isBlank(columnName) ? "R_BOOLEAN" : AppUtils.webHelper.toResourceKey(columnName);
		Column column = new Column(columnRefKey, "VARCHAR", 5, true);
		this.addColumn(column);
	}

	final void addStateColumn(String columnSize) {
		int columnLength = StringUtils.isNotBlank(columnSize) ? new Integer(columnSize) : 20;
		Column column = new Column("R_STATE", "VARCHAR", columnLength, true);
		this.addColumn(column);
	}

	/**
	 * Return a list of history and revision tables for this table
	 * @return a list of history and revision tables for this table
	 */
	public final List<Table> getHistoryTables() {
		// Builds new tables on every call, in the order _L, _R, _L_R, e.g. a linked, revisional
		// table DOC yields DOC_L, DOC_R and DOC_L_R; with neither flag set the list is empty.
		List<Table> tables = new ArrayList<Table>();
		if (this.linked) {
			Table table = new Table(this.name + "_L");
			// The link table copies the revisional flag, which matters only if its own
			// getHistoryTables is called; its columns are R_ID, R_CREATE_TIME, R_UPDATE_TIME,
			// R_CREATOR, R_PREV_ID and R_NEXT_ID.
			if (this.revisional) table.setRevisional();

			table.addIdColumn();
			table.addCreateTimeColumn();
			table.addUpdateTimeColumn();
			table.addCreatorColumn();
			table.addColumn(new Column("R_PREV_ID", "VARCHAR", 16, true));
			table.addColumn(new Column("R_NEXT_ID", "VARCHAR", 16, true));
			tables.add(table);
		}
		// The revision table copies this.columns as they stand now, so columns added later are
		// missing from it.
		if (this.revisional) tables.add(this.createRevisionTable());
		if (this.linked && this.revisional) {
			Table table = new Table(this.name + "_L" + "_R");
			table.addIdColumn();
			table.addCreatorColumn();
			table.addCreateTimeColumn();

			Column groupColumn = new Column("R_GROUP", "VARCHAR", 16, true);
			table.addColumn(groupColumn);

			String prefix = table.name;
			if (prefix.length() > 21) { // Max length - (Length of _IX_GROUP) = 30 - 9 = 21
				prefix = prefix.substring(0, 21);
			}
			// E.g. a 24-character link revision name is cut to 21, giving a 30-character index
			// name.
			Index index = new Index(prefix + "_IX_GROUP");
			index.addColumn(groupColumn);
			table.addIndex(index);

			// These are added after R_GROUP and its index, so the column order is R_ID, R_CREATOR,
			// R_CREATE_TIME, R_GROUP, R_REVISION_TYPE, R_LINK_REVISION.
			table.addColumn(new Column("R_REVISION_TYPE", "VARCHAR", 20, true));
			table.addColumn(new Column("R_LINK_REVISION", "CLOB", true));

			tables.add(table);
		}
		return tables;
	}

	final void validate() {
		// Derived names count too: for a linked, revisional table, a 26-character base name gives
		// a 30-character _L_R table that passes, while 27 characters makes that table fail.
		if (this.name.length() > 30) throw new IllegalArgumentException("length_of_name(" + this.name + ")_cannot_exceed_30");
		for (Column column : this.columns) column.validate();
		for (Constraint constraint : this.constraints) constraint.validate();
		for (Index index : this.indexes) index.validate();
	}

	@Override
	public final String toString() {
		return this.name;
	}
}
