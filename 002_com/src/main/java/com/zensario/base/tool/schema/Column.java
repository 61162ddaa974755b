package com.zensario.base.tool.schema;

import com.zensario.base.tool.annotation.ConnectionManager;
import com.zensario.base.tool.annotation.DatabaseType;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * Column definition.
 */
public final class Column {

    /** Defines the column types with size attributes. */
    private static Map sizedTypes = new HashMap();

    /** Defines the column types that are numeric. */
    private static Map numericTypes = new HashMap();

    /** The default length for unsized types. */
    private static int defaultLength = -1;

    /** The name of the column. */
    private String name;

    /** The type of the column. */
    private String type;

    /** The SQL type of the column. */
    private String sqlType;

    /** The size or the length for the column. */
    private int length;

    /** Specifies whether or not the column can contain NULL values. */
    private boolean nullable;

    /** Specifies whether the field needs unicode. */
    private boolean unicode;

    /**
     * Create a new column instance.
     * 
     * @param name the name of the column.
     * @param type the type of the column.
     */
    private Column(final String name, final String type) {
        this(name, type, defaultLength, true);
    }

    /**
     * Create a new column instance.
     * 
     * @param name the name of the column.
     * @param type the type of the column.
     * @param nullable specifies whether the column can contain NULL values.
     */
    public Column(final String name, final String type, final boolean nullable) {
        this(name, type, defaultLength, nullable);
    }

    /**
     * Create a new column instance.
     * 
     * @param name the name of the column.
     * @param type the type of the column.
     * @param length the length or size for size sensitive columns.
     * @param nullable specifies whether the column can contain NULL values.
     */
    public Column(final String name, final String type, final int length, final boolean nullable) {
        this(name, type, type, length, nullable);
    }

    /**
     * Create a new column instance.
     * 
     * @param name the name of the column.
     * @param type the type of the column.
     * @param sqlType the SQL type of the column. This will be used as the exact
     *            SQL type value.
     * @param length the length or size for size sensitive columns.
     * @param nullable specifies whether the column can contain NULL values.
     */
    public Column(final String name, final String type, final String sqlType, final int length,
            final boolean nullable) {
        this.name = name;
        this.type = type;
        this.sqlType = sqlType;
        this.length = length;
        this.nullable = nullable;
    }

    /**
     * Get the name of the column.
     * 
     * @return the name of the column.
     */
    public final String getName() {
        return name;
    }

    /**
     * Get the type of the column.
     * 
     * @return the type of the column.
     */
    public final String getType() {
        return type;
    }

    /**
     * Get the SQL type of the column.
     * 
     * @return the SQL type of the column.
     */
    public final String getSqlType() {
        return sqlType;
    }

    /**
     * Get the JDBC type for the column.
     * 
     * @return the JDBC type for the column.
     */
    public final int getJdbcType() {
        if (type.equals("VARCHAR")) {
            return Types.VARCHAR;
        }
        else if (type.equals("VARCHAR2")) {
            return Types.VARCHAR;
        }
        else if (type.equals("LONG VARCHAR")) {
            return Types.VARCHAR;
        }
        else if (type.equals("TIMESTAMP")) {
            return Types.TIMESTAMP;
        }
        else if (type.equals("BIGINT")) {
            return Types.BIGINT;
        }
        else if (type.equals("INT")) {
            return Types.INTEGER;
        }
        else if (type.equals("INTEGER")) {
            return Types.INTEGER;
        }
        else if (type.equals("DOUBLE")) {
            return Types.DOUBLE;
        }
        else if (type.equals("CHAR")) {
            return Types.CHAR;
        }
        else if (type.equals("CLOB")) {
            return Types.CLOB;
        }
        throw new RuntimeException(type + " is not supported.");
    }

    /**
     * Get the length or size of the column. This is only important for size
     * sensitive columns.
     * 
     * @return the length or size of the column.
     */
    public final int getLength() {
        return length;
    }

    /**
     * Get whether the column is nullable or not.
     * 
     * @return whether the column is nullable or not.
     */
    public final boolean isNullable() {
        return nullable;
    }

    /**
     * Get whether the column needs UNICODE support or not.
     * 
     * @return whether the column needs UNICODE support or not.
     */
    private boolean isUnicode() {
        return unicode;
    }

    /**
     * Set whether the column needs UNICODE support.
     * 
     * @param unicode whether the column needs UNICODE support.
     */
    public final void setUnicode(final boolean unicode) {
        this.unicode = unicode;
    }

    /**
     * Get the definition for the column.
     * 
     * @return the definition for the column.
     */
    public final String getDefinition() {
        StringBuilder buffer = new StringBuilder();
        if (sqlType != null) {
            appendDefinition(buffer);
        }
        else {
            appendSql(buffer);
        }
        return buffer.toString();
    }

