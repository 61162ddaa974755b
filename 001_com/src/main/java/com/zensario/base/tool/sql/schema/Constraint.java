/*
 * Holds a named constraint with its type and its ordered columns. It renders a readable
 * description or, for a primary key, an ALTER TABLE statement that adds the constraint.
 */
package com.zensario.base.tool.sql.schema;

import java.util.ArrayList;
import java.util.List;

public final class Constraint {

    public enum Type {
        PK;
    }
    
    private String name;
    private Type type;
    
    private List<Column> columns;
    
    public Constraint(String name, Type type) {
        this.name=name;
        this.type=type;
    }
    
    public final String describe() {
        StringBuilder sb=new StringBuilder(name);
        if (columns!=null && columns.size() > 0) {
            sb.append(" (" + columnList() + ")");
        }
        return sb.toString();
    }
    
    /**
     * Joins column names with ", ". The first pass turns the null start into an empty string. It
     * needs at least one added column, since the loop reads the list directly.
     */
    private String columnList() {
        String s=null;
        for (Column c : columns) {
            s=s==null ? "" : s + ", ";
            s+=c.getName();
        }
        return s;
    }
    
    public final void addColumn(Column column) {
        if (columns==null) {
            columns=new ArrayList<Column>();
        }
        columns.add(column);
    }
    
    /**
     * Only PK yields SQL. For example, PK_T over ID and ORG gives "ALTER TABLE T ADD CONSTRAINT
     * PK_T PRIMARY KEY (ID, ORG)", while any other type, including null, gives null.
     */
    public final String toAlterSql(Table table) {
        String sql=null;
        
        if (type==Type.PK) {
            sql=String.format("ALTER TABLE %1$s ADD CONSTRAINT %2$s PRIMARY KEY (%3$s)",
                                table.getName(), name, columnList());
        }
        
        return sql;
    }
    
    final void validate() {
        if (name.length() > 30) {
            throw new IllegalArgumentException("length_of_name("+name+")_cannot_exceed_30");
        }
    }
    
    @Override
    public final String toString() {
        return describe();
    }
}
