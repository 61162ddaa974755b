/*
 * Reads table columns, key constraints and indexes from the Derby system catalog through the
 * inherited connection, and records them on Table objects obtained from getOrCreateTable. Each
 * load method runs one query, turns each row into Column, Constraint or Index objects, wraps any
 * SQLException in a RuntimeException, and closes the statement and result set in finally. Key and
 * index columns are resolved by their 1-based position in the table's column list, so loadTables
 * has to fill the tables first.
 */
package com.zensario.base.tool.schema;

import com.zensario.base.tool.annotation.ConnectionManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.derby.catalog.IndexDescriptor;

/**
 * Used to load a schema from a Derby database.
 */
public final class DerbySchemaLoader extends SchemaLoader {

    /**
     * @see SchemaLoader#loadTables()
     */
    @Override
    protected final void loadTables() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT TABLENAME,");
        sql.append("       COLUMNNAME,");
        sql.append("       COLUMNDATATYPE");
        sql.append("  FROM SYS.SYSTABLES T");
        sql.append("  JOIN SYS.SYSCOLUMNS C");
        sql.append("    ON T.TABLEID = C.REFERENCEID");
        sql.append(" WHERE 1 = 1");
        // Ordering by COLUMNNUMBER adds columns in their catalog position, which the position
        // lookups in the other two methods depend on.
        sql.append(" ORDER BY TABLENAME, COLUMNNUMBER");

        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sql.toString());
            while (resultSet.next()) {
                Table table = getOrCreateTable(resultSet.getString(1));
                String name = resultSet.getString(2);
                String fullType = resultSet.getString(3);
                String type = fullType;

                Column column = null;
                int length = -1;
                int p = -1;
                // The declared type text is split into base type, first size number and
                // nullability. For example, VARCHAR(255) NOT NULL gives VARCHAR, 255 and not
                // nullable; DECIMAL(10,2) gives length 10; INTEGER NOT NULL gives INTEGER with
                // length -1.
                if ((p = fullType.indexOf('(')) != -1) {
                    type = fullType.substring(0, p);
                    int e = fullType.indexOf(')');
                    length = new Integer(fullType.substring(p + 1, e).split(",")[0].trim());
                }
                else if ((p = fullType.indexOf(' ')) != -1) {
                    type = fullType.substring(0, p);
                }
                // A CLOB keeps length -1 even when the catalog lists a size for it.
                if ("CLOB".equals(type)) {
                    length = -1;
                }
                boolean nullable = !fullType.contains("NOT NULL");

                column = new Column(name, type, length, nullable);
                table.addColumn(column);
            }
        } catch (SQLException se) {
            throw new RuntimeException(se);
        } finally {
            ConnectionManager.closeStatementAndResultSet(statement, resultSet);
        }
    }

    private static Column toColumn(final String name, final String fullType) {
        String type = fullType;
        int length = -1;
        int p = -1;
        if ((p = fullType.indexOf('(')) != -1) {
            type = fullType.substring(0, p);
            int e = fullType.indexOf(')');
            length = new Integer(fullType.substring(p + 1, e));
        }
        else if ((p = fullType.indexOf(' ')) != -1) {
            type = fullType.substring(0, p);
        }
        if ("CLOB".equals(type)) {
            length = -1;
        }
        boolean nullable = !fullType.contains("NOT NULL");
        return new Column(name, type, length, nullable);
    }

    /**
     * @see SchemaLoader#loadIndexes()
     */
    @Override
    protected final void loadIndexes() {
        // Despite the method's name, this query reads key constraints: one row per constraint with
        // its type and the index descriptor of its backing conglomerate.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT TABLENAME,");
        sql.append("       CONSTRAINTNAME,");
        sql.append("       TYPE,");
        sql.append("       DESCRIPTOR");
        sql.append("  FROM SYS.SYSTABLES T");
        sql.append("  JOIN SYS.SYSCONSTRAINTS C");
        sql.append("    ON T.TABLEID = C.TABLEID");
        sql.append("  JOIN SYS.SYSKEYS K");
        sql.append("    ON C.CONSTRAINTID = K.CONSTRAINTID");
        sql.append("  JOIN SYS.SYSCONGLOMERATES S");
        sql.append("    ON K.CONGLOMERATEID = S.CONGLOMERATEID");
        sql.append(" WHERE 1 = 1");
        sql.append(" ORDER BY TABLENAME");

        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sql.toString());
            while (resultSet.next()) {
                Table table = getOrCreateTable(resultSet.getString(1));
                if (table != null) {
                    ConstraintType keyType = null;
                    // Only type P maps to PK; every other constraint type gets a null key type.
                    if ("P".equals(resultSet.getString(3))) {
                        keyType = ConstraintType.PK;
                    }
                    Constraint constraint = new Constraint(resultSet.getString(2), keyType);
                    IndexDescriptor descriptor = (IndexDescriptor) resultSet.getObject(4);
                    int[] positions = descriptor.baseColumnPositions();
                    for (int ix = 0; positions != null && ix < positions.length; ix++) {
                        // baseColumnPositions are 1-based, hence the minus one when indexing the
                        // table's column list.
                        constraint.addColumn((Column) table.getColumns().get(positions[ix] - 1));
                    }
                    table.addConstraint(constraint);
                }
            }
        } catch (SQLException se) {
            throw new RuntimeException(se);
        } finally {
            ConnectionManager.closeStatementAndResultSet(statement, resultSet);
        }
    }

    /**
     * @see SchemaLoader#loadConstraints()
     */
    @Override
    protected final void loadConstraints() {
        // Despite the method's name, this query reads indexes, ordered by conglomerate number
        // within each table.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT TABLENAME,");
        sql.append("       CONGLOMERATENAME,");
        sql.append("       DESCRIPTOR");
        sql.append("  FROM SYS.SYSTABLES T");
        sql.append("  JOIN SYS.SYSCONGLOMERATES C");
        sql.append("    ON T.TABLEID = C.TABLEID");
        sql.append(" WHERE 1 = 1");
        // Keeps only index conglomerates whose names do not start with SQL, except those that
        // start with SQLS.
        sql.append("   AND (CONGLOMERATENAME NOT LIKE 'SQL%' OR CONGLOMERATENAME LIKE 'SQLS%')");
        sql.append("   AND ISINDEX = 'true'");
        sql.append(" ORDER BY TABLENAME, CONGLOMERATENUMBER");

        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sql.toString());
            while (resultSet.next()) {
                Table table = getOrCreateTable(resultSet.getString(1));
                if (table != null) {
                    Index index = new Index(resultSet.getString(2));
                    IndexDescriptor descriptor = (IndexDescriptor) resultSet.getObject(3);
                    int[] positions = descriptor.baseColumnPositions();
                    for (int ix = 0; positions != null && ix < positions.length; ix++) {
                        index.addColumn((Column) table.getColumns().get(positions[ix] - 1));
                    }
                    table.addIndex(index);
                }
            }
        } catch (SQLException se) {
            throw new RuntimeException(se);
        } finally {
            ConnectionManager.closeStatementAndResultSet(statement, resultSet);
        }
    }
}
