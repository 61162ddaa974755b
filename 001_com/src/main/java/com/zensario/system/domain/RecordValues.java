/*
 * Holds one record's column values by column name and renders them as text for display.
 */
package com.zensario.system.domain;

import java.sql.JDBCType;
import java.util.HashMap;
import java.util.Map;

final class RecordValues {

    private Map<String, Object> values = new HashMap<>();

    final void put(String column, Object value) {
        values.put(column, value);
    }

    /**
     * A null or missing value gives an empty string, and strings pass through unchanged. A number
     * in a column whose name ends with "_TYPE" is read as a java.sql.Types code, so Types.INTEGER
     * gives "INTEGER". A code JDBCType does not know prints a stack trace and falls back to the
     * number's own text, as other values do.
     */
    final String getString(String column) {
        Object value = values.get(column);
        if (value == null) {
            return "";
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (column.endsWith("_TYPE")) {
                try {
                    JDBCType type = JDBCType.valueOf(number.intValue());
                    return type.getName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return value == null ? "" : value.toString();
    }

    @Override
    public final String toString() {
        return values.toString();
    }
}
