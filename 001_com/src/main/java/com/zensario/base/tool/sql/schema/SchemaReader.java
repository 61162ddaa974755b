/*
 * Reads the live database schema through a dialect-specific subclass. read opens a transaction
 * connection and runs the three hooks in a fixed order: columns, then constraints, then indexes.
 * It closes the connection and returns the tables sorted by name. Subclasses share the table map
 * through getOrCreateTable and resolve column names with findColumn.
 */
package com.zensario.base.tool.sql.schema;

import com.zensario.base.tool.sql.DatabaseType;
import com.zensario.base.tool.sql.DbHelper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

public abstract class SchemaReader {
	
	/**
	 * Oracle and MS SQL get their own readers; any other database type falls back to the Derby
	 * reader.
	 */
	public static SchemaReader create() {
		DatabaseType databaseType;
		if (DatabaseType.ORACLE == (databaseType = DbHelper.getDatabaseType())) {
			return new OracleSchemaReader();
		}
		if (DatabaseType.MS_SQL == databaseType) {
			return new SqlServerSchemaReader();
		}
		return new DerbySchemaReader();
	}
	
	/**
	 * The TreeMap orders the result by table name and is filled across all three hooks.
	 */
	private Map<String, Table> tables;
	protected Connection connection;
	
	public SchemaReader() {
		super();
		tables = new TreeMap<String, Table>();
	}
	
	/**
	 * Columns must be read first, because constraints and indexes look their columns up in the
	 * tables that step filled.
	 */
	public final Map<String, Table> read() {
		try {
			connection = DbHelper.getTransactionConnection();
			readColumns();
			readConstraints();
			readIndexes();
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
		finally {
			DbHelper.close(connection);
		}
		return tables;
	}
	
	/**
	 * Never returns null. A name seen for the first time creates an empty table, even when it
	 * comes from the constraint or index query.
	 */
	protected final Table getOrCreateTable(String tableName) {
		Table table;
		if ((table = tables.get(tableName)) == null) {
			tables.put(tableName, table = new Table(tableName));
		}
		return table;
	}
	
	protected static boolean isUnsizedType(String columnType) {
		return "CLOB".equals(columnType) 
			|| "INTEGER".equals(columnType)
			|| "BIGINT".equals(columnType)
			|| "TIMESTAMP".equals(columnType)
			|| "LONG VARCH / CLOB".equals(columnType)
			|| "LONG VARCH / CLOB".equals(columnType);
	}
	
	/**
	 * Linear search by exact, case-sensitive name; returns null when no column matches.
	 */
	protected static Column findColumn(Table table, String columnName) {
		Column column = null;
		for (Column c : table.getColumns()) {
			if (columnName.equals(c.getName())) {
				column = c;
				break;
			}
		}
		return column;
	}
	
	protected abstract void readColumns();
	
	protected abstract void readConstraints();
	
	protected abstract void readIndexes();
}
