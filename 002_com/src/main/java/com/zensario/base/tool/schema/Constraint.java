/*
 * Describes a named database constraint and the ordered columns it covers. It renders the
 * constraint as text or, for primary keys, as an ALTER TABLE statement. Columns are added one at a
 * time through addColumn, and the column list stays null until the first one arrives.
 */
package com.zensario.base.tool.schema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Constraint {

    private String name;

    private ConstraintType keyType;

    private List columns;

    private Constraint(final String name) {
        this(name, ConstraintType.PK);
    }

    public Constraint(final String name, final ConstraintType keyType) {
        this.name = name;
        this.keyType = keyType;
    }

    public final String getName() {
        return name;
    }

    private ConstraintType getKeyType() {
        return keyType;
    }

    /**
     * Returns just the name when there are no columns; otherwise the name is followed by the
     * column names, as in PK_T (ID, CODE).
     */
    public final String getDescription() {
        StringBuilder buffer = new StringBuilder(name);
        if (columns != null && columns.size() > 0) {
            buffer.append(new StringBuilder(" (").append(columnList()).append(")").toString());
        }
        return buffer.toString();
    }

    /**
     * Joins column names with commas in insertion order. It starts from null so the first name
     * gets no separator, and an empty list therefore returns null.
     */
    private String columnList() {
        String name = null;
        Iterator iterator = columns.iterator();
        while (iterator.hasNext()) {
            Column column = (Column) iterator.next();
            if (name == null) {
                name = "";
            }
            else {
                name += ", ";
            }
            name += column.getName();
        }
        return name;
    }

    public final void addColumn(final Column column) {
        if (columns == null) {
            columns = new ArrayList();
        }
        columns.add(column);
    }

    private List getColumns() {
        return columns;
    }

    private boolean isDifferentFrom(final Constraint constraint) {
        if (name.equals(constraint.name) && keyType == constraint.keyType) {
            if (columns != null && constraint.columns != null) {
                if (columns.size() != constraint.columns.size()) {
                    return true;
                }
                else {
                    for (int ix = 0; ix < columns.size(); ix++) {
                        Column left = (Column) columns.get(ix);
                        Column right = (Column) constraint.columns.get(ix);
                        if (!left.getName().equals(right.getName())) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Only primary keys produce a statement; any other key type, including null, gives null.
     * Example: ALTER TABLE T ADD CONSTRAINT PK_T PRIMARY KEY (ID, CODE).
     */
    public final String toAlterSql(final Table table) {
        if (keyType == ConstraintType.PK) {
            return String.format(
                    "ALTER TABLE %1$s ADD CONSTRAINT %2$s PRIMARY KEY (%3$s)", table.getName(), name,
                    columnList());
        }
        return null;
    }

    /**
     * Names longer than 30 characters are rejected with an IllegalArgumentException that carries
     * the name.
     */
    final void validateName() {
        if (name.length() > 30) {
            throw new IllegalArgumentException("length_of_name(" + name + ")_cannot_exceed_30");
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        return getDescription();
    }
}
