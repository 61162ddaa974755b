/*
 * Reads a SQL Server schema through the inherited connection into tables, columns, key constraints
 * and indexes. Column types are upper-cased and mapped to the shared names. NVARCHAR columns take
 * the type declared in the schema held by SchemaRegistry, so the result depends on what that
 * registry holds at read time. Constraints are grouped through a map keyed by table and constraint
 * name, and indexes by a name lookup on the table. Each query closes its statement and result set
 * in finally, and wraps SQLException in RuntimeException.
 */
package com.zensario.base.tool.schema;

import com.zensario.base.SchemaRegistry;
import com.zensario.base.tool.annotation.ConnectionManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

final public class SqlServerSchemaReader extends SchemaLoader {

	@Override
	protected final void loadTables() {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT TABLE_NAME,");
		sql.append("       COLUMN_NAME,");
		sql.append("       DATA_TYPE,");
		sql.append("       CHARACTER_MAXIMUM_LENGTH,");
		sql.append("       IS_NULLABLE");
		sql.append("  FROM INFORMATION_SCHEMA.COLUMNS");
		sql.append(" WHERE 1 = 1");
		// Ordering by ORDINAL_POSITION appends each table's columns in their declared order.
		sql.append(" ORDER BY TABLE_NAME, ORDINAL_POSITION");

		Statement statement = null;
		ResultSet rs = null;

		try {
			statement = connection.createStatement();
			rs = statement.executeQuery(sql.toString());

			while(rs.next()) {
				Table table = getOrCreateTable(rs.getString(1));

				table.addColumn(this.parseColumn(rs));
			}
		}
		catch (SQLException se) { throw new RuntimeException(se); }
		finally { ConnectionManager.closeStatementAndResultSet(statement, rs); }
	}

	private Column parseColumn(ResultSet rs) throws SQLException {
		String tableName = rs.getString(1);
		String columnName = rs.getString(2);
		// Upper-casing lets lower-case catalogue names such as nvarchar match the upper-case
		// literals below.
		String dataType = rs.getString(3).toUpperCase();
		// CHARACTER_MAXIMUM_LENGTH is SQL NULL for non-character types, and getInt returns that as
		// 0.
		int length = rs.getInt(4);
		String nullable = rs.getString(5);

		// The upper-cased catalogue name is kept as the native type before the mapping replaces
		// dataType.
		String nativeType = dataType;
		dataType = mapColumnType(tableName, columnName, dataType);

		// Normalize to not apply length rules
		if ("CLOB".equals(dataType) ||
			 "INTEGER".equals(dataType) ||
			 "BIGINT".equals(dataType) ||
			 "TIMESTAMP".equals(dataType)
			)
			length = -1;

		// For example, an nvarchar(100) column declared VARCHAR in the registry gives type
		// VARCHAR, native type NVARCHAR, length 100 and the unicode flag. A datetime column gives
		// TIMESTAMP with length -1.
		Column column = new Column(columnName, dataType, nativeType, length, "YES".equals(nullable));

		if ("VARCHAR".equals(dataType) && "NVARCHAR".equals(nativeType))
			column.setUnicode(true);

		return column;
	}

	private static String mapColumnType(String tableName, String columnName, String dataType) {
		// DATETIME and DATETIME2 both map to TIMESTAMP and INT maps to INTEGER; unlisted types
		// pass through unchanged.
		if ("DATETIME".equals(dataType) || "DATETIME2".equals(dataType)) {
			dataType = "TIMESTAMP";
		}
		else if ("INT".equals(dataType)) {
			dataType = "INTEGER";
		}
		else if ("NVARCHAR".equals(dataType)) {
			// NVARCHAR takes the type declared for the column in the registered schema
			Schema schema = SchemaRegistry.getInstance().getSchema();

			Table table = schema.getTable(tableName);

			// When the registry has no such table or column, the type falls back to a fixed label.
			// That label is never VARCHAR, so such columns never get the unicode flag.
			if (table == null)
				dataType = "LONG VARCH / CLOB";
			else {
				Column column = table.findColumn(columnName);

				if (column == null)
					dataType = "LONG VARCH / CLOB";
				else
					dataType = column.getType();
			}
		}

		return dataType;
	}

