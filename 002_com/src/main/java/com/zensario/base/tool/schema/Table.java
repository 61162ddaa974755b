/*
 * Models one table as a name plus ordered lists of columns, constraints and indexes, and turns the
 * columns into a CREATE TABLE statement. Package-private add methods append standard columns with
 * fixed names, types and lengths. Two flags choose which derived tables getRevisionTables builds:
 * a live table with suffix "_L", a revision table with suffix "_R", and a group table with suffix
 * "_L_R" when both flags are set. validate enforces a 30-character table name and delegates name
 * checks to every column, constraint and index.
 */
package com.zensario.base.tool.schema;

import com.zensario.naming.Naming;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A table within a DB schema.
 */
public final class Table {

	//-- class fields
	private static int DEFAULT_SIZE = 16;

	//-- instance fields
	private String name;
	/**
	 * Raw lists kept in insertion order; toCreateSql emits columns in this order, and readers cast
	 * the elements.
	 */
	private List columns;
	private List constraints;
	private List indexes;

	private boolean revisionEnabled;
	private boolean liveEnabled;

	//-- construction
	public Table(String name) {
		this.columns = new ArrayList();
		this.constraints = new ArrayList();
		this.indexes = new ArrayList();

		this.name = name;
		// liveEnabled is not set here and keeps its default of false.
		this.revisionEnabled = false;
	}

	//-- public methods
	public final String getName() {
		return name;
	}

	public final void addColumn(Column column) {
		columns.add(column);
	}

	/**
	 * Returns the first exact name match, or null when there is none.
	 */
	public final Column findColumn(String name) {
		for (Column column : (List<Column>) columns) {
			if (name.equals(column.getName())) {
				return column;
			}
		}

		return null;
	}

	/**
	 * Returns the columns that are a part of this table.
	 *
	 * @return The table columns.
	 */
	public final List getColumns() {
		// Returns the internal list itself, so changes made through it alter this table.
		return this.columns;
	}

	/**
	 * For table T with columns A and B this builds "CREATE TABLE T (" + A's SQL + ", " + B's SQL +
	 * ")"; with no columns it yields "CREATE TABLE T ()".
	 */
	public final String toCreateSql() {
		StringBuilder sql = new StringBuilder(new StringBuilder("CREATE TABLE ").append(name).append(" (").toString());
		for (int i = 0; i < columns.size(); i++) {
			if (i != 0) {
				sql.append(", ");
			}

			Column column = (Column) columns.get(i);
			column.appendSql(sql);
		}
		sql.append(")");

		return sql.toString();
	}

	public final void addConstraint(Constraint constraint) {
		constraints.add(constraint);
	}

	private Constraint findConstraint(String name) {
		for (Object object : constraints) {
			Constraint constraint = (Constraint) object;
			if (name.equals(constraint.getName())) {
				return constraint;
			}
		}

		return null;
	}

	public final List getConstraints() {
		return constraints;
	}

	public final boolean hasConstraints() {
		return constraints.size() == 0 ? false : true;
	}

	public final boolean hasSortColumn() {
		return hasColumn("R_SORT");
	}

	public final boolean hasUpdateTimeColumn() {
		return hasColumn("R_UPDATE_TIME");
	}

	public final boolean hasCreateTimeColumn() {
		return hasColumn("R_CREATE_TIME");
	}

	/**
	 * Calls equals on each column's name, so a column with a null name would throw here.
	 */
	public final boolean hasColumn(String name) {
		for (Column column : (List<Column>) columns) {
			if (column.getName().equals(name)) {
				return true;
			}
		}

		return false;
	}

	public final void addIndex(Index index) {
		indexes.add(index);
	}

	public final Index findIndex(String name) {
		for (Index index : (List<Index>) indexes) {
			if (name.equals(index.getName())) {
				return index;
			}
		}

		return null;
	}

	public final List getIndexes() {
		return this.indexes;
	}

	public final boolean hasIndexes() {
		return indexes.size() == 0 ? false : true;
	}

	public final void enableRevision() {
		this.revisionEnabled = true;
	}

	public final boolean isRevisionEnabled() {
		return this.revisionEnabled;
	}

	public final void enableLive() {
		this.liveEnabled = true;
	}

	//-- revision methods
	public final List getRevisionTables() {
		// Order is live, then revision, then group; with only revision enabled the list holds one
		// table, and with neither it is empty.
		List revisionTables = new ArrayList();

		if (this.liveEnabled) {
			revisionTables.add(this.createLiveTable());
		}

		if (this.revisionEnabled) {
			revisionTables.add(this.createRevisionTable());
		}

		if (this.liveEnabled && this.revisionEnabled) {
			revisionTables.add(this.createRevisionGroupTable());
		}

		return revisionTables;
	}

