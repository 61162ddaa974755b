/*
 * Reads the current Oracle user's tables from the data dictionary views into the inherited table
 * map. Columns are read first; constraints and indexes then look their columns up by name in those
 * tables. Each query is ordered so that the rows of one table, constraint or index arrive together
 * in position order. Any SQLException is rethrown as a RuntimeException, and the statement and
 * result set are closed in finally.
 */
package com.zensario.base.tool.sql.schema;

import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.ModelDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public final class OracleSchemaReader extends SchemaReader {
	
	@Override
	protected final void readColumns() {
		StringBuilder buf;
		(buf = new StringBuilder()).append("SELECT TABLE_NAME,");
		buf.append("       COLUMN_NAME,");
		buf.append("       DATA_TYPE,");
		buf.append("       CHAR_LENGTH,");
		buf.append("       DATA_PRECISION,");
		buf.append("       NULLABLE");
		buf.append("  FROM USER_TAB_COLUMNS");
		buf.append(" WHERE 1 = 1");
		// Ordering by COLUMN_ID adds each table's columns in their definition order.
		buf.append(" ORDER BY TABLE_NAME, COLUMN_ID");
		Statement st = null;
		ResultSet rs = null;
		try {
			(st = connection.createStatement()).setFetchSize(ModelDao.fetchSize);
			rs = st.executeQuery(buf.toString());
			while (rs.next()) {
				Table table = getOrCreateTable(rs.getString(1));
				String columnName = rs.getString(2);
				String columnType = rs.getString(3);
				// getInt returns 0 for SQL NULL, so a missing length or precision reads as 0.
				int charLength = rs.getInt(4);
				int precision = rs.getInt(5);
				String nullable = rs.getString(6);
				// NUMBER takes its precision as length, and other types take their char length if
				// it is nonzero, else -1. Example: NUMBER with precision 10 gives extra type
				// "NUMBER(10)" and type INTEGER, and the unsized check then resets the length to
				// -1. VARCHAR2 of 50 gives VARCHAR with length 50.
				int columnLength = -1;
				if ("NUMBER".equals(columnType)) {
					columnLength = precision;
				}
				else if (charLength != 0) {
					columnLength = charLength;
				}
				String extraColumnType = columnType;
				if ("NUMBER".equals(columnType)) {
					extraColumnType = extraColumnType + "(" + columnLength + ")";
				}
				// Oracle names are mapped to generic type names. A NUMBER whose precision is not
				// 10 or 19 keeps the name NUMBER and its precision as length.
				String columnTypeName = columnType;
				if ("VARCHAR2".equals(columnType)) {
					columnTypeName = "VARCHAR";
				}
				else if ("NVARCHAR2".equals(columnType)) {
					columnTypeName = "VARCHAR";
				}
				else if ("TIMESTAMP(6)".equals(columnType)) {
					columnTypeName = "TIMESTAMP";
				}
				else if ("NUMBER".equals(columnType)) {
					if (columnLength == 10) {
						columnTypeName = "INTEGER";
					}
					else if (columnLength == 19) {
						columnTypeName = "BIGINT";
					}
				}
				else if ("NCLOB".equals(columnType)) {
					columnTypeName = "LONG VARCHAR / CLOB";
				}
				if (isUnsizedType(columnTypeName)) {
					columnLength = -1;
				}
				// Only a NULLABLE value of "Y" makes the column nullable.
				Column c = new Column(columnName, columnTypeName, extraColumnType, columnLength, "Y".equals(nullable));
				// NVARCHAR2 columns are mapped to VARCHAR and flagged as unicode
				if ("VARCHAR".equals(columnTypeName) && "NVARCHAR2".equals(extraColumnType)) {
					c.setUnicode(true);
				}
				table.addColumn(c);
			}
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
		finally {
			DbHelper.close(st, rs);
		}
	}
	
	/**
	 * Primary keys become PK, and every other type except the skipped "C" gets a null type.
	 * Consecutive rows of one constraint on one table add their columns to one Constraint.
	 */
	@Override
	protected final void readConstraints() {
		StringBuilder buf;
		(buf = new StringBuilder()).append("SELECT A.TABLE_NAME,");
		buf.append("       A.CONSTRAINT_NAME,");
		buf.append("       A.CONSTRAINT_TYPE,");
		buf.append("       C.COLUMN_NAME");
		buf.append("  FROM USER_CONSTRAINTS A ");
		buf.append("  JOIN USER_TABLES B ");
		buf.append("    ON A.TABLE_NAME = B.TABLE_NAME");
		buf.append("  JOIN USER_CONS_COLUMNS C ");
		buf.append("    ON A.CONSTRAINT_NAME = C.CONSTRAINT_NAME");
		buf.append(" WHERE 1 = 1");
		buf.append(" ORDER BY C.TABLE_NAME, A.CONSTRAINT_NAME, C.POSITION");
		Statement st = null;
		ResultSet rs = null;
		// These carry the current constraint across rows; the key is "TABLE.CONSTRAINT" so equal
		// constraint names on different tables stay apart.
		Constraint constraint = null;
		String constraintKey = null;
		try {
			(st = connection.createStatement()).setFetchSize(ModelDao.fetchSize);
			rs = st.executeQuery(buf.toString());
			while (rs.next()) {
				Table table;
				if ((table = getOrCreateTable(rs.getString(1))) != null) {
					String s;
					// check constraints are skipped
					if (!"C".equals(s = rs.getString(3))) {
						Constraint.Type constraintType;
						constraintType = null;
						if ("P".equals(s)) {
							constraintType = Constraint.Type.PK;
						}
						// A new Constraint starts whenever the table and constraint pair changes.
						// Example: rows (T, PK_T, ID), (T, PK_T, TS), (T, FK_X, REF) give PK_T
						// with ID and TS, then FK_X with REF.
						if (constraint == null || !(rs.getString(1) + "." + rs.getString(2)).equals(constraintKey)) {
							table.addConstraint(constraint = new Constraint(rs.getString(2), constraintType));
							constraintKey = rs.getString(1) + "." + rs.getString(2);
						}
						// A column name not found in the table gives null, which is passed to
						// addColumn as is.
						constraint.addColumn(findColumn(table, rs.getString(4)));
					}
				}
			}
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
		finally {
			DbHelper.close(st, rs);
		}
	}
	
	/**
	 * Only non-unique indexes are read. The rows of one index on one table add their columns to
	 * the Index that the table already holds under that name.
	 */
	@Override
	protected final void readIndexes() {
		StringBuilder buf;
		(buf = new StringBuilder()).append("SELECT A.TABLE_NAME,");
		buf.append("       A.INDEX_NAME,");
		buf.append("       C.COLUMN_NAME");
		buf.append("  FROM USER_INDEXES A");
		buf.append("  JOIN USER_TABLES B");
		buf.append("    ON A.TABLE_NAME = B.TABLE_NAME");
		buf.append("  JOIN USER_IND_COLUMNS C");
		buf.append("    ON A.INDEX_NAME = C.INDEX_NAME");
		buf.append(" WHERE 1 = 1");
		// Unique indexes are not read at all.
		buf.append("   AND A.UNIQUENESS = 'NONUNIQUE'");
		buf.append(" ORDER BY A.TABLE_NAME, A.INDEX_NAME, C.COLUMN_POSITION");
		Statement st = null;
		ResultSet rs = null;
		try {
			(st = connection.createStatement()).setFetchSize(ModelDao.fetchSize);
			rs = st.executeQuery(buf.toString());
			while (rs.next()) {
				Table table;
				if ((table = getOrCreateTable(rs.getString(1))) != null) {
					Index index;
					// The index is looked up on the table by name rather than tracked row to row,
					// so its rows need not be consecutive.
					if ((index = table.findIndex(rs.getString(2))) == null) {
						table.addIndex(index = new Index(rs.getString(2)));
					}
					index.addColumn(findColumn(table, rs.getString(3)));
				}
			}
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
		finally {
			DbHelper.close(st, rs);
		}
	}
}