    /**
     * Append the definition for the column to the provided buffer.
     * 
     * @param buffer the SQL buffer to which the definition is to be appended.
     */
    private void appendDefinition(final StringBuilder buffer) {
        buffer.append(name + " " + sqlType);
        appendSizeAndNullability(buffer);
    }

    /**
     * Get the SQL phrase for the column.
     * 
     * @return the SQL phrase for the column.
     */
    public final String toSql() {
        StringBuilder sql = new StringBuilder();
        appendSql(sql);
        return sql.toString();
    }

    /**
     * Append the SQL phrase for the column to the provide buffer.
     * 
     * @param buffer the SQL buffer to which the definition is to be appended.
     */
    final void appendSql(final StringBuilder buffer) {
        buffer.append(name + " " + getDialectType());
        appendSizeAndNullability(buffer);

    }

    /**
     * Get the database specific dialect type for the column.
     * 
     * @return the database specific dialect type for the column.
     */
    final String getDialectType() {
        String dialectType = type;

        DatabaseType databaseType = ConnectionManager.getDatabaseType();
        if (DatabaseType.ORACLE == databaseType) {
            if ("VARCHAR".equals(type)) {
                dialectType = "VARCHAR2";
            }
            else if ("INTEGER".equals(type)) {
                dialectType = "NUMBER(10)";
            }
            else if ("BIGINT".equals(type)) {
                dialectType = "NUMBER(19)";
            }
        }
        else if (DatabaseType.MS_SQL == databaseType) {
            if ("INTEGER".equals(type)) {
                dialectType = "INT";
            }
            else if ("TIMESTAMP".equals(type)) {
                dialectType = "DATETIME";
                if (databaseType.isAfterMsSql2005()) {
                    dialectType = "DATETIME2";
                }
            }
            else if ("CLOB".equals(type)) {
                dialectType = "NVARCHAR(MAX)";
            }
            else if ("LONG VARCHAR".equals(type)) {
                dialectType = "NVARCHAR(MAX)";
            }
            else if (isUnicode()) {
                dialectType = "NVARCHAR";
            }
        }

        return dialectType;
    }

    /**
     * Append the size, for sized types, and the NOT NULL clause, for
     * non-nullable columns, to the provided buffer.
     * 
     * @param buffer the SQL buffer to which the phrase is to be appended.
     */
    private void appendSizeAndNullability(final StringBuilder buffer) {
        if (sizedTypes.containsKey(type.toUpperCase())) {
            buffer.append(new StringBuilder("(").append(length).append(")").toString());
        }
        if (!nullable) {
            buffer.append(" NOT NULL");
        }
    }

    /**
     * Get whether the column is recognized as numeric.
     * 
     * @return whether the column is recognized as numeric.
     */
    public final boolean isNumeric() {
        return numericTypes.containsKey(type.toUpperCase());
    }

    /**
     * Get whether the column has size.
     * 
     * @return whether the column has size.
     */
    public final boolean hasSize() {
        return sizedTypes.containsKey(type.toUpperCase());
    }

    /**
     * Ensure that the column name does not exceed 30 characters.
     */
    final void validateName() {
        if (name.length() > 30) {
            throw new IllegalArgumentException("length_of_name(" + name + ")_cannot_exceed_30");
        }
    }

    /**
     * Set up size sensitive columns.
     */
    static {
        sizedTypes.put("CHAR", null);
        sizedTypes.put("VARCHAR", null);
        sizedTypes.put("VARCHAR2", null);
        sizedTypes.put("NVARCHAR", null);
    }

    /**
     * Set up numeric columns.
     */
    static {
        numericTypes.put("INT", null);
        numericTypes.put("INTEGER", null);
        numericTypes.put("BIGINT", null);
        numericTypes.put("DOUBLE", null);
    }

    /**
     * Compare this column with the column specified.
     * 
     * @param column the column to which this column is to be compared.
     * @return whether the columns don't match.
     */
    public final boolean differsFrom(Column column) {
        if (!name.equals(column.name)) {
            return true;
        }
        else if (!type.equals(column.type)) {
            return true;
        }
        else if (length != column.length) {
            return true;
        }
        else if (nullable != column.nullable) {
            return true;
        }
        else if (differsInUnicode(column)) {
            return true;
        }
        return false;
    }

    /**
     * Find out if the unicode flag differs.
     * 
     * @param column the column to which this column is to be compared.
     * @return whether the columns don't match.
     */
    public final boolean differsInUnicode(Column column) {
        // only consider the unicode flag for ms_sql
        if (DatabaseType.MS_SQL == ConnectionManager.getDatabaseType()) {
            if (unicode != column.unicode) {
                return true;
            }
        }
        return false;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        return name + " " + type;
    }
}