	final void validate() {
		// check table name length
		if (name.length() > 30) {
			// A 31-character name throws, with the name embedded in the message.
			throw new IllegalArgumentException(new StringBuilder("length_of_name(").append(name)
					.append(")_cannot_exceed_30").toString());
		}

		// validate columns
		for (Object object : columns) {
			Column column = (Column) object;
			column.validateName();
		}

		// validate constraints
		for (Object object : constraints) {
			Constraint constraint = (Constraint) object;
			constraint.validateName();
		}

		// validate indexes
		for (Object object : indexes) {
			Index index = (Index) object;
			index.checkNameLength();
		}
	}

	/**
	 * Calling this twice would add a second R_ID column and a second PK constraint.
	 */
	final void addPrimaryKey() {
		// add ID column
		Column id = new Column("R_ID", "VARCHAR", 16, false);
		this.addColumn(id);

		// make the ID column the PK
		Constraint pk = new Constraint(name + "_PK", ConstraintType.PK);
		pk.addColumn(id);
		this.addConstraint(pk);
	}

	final void addCreateTime() {
		Column column = new Column("R_CREATE_TIME", "TIMESTAMP", true);
		this.addColumn(column);
	}

	final void addCreator() {
		Column column = new Column("R_CREATOR", "VARCHAR", 50, true);
		this.addColumn(column);
	}

	final void addUpdateTime() {
		Column column = new Column("R_UPDATE_TIME", "TIMESTAMP", true);
		this.addColumn(column);
	}

	final void addUpdater() {
		Column column = new Column("R_UPDATER", "VARCHAR", 50, true);
		this.addColumn(column);
	}

	final void addContentEditedTime() {
		Column column = new Column("R_CONTENT_EDITED_TIME", "TIMESTAMP", true);
		this.addColumn(column);
	}

	final void addName() {
		Column name = new Column("R_NAME", "VARCHAR", 100, true);
		// Adds R_NAME as VARCHAR(100) with the unicode flag set.
		name.setUnicode(true);

		this.addColumn(name);
	}

	final void addValue() {
		Column name = new Column("R_VALUE", "VARCHAR", 2000, true);
		name.setUnicode(true);

		this.addColumn(name);
	}

	final void addKey() {
		Column name = new Column("R_KEY", "VARCHAR", 100, true);
		this.addColumn(name);
	}

	final void addTitle() {
		Column name = new Column("R_TITLE", "VARCHAR", 2000, true);
		name.setUnicode(true);

		this.addColumn(name);
	}

	final void addType(String lengthStr) {
		// Null or empty lengthStr gives VARCHAR(20); "40" gives VARCHAR(40); a non-numeric string
		// throws NumberFormatException.
		int length = 20;
		if (StringUtils.isNotEmpty(lengthStr)) {
			length = new Integer(lengthStr).intValue();
		}

		Column type = new Column("R_TYPE", "VARCHAR", length, true);
		this.addColumn(type);
	}

	final void addDescription() {
		Column description = new Column("R_DESCRIPTION", "VARCHAR", 2000, true);
		description.setUnicode(true);

		this.addColumn(description);
	}

	final void addConfig() {
		Column config = new Column("R_CONFIG", "VARCHAR", 2000, true);
		config.setUnicode(true);

		this.addColumn(config);
	}

	final void addLocale(String columnName) {
		Column locale;
		// A null or empty name falls back to "LOCALE" passed through Naming.COLUMNS.columnName,
		// whereas addEmail and addBoolean fall back to literal names.
		if (StringUtils.isEmpty(columnName)) {
			locale = new Column(Naming.COLUMNS.columnName("LOCALE"), "VARCHAR", 8, true);
		} else {
			locale = new Column(Naming.COLUMNS.columnName(columnName), "VARCHAR", 8, true);
		}

		this.addColumn(locale);
	}

	public final void addTimeZone(String columnName) {
		Column timezone;
		if (StringUtils.isEmpty(columnName)) {
			timezone = new Column(Naming.COLUMNS.columnName("TIME_ZONE"), "VARCHAR", 32, true);
		} else {
			timezone = new Column(Naming.COLUMNS.columnName(columnName), "VARCHAR", 32, true);
		}

		this.addColumn(timezone);
	}

	final void addEmail(String columnName) {
		String email;
		if (StringUtils.isEmpty(columnName)) {
			email = "R_EMAIL";
		} else {
			email = Naming.COLUMNS.columnName(columnName);
		}
		this.addColumn(new Column(email, "VARCHAR", 320, true));
	}

	final void addBoolean(String columnName) {
		String column;
		if (StringUtils.isEmpty(columnName)) {
			column = "R_BOOLEAN";
		} else {
			column = Naming.COLUMNS.columnName(columnName);
		}
		// The column is stored as VARCHAR(5).
		this.addColumn(new Column(column, "VARCHAR", 5, true));
	}