	@Override
	protected final void loadIndexes() {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT C.TABLE_NAME,");
		sql.append("       C.CONSTRAINT_NAME,");
		sql.append("       C.CONSTRAINT_TYPE,");
		sql.append("       U.COLUMN_NAME");
		sql.append("  FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS C");
		sql.append("  JOIN INFORMATION_SCHEMA.CONSTRAINT_COLUMN_USAGE U");
		sql.append("    ON C.CONSTRAINT_NAME = U.CONSTRAINT_NAME");
		sql.append(" WHERE 1 = 1");
		// Rows are ordered by table only, so a constraint's rows need not be adjacent. The map
		// below collects them wherever they appear, in the order the server returns them.
		sql.append(" ORDER BY C.TABLE_NAME");

		Statement statement = null;
		ResultSet rs = null;
		Map<String, Constraint> constraints = new HashMap<String, Constraint>();

		try {
			statement = connection.createStatement();
			rs = statement.executeQuery(sql.toString());

			while(rs.next()) {
				Table table = getOrCreateTable(rs.getString(1));
				if (table == null)
					continue;

				ConstraintType constraintType = null;
				String s = rs.getString(3);

				// Only PRIMARY KEY gets a type. Every other constraint type is still kept, with a
				// null type.
				if ("PRIMARY KEY".equals(s))
					constraintType = ConstraintType.PK;

				// Keying on table and name, for example ORDERS.PK_ORDERS, keeps same-named
				// constraints on different tables apart.
				String key = rs.getString(1) + "." + rs.getString(2);
				Constraint constraint = constraints.get(key);
				if (constraint == null) {
					constraint = new Constraint(rs.getString(2), constraintType);
					constraints.put(key, constraint);
					table.addConstraint(constraint);
				}
				constraint.addColumn(findColumn(table, rs.getString(4)));
			}
		}
		catch (SQLException se) { throw new RuntimeException(se); }
		finally { ConnectionManager.closeStatementAndResultSet(statement, rs); }
	}

	@Override
	protected final void loadConstraints() {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT T.NAME TABLE_NAME,");
		sql.append("       I.NAME INDEX_NAME,");
		sql.append("       C.NAME COLUMN_NAME");
		sql.append("  FROM SYS.TABLES T");
		sql.append("  JOIN SYS.INDEXES I");
		sql.append("    ON I.OBJECT_ID = T.OBJECT_ID");
		sql.append("  JOIN SYS.INDEX_COLUMNS IC");
		sql.append("    ON IC.OBJECT_ID = T.OBJECT_ID");
		sql.append("  JOIN SYS.COLUMNS C");
		sql.append("    ON C.OBJECT_ID  = T.OBJECT_ID");
		sql.append("   AND IC.INDEX_ID    = I.INDEX_ID");
		sql.append("   AND IC.COLUMN_ID = C.COLUMN_ID");
		sql.append(" WHERE 1 = 1");
		sql.append(" AND I.TYPE = 2");
		// Ordering by KEY_ORDINAL within each index adds its columns in key order.
		sql.append(" ORDER BY I.NAME,I.INDEX_ID,IC.KEY_ORDINAL");

		Statement statement = null;
		ResultSet rs = null;

		try {
			statement = connection.createStatement();
			rs = statement.executeQuery(sql.toString());

			while(rs.next()) {
				Table table = getOrCreateTable(rs.getString(1));
				if (table == null)
					continue;

				// Rows of the same index on the same table add their columns to one Index.
				Index index = table.findIndex(rs.getString(2));
				if (index == null) {
					index = new Index(rs.getString(2));
					table.addIndex(index);
				}
				// Each row appends one column, so an index on A then B ends up with columns (A,
				// B).
				index.addColumn(findColumn(table, rs.getString(3)));
			}
		}
		catch (SQLException se) { throw new RuntimeException(se); }
		finally { ConnectionManager.closeStatementAndResultSet(statement, rs); }
	}
}
