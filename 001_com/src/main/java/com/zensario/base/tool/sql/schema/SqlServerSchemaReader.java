/*
 * Reads the tables, columns, constraints and indexes of a SQL Server database from
 * INFORMATION_SCHEMA and SYS views into the inherited table model. readColumns maps database type
 * names back to the neutral names Column uses. For NVARCHAR it consults the expected schema from
 * SchemaManager to choose the neutral type. readConstraints and readIndexes receive one row per
 * column and group the rows into one Constraint or Index per name. They find columns by name
 * through findColumn, so columns must be read first.
 */
package com.zensario.base.tool.sql.schema;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import com.zensario.base.SchemaManager;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.ModelDao;

public final class SqlServerSchemaReader extends SchemaReader {
    
    @Override
    protected final void readColumns() {
        StringBuilder sb=new StringBuilder();
        sb.append("SELECT TABLE_NAME,");
        sb.append("       COLUMN_NAME,");
        sb.append("       DATA_TYPE,");
        sb.append("       CHARACTER_MAXIMUM_LENGTH,");
        sb.append("       IS_NULLABLE");
        sb.append("  FROM INFORMATION_SCHEMA.COLUMNS");
        sb.append(" WHERE 1 = 1");
        sb.append(" ORDER BY TABLE_NAME, ORDINAL_POSITION");
        
        Statement stmt=null;
        ResultSet rs=null;
        
        try {
            stmt=connection.createStatement();
            stmt.setFetchSize(ModelDao.fetchSize);
            rs=stmt.executeQuery(sb.toString());
            
            while (rs.next()) {
                // The table name is also kept separately for the lookup in the expected schema.
                Table owner=getOrCreateTable(rs.getString(1));
                String tableName=rs.getString(1);
                String name=rs.getString(2);
                String type=rs.getString(3).toUpperCase();
                // getInt gives 0 when the maximum length is SQL NULL, as it is for columns without
                // a character length.
                int length=rs.getInt(4);
                String nullable=rs.getString(5);
                
                // The raw database type is kept and becomes the column's extra, so toDefinition
                // reproduces the database's own type name.
                String t=type;

                // normalize date/int/varchar
                if ("DATETIME".equals(type) || "DATETIME2".equals(type)) {
                    type="TIMESTAMP";

                } else if ("INT".equals(type)) {
                    type="INTEGER";

                } else if ("NVARCHAR".equals(type)) {

                    // Column maps both a unicode VARCHAR and a long text type to NVARCHAR on SQL
                    // Server, so the type defined in the expected schema decides. A table or
                    // column unknown there gets the fallback name exactly as written.
                    DatabaseSchema schema = SchemaManager.getInstance().getSchema();
                    Table table = schema.getTable(tableName);
                    if (table == null) {
                        type = "LONG VARCH / CLOB";
                    } else {
                        Column column = table.findColumn(name);
                        if (column == null) {
                            type = "LONG VARCH / CLOB";
                        } else {
                            type = column.getSqlType();
                        }
                    }
                }

                // Unsized types drop the length read from the catalog.
                if (isUnsizedType(type)) {
                    length=-1;
                }

                Column column = new Column(name, type, t, length, "YES".equals(nullable));

                // Example: an NVARCHAR column that the schema defines as VARCHAR reads as VARCHAR
                // with extra NVARCHAR and unicode set. needsUnicodeChange compares this flag.
                if ("VARCHAR".equals(type) && "NVARCHAR".equals(t)) {
                    column.setUnicode(true);
                }
                
                owner.addColumn(column);
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            DbHelper.close(stmt, rs);
        }
    }    
    
    
    @Override
    protected final void readConstraints() {
        StringBuilder sb=new StringBuilder();
        // The query returns one row per constraint column. The rows of one constraint on one table
        // add their columns to one Constraint.
        sb.append("SELECT C.TABLE_NAME,");
        sb.append("       C.CONSTRAINT_NAME,");
        sb.append("       C.CONSTRAINT_TYPE,");
        sb.append("       U.COLUMN_NAME");
        sb.append("  FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS C");
        sb.append("  JOIN INFORMATION_SCHEMA.CONSTRAINT_COLUMN_USAGE U");
        // The join is on constraint schema and name.
        sb.append("    ON C.CONSTRAINT_NAME = U.CONSTRAINT_NAME");
        sb.append("   AND C.CONSTRAINT_SCHEMA = U.CONSTRAINT_SCHEMA");
        sb.append(" WHERE 1 = 1");
        sb.append(" ORDER BY C.TABLE_NAME");

        Statement stmt=null;
        ResultSet rs=null;
        // Keyed by table and constraint name, e.g. "T.PK_T", so rows for the same constraint name
        // on different tables stay apart.
        Map<String, Constraint> constraints=new HashMap<String, Constraint>();
        
        try {
            stmt=connection.createStatement();
            stmt.setFetchSize(ModelDao.fetchSize);
            rs=stmt.executeQuery(sb.toString());

            while (rs.next()) {
                Table table=getOrCreateTable(rs.getString(1));

                if (table!=null) {
                    String consttype=rs.getString(3);
                    
                    Constraint.Type type=null;
                    // Only PRIMARY KEY gets a type; other constraint types keep null.
                    if ("PRIMARY KEY".equals(consttype)) {
                        type=Constraint.Type.PK;
                    }

                    Constraint c=constraints.get(rs.getString(1)+"."+rs.getString(2));
                    if (c==null) {
                        c=new Constraint(rs.getString(2), type);
                        constraints.put(rs.getString(1)+"."+rs.getString(2), c);
                        // The constraint is added to its table once, on its first row. Later rows
                        // only add columns.
                        table.addConstraint(c);
                    }
                    c.addColumn(findColumn(table, rs.getString(4)));
                }
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            DbHelper.close(stmt, rs);
        }

    }
    
    @Override
    protected final void readIndexes() {
        StringBuilder sb=new StringBuilder();
        sb.append("SELECT T.NAME TABLE_NAME,");
        sb.append("       I.NAME INDEX_NAME,");
        sb.append("       C.NAME COLUMN_NAME");
        sb.append("  FROM SYS.TABLES T");
        sb.append("  JOIN SYS.INDEXES I");
        sb.append("    ON I.OBJECT_ID = T.OBJECT_ID");
        sb.append("  JOIN SYS.INDEX_COLUMNS IC");
        sb.append("    ON IC.OBJECT_ID = T.OBJECT_ID");
        sb.append("  JOIN SYS.COLUMNS C");
        sb.append("    ON C.OBJECT_ID  = T.OBJECT_ID");
        sb.append("   AND IC.INDEX_ID    = I.INDEX_ID");
        sb.append("   AND IC.COLUMN_ID = C.COLUMN_ID");
        sb.append(" WHERE 1 = 1");
        sb.append(" AND I.TYPE = 2");
        // Rows are sorted by index name, then key ordinal. The rows of one index on one table
        // add their columns to one Index.
        sb.append(" ORDER BY I.NAME,I.INDEX_ID,IC.KEY_ORDINAL");
        
        Statement stmt=null;
        ResultSet rs=null;
        
        try {
            stmt=connection.createStatement();
            stmt.setFetchSize(ModelDao.fetchSize);
            rs=stmt.executeQuery(sb.toString());

            while (rs.next()) {
                Table table=getOrCreateTable(rs.getString(1));
                
                if (table!=null) {
                    // findIndex groups the rows of one index, so a second row for IX on T adds its
                    // column to the existing Index.
                    Index index=table.findIndex(rs.getString(2));
                    if (index==null) {
                        index=new Index(rs.getString(2));
                        table.addIndex(index);
                    }
                    // Columns are added in key-ordinal order, which the ORDER BY gives within each
                    // index.
                    index.addColumn(findColumn(table, rs.getString(3)));
                }
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            DbHelper.close(stmt, rs);
        }
    }
    
}
