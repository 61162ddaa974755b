/*
 * Holds a named index and its ordered columns. It compares itself with another index and renders
 * itself as CREATE INDEX or as a readable description.
 */
package com.zensario.base.tool.sql.schema;

import java.util.ArrayList;
import java.util.List;

public final class Index {
    
    private String name;
    private List<Column> columns=null;

    public Index(String name) {
        // A null name becomes "N/A", so getName and the name comparisons never see null.
        this.name=name==null ? "N/A" : name;
    }

    public final String getName() {
        return name;
    }

    public final String describe() {
        StringBuilder sb=new StringBuilder(name);
        if (columns!=null && columns.size() > 0) {
            sb.append(" (" + columnList() + ")");
        }
        return sb.toString();
    }

    /**
     * Builds "A, B" from the column names. The first pass turns the null start into an empty
     * string, and at least one column must have been added.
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
     * Returns false only when both names match and both indexes list the same column names in the
     * same order. An index with no columns always counts as different, and IX(A,B) against IX(B,A)
     * also differs.
     */
    public final boolean differsFrom(Index index) {
        boolean differs=true;

        if (name.equals(index.name) && columns != null && index.columns != null) {
            if (columns.size() != index.columns.size()) {
                return differs;
            }

            for (int i=0; i < columns.size(); i++) {
                if (!columns.get(i).getName().equals(index.columns.get(i).getName())) {
                    return differs;
                }
            }

            return false;
        }

        return differs;
    }
    
    public final String toSql(Table table) {
        String sql=String.format("CREATE INDEX %1$s ON %2$s (%3$s)", name, table.getName(), columnList());
        return sql;
    }

    final void validate() {
        if (name.length() > 30) {
            throw new IllegalArgumentException("length_of_name("+name+")_cannot_exceed_30");
        }
    }

    /**
     * Matches column names exactly and case-sensitively, and needs columns to have been added.
     */
    public final boolean hasColumn(String name) {
        for (Column c : columns) {
            if (c.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final String toString() {
        return describe();
    }
}
