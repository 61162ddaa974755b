/*
 * Describes one table column by a neutral SQL type name, a length, nullability and a unicode flag,
 * and renders it as SQL for the database type DbHelper reports. getDbType maps the neutral type to
 * the dialect type, and appendConstraints adds the length for VARCHAR and a NOT NULL. toSql and
 * toDefinition join these parts to the column name. differsFrom and needsUnicodeChange compare two
 * columns, and validate checks the type and the name length.
 */
package com.zensario.base.tool.sql.schema;

import com.zensario.base.tool.sql.DatabaseType;
import com.zensario.base.tool.sql.DbHelper;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public final class Column {
    /**
     * The maps serve as sets of type names, so only their keys matter. The column type is
     * upper-cased before lookup, so "varchar" also counts as sized.
     */
    private static Map<String, Void> varcharTypes=new HashMap<String, Void>();
    private static Map<String, Void> integerTypes=new HashMap<String, Void>();
    static {
        varcharTypes.put("VARCHAR", null);
        integerTypes.put("INTEGER", null);
        integerTypes.put("BIGINT", null);
    }
    private String name;
    private String sqlType;
    private String extra;
    /**
     * Length -1 marks an unsized column, as the three-argument constructor sets it.
     */
    private int length;
    private boolean nullable;
    /**
     * False unless setUnicode is called. When true, it turns VARCHAR into NVARCHAR2 on Oracle and
     * into NVARCHAR on SQL Server.
     */
    private boolean unicode;

    public Column(String name, String sqlType, boolean nullable) {
        this(name, sqlType, -1, nullable);
    }
    
    /**
     * Passes the type as extra too, so extra is null only when the five-argument constructor is
     * given null.
     */
    public Column(String name, String sqlType, int length, boolean nullable) {
        this(name, sqlType, sqlType, length, nullable);
    }
    
    public Column(String name, String sqlType, String extra, int length, boolean nullable) {
        this.name=name;
        this.sqlType=sqlType;
        this.extra=extra;
        this.length=length;
        this.nullable=nullable;
    }
    
    public final String getName() {
        return name;
    }
    
    public final String getSqlType() {
        return sqlType;
    }
    
    public final String getExtra() {
        return extra;
    }

    /**
     * Both VARCHAR and LONG VARCHAR map to Types.VARCHAR. Any other unlisted name throws, which
     * validate uses as a support check.
     */
    public final int getJdbcType() {
        if (sqlType.equals("VARCHAR"))  return Types.VARCHAR;
        if (sqlType.equals("LONG VARCHAR"))  return Types.VARCHAR;
        if (sqlType.equals("TIMESTAMP"))  return Types.TIMESTAMP;
        if (sqlType.equals("BIGINT"))  return Types.BIGINT;
        if (sqlType.equals("INTEGER"))  return Types.INTEGER;
        if (sqlType.equals("CLOB"))  return Types.CLOB;
        
        throw new RuntimeException(sqlType + " is not supported");
    }
    
    public final int getLength() {
        return length;
    }
    
    public final boolean isNullable() {
        return nullable;
    }
    
    public final boolean isUnicode() {
        return unicode;
    }
    
    public final void setUnicode(boolean unicode) {
        this.unicode=unicode;
    }
    
    /**
     * When extra is set, its text replaces the dialect type. For example, name CODE with type
     * VARCHAR, extra NVARCHAR, length 40 and not nullable gives "CODE NVARCHAR(40) NOT NULL".
     */
    public final String toDefinition() {
    	StringBuilder sb=new StringBuilder();
    	
    	if(extra == null) {
    		appendDefinition(sb);
    	} else {
    		sb.append(name + " " + extra);
    		appendConstraints(sb);
    	}
    	
        return sb.toString();
    }
    
    public final String toSql() {
    	StringBuilder sb=new StringBuilder();
    	appendDefinition(sb);
        return sb.toString();
    }
    
    final void appendDefinition(StringBuilder sb) {
        sb.append(name+" "+getDbType());
        appendConstraints(sb);
    }

    final String getDbType() {
        String type=sqlType;

        DatabaseType dbtype=DbHelper.getDatabaseType();

        // Types not listed for a database pass through unchanged, as does every type on databases
        // other than Oracle and SQL Server.
        if (DatabaseType.ORACLE==dbtype) {
            if ("VARCHAR".equals(sqlType)) {
                type=unicode ? "NVARCHAR2" : "VARCHAR2";
            } else if ("INTEGER".equals(sqlType)) {
                type="NUMBER(10)";
            } else if ("BIGINT".equals(sqlType)) {
                type="NUMBER(19)";
            } else if ("LONG VARCHAR".equals(sqlType) || "CLOB".equals(sqlType)) {
                type="NCLOB";
            }
        } else if (DatabaseType.MS_SQL==dbtype) {
            if ("INTEGER".equals(sqlType)) {
                type="INT";
            } else if ("TIMESTAMP".equals(sqlType)) {
                // DATETIME2 is used only when the database type reports support for it.
                type = dbtype.isSupportDatetime2() ? "DATETIME2" : "DATETIME";
            } else if ("LONG VARCHAR".equals(sqlType) || "CLOB".equals(sqlType)) {
                type="NVARCHAR(MAX)";
            } else if ("VARCHAR".equals(sqlType)) {
                if (unicode) {
                    type="NVARCHAR";
                }
            }
        }

        return type;
    }

    private void appendConstraints(StringBuilder sb) {
        if (varcharTypes.containsKey(sqlType.toUpperCase())) {
            sb.append("("+length+")");
        }

        if (!nullable) {
            sb.append(" NOT NULL");
        }
    }
    
    public final boolean hasLength() {
        return varcharTypes.containsKey(sqlType.toUpperCase());
    }
    
    /**
     * Checks name, type, length, nullability and the unicode flag in that order, and the first
     * mismatch returns true.
     */
    public final boolean differsFrom(Column column) {
        if (!name.equals(column.name))           return true;
        if (!sqlType.equals(column.sqlType))     return true;
        if (length!=column.length)               return true;
        if (nullable!=column.nullable)           return true;

        if (needsUnicodeChange(column))          return true;

        return false;
    }

    /**
     * Works one way only: true only on Oracle or SQL Server, when this column is unicode and the
     * given one is not. The reverse pair reports no change.
     */
    public final boolean needsUnicodeChange(Column column) {
        if (DbHelper.isMsSqlOrOracle()) {
            if (unicode && !column.unicode) {
                return true;
            }
        }

        return false;
    }

    /**
     * Throws for an unsupported type or for a name longer than 30 characters.
     */
    final void validate() {
        // is supported jdbc type?
        getJdbcType();

        if (name.length() > 30) {
            throw new IllegalArgumentException("Length of name("+name+") cannot exceed 30");
        }
    }
    
    @Override
    public final String toString() {
        return name + " " + sqlType;
    }
}
