/*
 * Reads an Oracle user schema through the inherited connection into tables, columns, key
 * constraints and non-unique indexes. loadTables fills each table's columns from USER_TAB_COLUMNS
 * and normalises Oracle types into the shared type names. loadIndexes attaches constraints and
 * loadConstraints attaches non-unique indexes; both look columns up by name on the tables that the
 * column load filled. Each query closes its statement and result set in finally, and rethrows
 * SQLException wrapped in RuntimeException.
 */
package com.zensario.base.tool.schema;

import com.zensario.base.tool.annotation.ConnectionManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

final public class OracleSchemaReader extends SchemaLoader {

	@Override
	protected final void loadTables() {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT TABLE_NAME,");
		sql.append("       COLUMN_NAME,");
		sql.append("       DATA_TYPE,");
		sql.append("       DATA_LENGTH,");
		sql.append("       DATA_PRECISION,");
		sql.append("       NULLABLE");
		sql.append("  FROM USER_TAB_COLUMNS");
		sql.append(" WHERE 1 = 1");
		// Ordering by COLUMN_ID appends each table's columns in their declared order.
		sql.append(" ORDER BY TABLE_NAME, COLUMN_ID");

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

	/**
	 * For example, NUMBER with precision 10 gives length 10, native type NUMBER(10), mapped type
	 * INTEGER and a final length of -1. VARCHAR2 with length 255 gives VARCHAR, native type
	 * VARCHAR2 and length 255.
	 */
	private Column parseColumn(ResultSet rs) throws SQLException {
		String columnName = rs.getString(2);
		String dataType = rs.getString(3);
		int length = rs.getInt(4);
		// JDBC getInt yields 0 when DATA_PRECISION is SQL NULL.
		int precision = rs.getInt(5);
		String nullable = rs.getString(6);

		int lengthToUse = computeLength(dataType, length, precision);

		String fullDataType = dataType;
		// Only NUMBER keeps its size in the native type string, because its size comes from the
		// precision rather than from DATA_LENGTH.
		if ("NUMBER".equals(dataType)) {
			fullDataType += "(" + lengthToUse + ")";
		}

		// The mapping reads the computed length, so it has to come after computeLength.
		dataType = mapOracleType(dataType, lengthToUse);

		// Normalize to not apply length rules
		if ("CLOB".equals(dataType) ||
			 "INTEGER".equals(dataType) ||
			 "BIGINT".equals(dataType) ||
			 "TIMESTAMP".equals(dataType)
			)
			lengthToUse = -1;

		// A NULLABLE value of Y means nullable; any other value gives a not-null column.
		return new Column(columnName, dataType, fullDataType, lengthToUse, "Y".equals(nullable));
	}

	/**
	 * NUMBER is mapped by precision alone: 10 becomes INTEGER, 19 becomes BIGINT, and any other
	 * precision stays NUMBER. Types not listed pass through unchanged.
	 */
	private static String mapOracleType(String dataType, int length) {
		if ("VARCHAR2".equals(dataType)) {
			dataType = "VARCHAR";
		}
		else if ("TIMESTAMP(6)".equals(dataType)) {
			dataType = "TIMESTAMP";
		}
		else if ("NUMBER".equals(dataType)) {
			if (length == 10)
				dataType = "INTEGER";
			else if (length == 19)
				dataType = "BIGINT";
		}

		return dataType;
	}

	// NUMBER columns are sized by their precision
	private static int computeLength(String dataType, int length, int precision) {
		// -1 means no length; a non-NUMBER type whose DATA_LENGTH is 0 keeps it.
		int lengthToUse = -1;
		if ("NUMBER".equals(dataType)) {
			lengthToUse = precision;
		}
		else if (length != 0) {
			lengthToUse = length;
		}

		return lengthToUse;
	}

	@Override
	protected final void loadIndexes() {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT A.TABLE_NAME,");
		sql.append("       A.CONSTRAINT_NAME,");
		sql.append("       A.CONSTRAINT_TYPE,");
		sql.append("       C.COLUMN_NAME");
		sql.append("  FROM USER_CONSTRAINTS A ");
		sql.append("  JOIN USER_TABLES B ");
		sql.append("    ON A.TABLE_NAME = B.TABLE_NAME");
		sql.append("  JOIN USER_CONS_COLUMNS C ");
		sql.append("    ON A.CONSTRAINT_NAME = C.CONSTRAINT_NAME");
		sql.append(" WHERE 1 = 1");
		// Sorting by table, constraint name and position keeps each constraint's rows adjacent and
		// its columns in key order. The grouping below relies on this.
		sql.append(" ORDER BY C.TABLE_NAME, A.CONSTRAINT_NAME, C.POSITION");

		Statement statement = null;
		ResultSet rs = null;
		Constraint constraint = null;
		String constraintTableName = null;
		String constraintName = null;

		try {
			statement = connection.createStatement();
			rs = statement.executeQuery(sql.toString());

			while(rs.next()) {
				Table table = getOrCreateTable(rs.getString(1));
				if (table == null)
					continue;

				String symbolicIndexName = rs.getString(3);
				// Rows of constraint type C are skipped. P becomes a primary key, and every other
				// kept type gets a null constraint type.
				if ("C".equals(symbolicIndexName))
					continue;

				ConstraintType constraintType = null;
				if ("P".equals(symbolicIndexName))
					constraintType = ConstraintType.PK;

				String tableName = rs.getString(1);
				String name = rs.getString(2);
				// A new Constraint starts whenever the table or the name differs from the previous
				// row; otherwise the row's column is appended to the current constraint.
				if (constraint == null || !tableName.equals(constraintTableName) || !name.equals(constraintName)) {
					constraint = new Constraint(name, constraintType);
					table.addConstraint(constraint);
					constraintTableName = tableName;
					constraintName = name;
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

		sql.append("SELECT A.TABLE_NAME,");
		sql.append("       A.INDEX_NAME,");
		sql.append("       C.COLUMN_NAME");
		sql.append("  FROM USER_INDEXES A");
		sql.append("  JOIN USER_TABLES B");
		sql.append("    ON A.TABLE_NAME = B.TABLE_NAME");
		sql.append("  JOIN USER_IND_COLUMNS C");
		sql.append("    ON A.INDEX_NAME = C.INDEX_NAME");
		sql.append(" WHERE 1 = 1");
		// Only non-unique indexes are read here.
		sql.append("   AND A.UNIQUENESS = 'NONUNIQUE'");
		sql.append(" ORDER BY A.TABLE_NAME, A.INDEX_NAME, C.COLUMN_POSITION");

		Statement statement = null;
		ResultSet rs = null;

		try {
			statement = connection.createStatement();
			rs = statement.executeQuery(sql.toString());

			while(rs.next()) {
				Table table = getOrCreateTable(rs.getString(1));
				if (table == null)
					continue;

				// The rows of one index on one table add their columns to one Index.
				Index index = table.findIndex(rs.getString(2));
				if (index == null) {
					index = new Index(rs.getString(2));
					table.addIndex(index);
				}
				// Columns arrive in COLUMN_POSITION order, so the Index keeps the key order that
				// isChangedFrom compares.
				index.addColumn(findColumn(table, rs.getString(3)));
			}
		}
		catch (SQLException se) { throw new RuntimeException(se); }
		finally { ConnectionManager.closeStatementAndResultSet(statement, rs); }
	}
}
