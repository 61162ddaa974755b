/*
 * Picks a database-specific loader from the configured database type and fills a map of tables,
 * sorted by name, from that database's metadata. load stores a fresh connection in the protected
 * field, calls loadTables, loadIndexes and loadConstraints in that order, and closes the
 * connection in a finally block. Subclasses register tables through getOrCreateTable so each name
 * maps to one Table, and use the static helpers to filter column types and look up columns.
 */
package com.zensario.base.tool.schema;

import com.zensario.base.tool.annotation.ConnectionManager;
import com.zensario.base.tool.annotation.DatabaseType;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Loads the DB runtime schema.
 */
public abstract class SchemaLoader {

	//-- creation methods
	public static SchemaLoader create() {
		// Any type other than ORACLE or MS_SQL, including null, falls through to the Derby loader.
		DatabaseType databaseType = ConnectionManager.getDatabaseType();
		if (DatabaseType.ORACLE == databaseType) {
			return new OracleSchemaReader();
		} else if (DatabaseType.MS_SQL == databaseType) {
			return new SqlServerSchemaReader();
		} else {
			return new DerbySchemaLoader();
		}
	}

	//-- instance fields
	private Map tables = new TreeMap();

	/**
	 * Set only while load runs; the subclass load methods read it and must not close it
	 * themselves.
	 */
	protected Connection connection;

	//-- public methods
	public final Map load() {
		try {
			// open DB connection
			connection = ConnectionManager.getConnection();

			// load metadata from DB
			this.loadTables();
			this.loadIndexes();
			this.loadConstraints();
		} catch (SQLException e) {
			// SQLException becomes unchecked, and the finally block still closes the connection.
			throw new RuntimeException(e);
		} finally {
			// close DB connection
			ConnectionManager.closeConnection(connection);
		}

		// Returns the loader's own map, so a second load on the same instance merges into the same
		// entries.
		return tables;
	}

	//-- protected methods
	protected abstract void loadTables();

	protected abstract void loadIndexes();

	protected abstract void loadConstraints();

	protected final Table getOrCreateTable(String name) {
		Table table = (Table) tables.get(name);
		if (table == null) {
			table = new Table(name);
			tables.put(name, table);
		}

		return table;
	}

	/**
	 * Exact, case-sensitive match on four names: "INTEGER" is true, while "integer" and "VARCHAR"
	 * are false.
	 */
	protected static boolean isSupportedType(String type) {
		if ("CLOB".equals(type)) {
			return true;
		} else if ("INTEGER".equals(type)) {
			return true;
		} else if ("BIGINT".equals(type)) {
			return true;
		} else if ("TIMESTAMP".equals(type)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Linear scan returning the first column with that name, or null; a null name throws
	 * NullPointerException.
	 */
	protected static Column findColumn(Table table, String name) {
		List<Column> columns = table.getColumns();

		Column found = null;
		for (Column column : columns) {
			if (name.equals(column.getName())) {
				found = column;
				break;
			}
		}

		return found;
	}
}