	/**
	 * Returns the live table for this table.
	 *
	 * @return The table.
	 */
	private Table createLiveTable() {
		// create table
		Table live = new Table(new StringBuilder().append(name).append("_L").toString());

		// The copy inherits only the revision flag; its liveEnabled stays false.
		if (this.revisionEnabled) {
			live.enableRevision();
		}

		// add default columns
		live.addPrimaryKey();
		// The live table gets only housekeeping columns plus the R_PREV_ID and R_NEXT_ID link
		// columns; none of the source columns are copied.
		live.addCreateTime();
		live.addUpdateTime();
		live.addCreator();

		live.addColumn(new Column("R_PREV_ID", "VARCHAR", 16, true));
		live.addColumn(new Column("R_NEXT_ID", "VARCHAR", 16, true));

		return live;
	}

	/**
	 * Returns a revision table for the table.
	 *
	 * @return The table.
	 */
	private Table createRevisionTable() {
		// create global index number
		int globalIndex = 1;

		// create table
		Table revision = new Table(new StringBuilder().append(name).append("_R").toString());

		// add default columns
		revision.addPrimaryKey();
		// The revision table starts with R_ID as its PK, R_CREATE_TIME and R_REVISION_TYPE, then
		// copies the tracked source columns.
		revision.addCreateTime();
		revision.addColumn(new Column("R_REVISION_TYPE", "VARCHAR", 20, true));

		// add columns
		for (Iterator it = columns.iterator(); it.hasNext();) {
			Column column = (Column) it.next();

			// skip cols that aren't tracked
			if (column.getName().equals("R_CREATE_TIME")) {
				continue;
			}
			if (column.getName().equals("R_UPDATE_TIME")) {
				continue;
			}

			// append revision cols and rename ID col to match the table
			Column revisionCol;
			// The column named Naming.COLUMNS.columnName("ID") is renamed after the source table,
			// for example ORDERS_ID for table ORDERS, and keeps its type, length and nullability.
			if (column.getName().equals(Naming.COLUMNS.columnName("ID"))) {
				revisionCol = new Column(new StringBuilder(name).append("_ID").toString(), column
						.getType(), column.getLength(), column.isNullable());
				revision.addColumn(revisionCol);
			} else {
				revisionCol = new Column(column.getName(), column.getType(), column.getLength(), column.isNullable());
				revision.addColumn(revisionCol);
			}

			// place indexes on ID columns
			if (revisionCol.getName().endsWith("ID")) {
				String indexName;
				// Cutting the name to 19 characters leaves room for "_IX_GROUP" (9 characters)
				// plus the number, so "CUSTOMER_ACCOUNTS_R" gives "CUSTOMER_ACCOUNTS_R_IX_GROUP1",
				// which is 29 characters; an index numbered 10 or higher reaches 30.
				if (revision.name.length() > 19) {
					indexName = new StringBuilder(revision.name.substring(0, 19)).append("_IX_GROUP").append(
							globalIndex).toString();
				} else {
					indexName = new StringBuilder(revision.name).append("_IX_GROUP").append(globalIndex).toString();
				}

				Index revisionIx = new Index(indexName);
				revisionIx.addColumn(revisionCol);

				revision.addIndex(revisionIx);

				globalIndex++;
			}
		}

		return revision;
	}

	/**
	 * Returns a revision group table.
	 *
	 * @return The table.
	 */
	private Table createRevisionGroupTable() {
		// create table
		Table revisionGroup = new Table(
				new StringBuilder().append(name).append("_L").append("_R").toString());

		// add default columns
		revisionGroup.addPrimaryKey();
		// The group table holds R_ID as its PK, creator, create time, an indexed R_GROUP column,
		// the revision type and a CLOB link column.
		revisionGroup.addCreator();
		revisionGroup.addCreateTime();

		// add a revision group col
		Column revGroup = new Column("R_GROUP", "VARCHAR", 16, true);
		revisionGroup.addColumn(revGroup);

		String indexName;
		// 21 characters plus "_IX_GROUP" gives at most 30; a 25-character name keeps its first 21
		// characters.
		if (revisionGroup.name.length() > 21) {
			indexName = new StringBuilder(revisionGroup.name.substring(0, 21)).append("_IX_GROUP").toString();
		} else {
			indexName = new StringBuilder(revisionGroup.name).append("_IX_GROUP").toString();
		}

		Index revisionGroupIx = new Index(indexName);
		revisionGroupIx.addColumn(revGroup);

		revisionGroup.addIndex(revisionGroupIx);

		revisionGroup.addColumn(new Column("R_REVISION_TYPE", "VARCHAR", 20, true));
		revisionGroup.addColumn(new Column("R_LINK_REVISION", "CLOB", true));

		return revisionGroup;
	}

	//-- object methods
	@Override
	public final String toString() {
		// Returns only the name; the change descriptions print it through %s.
		return name;
	}
}
