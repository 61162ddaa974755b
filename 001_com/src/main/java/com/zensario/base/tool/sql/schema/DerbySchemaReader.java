/*
 * Reads the tables, columns, primary keys and indexes of a Derby database from its SYS catalog
 * tables into the inherited table model. readColumns must run before the other two methods,
 * because constraints and indexes find their columns by one-based position in each table's column
 * list. Each method runs one query and turns catalog rows into Column, Constraint or Index
 * objects. It wraps any SQLException in a RuntimeException and closes the statement and result set
 * in finally.
 */
package com.zensario.base.tool.sql.schema;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.derby.catalog.IndexDescriptor;

import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.ModelDao;

public final class DerbySchemaReader extends SchemaReader {
    
    @Override
    protected final void readColumns() {
        StringBuilder sb=new StringBuilder();
        sb.append("SELECT TABLENAME,");
        sb.append("       COLUMNNAME,");
        sb.append("       COLUMNDATATYPE");
        sb.append("  FROM SYS.SYSTABLES T");
        sb.append("  JOIN SYS.SYSCOLUMNS C");
        sb.append("    ON T.TABLEID = C.REFERENCEID");
        sb.append(" WHERE 1 = 1");
        // Ordering by column number appends the columns in table position order. The position
        // lookups in readConstraints and readIndexes rely on this order.
        sb.append(" ORDER BY TABLENAME, COLUMNNUMBER");
        
        Statement stmt=null;
        ResultSet rs=null;
        
        try {
            stmt=connection.createStatement();
            stmt.setFetchSize(ModelDao.fetchSize);
            rs=stmt.executeQuery(sb.toString());
            
            while (rs.next()) {
                Table table=getOrCreateTable(rs.getString(1));
                String name=rs.getString(2);
                // The data type text holds the type, an optional size and the nullability. For
                // example, "VARCHAR(40) NOT NULL" gives type VARCHAR, length 40, not nullable.
                String typeDesc=rs.getString(3);
                String type;
                int length=-1;
                
                // look for sized datatypes: (N)
                int i=0;
                // The size runs from '(' to the first ')'. A type without a size ends at the first
                // space, so "INTEGER NOT NULL" gives INTEGER with length -1.
                if ((i=typeDesc.indexOf('('))!=-1) {
                    type=typeDesc.substring(0, i);
                    int j=typeDesc.indexOf(')');
                    String size=typeDesc.substring(i+1, j);
                    // For precision and scale, e.g. "DECIMAL(10,2)", the precision is kept.
                    int k=size.indexOf(',');
                    if (k!=-1) {
                        size=size.substring(0, k);
                    }
                    // The size text must parse as an integer after trimming, or this line throws.
                    length=new Integer(size.trim()).intValue();
                    
                } else if ((i=typeDesc.indexOf(' '))!=-1) {
                    type=typeDesc.substring(0, i);
                } else {
                    type=typeDesc;
                }
                
                // A CLOB keeps no length, whatever size its type text shows.
                if ("CLOB".equals(type)) {
                    length=-1;
                }
                
                // Nullability is read from the same text: the column is nullable unless NOT NULL
                // appears.
                boolean nullable=!typeDesc.contains("NOT NULL");

                table.addColumn(new Column(name, type, length, nullable));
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
        sb.append("SELECT TABLENAME,");
        sb.append("       CONSTRAINTNAME,");
        sb.append("       TYPE,");
        sb.append("       DESCRIPTOR");
        sb.append("  FROM SYS.SYSTABLES T");
        sb.append("  JOIN SYS.SYSCONSTRAINTS C");
        sb.append("    ON T.TABLEID = C.TABLEID");
        sb.append("  JOIN SYS.SYSKEYS K");
        sb.append("    ON C.CONSTRAINTID = K.CONSTRAINTID");
        sb.append("  JOIN SYS.SYSCONGLOMERATES S");
        sb.append("    ON K.CONGLOMERATEID = S.CONGLOMERATEID");
        sb.append(" WHERE 1 = 1");
        sb.append(" ORDER BY TABLENAME");

        Statement stmt=null;
        ResultSet rs=null;
        
        try {
            stmt=connection.createStatement();
            stmt.setFetchSize(ModelDao.fetchSize);
            rs=stmt.executeQuery(sb.toString());

            while (rs.next()) {
                Table table=getOrCreateTable(rs.getString(1));
                
                if (table!=null) {

                    Constraint.Type type=null;
                    // Catalog type P marks a primary key.
                    if ("P".equals(rs.getString(3))) {
                        type=Constraint.Type.PK;
                    }  // other constraint types are left without a type

                    Constraint constraint=new Constraint(rs.getString(2), type);
                    
                    // The conglomerate descriptor lists the key columns as one-based positions
                    // within the table.
                    IndexDescriptor desc=(IndexDescriptor)rs.getObject(4);

                    int[] pos=desc.baseColumnPositions();
                    // A null position array adds no columns.
                    for (int i=0;  pos!=null && i < pos.length; i++) {
                        constraint.addColumn(table.getColumns().get(pos[i]-1));
                    }

                    table.addConstraint(constraint);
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
        sb.append("SELECT TABLENAME,");
        sb.append("       CONGLOMERATENAME,");
        sb.append("       DESCRIPTOR");
        sb.append("  FROM SYS.SYSTABLES T");
        sb.append("  JOIN SYS.SYSCONGLOMERATES C");
        sb.append("    ON T.TABLEID = C.TABLEID");
        sb.append(" WHERE 1 = 1");
        // Keeps only index conglomerates, and drops those whose names start with SQL unless the
        // prefix is SQLS.
        sb.append("   AND (CONGLOMERATENAME NOT LIKE 'SQL%' OR CONGLOMERATENAME LIKE 'SQLS%')");
        sb.append("   AND ISINDEX = 'true'");
        sb.append(" ORDER BY TABLENAME, CONGLOMERATENUMBER");

        Statement stmt=null;
        ResultSet rs=null;
        
        try {
            stmt=connection.createStatement();
            stmt.setFetchSize(ModelDao.fetchSize);
            rs=stmt.executeQuery(sb.toString());

            while (rs.next()) {
                Table table=getOrCreateTable(rs.getString(1));
                
                if (table!=null) {
                    // Each row is one whole index, so a new Index is made for each row rather than
                    // looked up.
                    Index index=new Index(rs.getString(2));
                    
                    IndexDescriptor desc=(IndexDescriptor)rs.getObject(3);

                    int[] pos=desc.baseColumnPositions();
                    for (int i=0;  pos!=null && i < pos.length; i++) {
                        // column positions are one-based
                        index.addColumn(table.getColumns().get(pos[i]-1));
                    }

                    table.addIndex(index);
                }
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            DbHelper.close(stmt, rs);
        }
    }
    
}
