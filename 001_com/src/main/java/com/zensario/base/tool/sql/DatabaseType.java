/*
 * Enumerates the three database kinds, each carrying a major version set at detection.
 */
package com.zensario.base.tool.sql;

/**
 * Supported database types.
 */
public enum DatabaseType {

    DERBY,
    ORACLE,
    MS_SQL;

    private int version;

    public final int getVersion() {
        return version;
    }

    public final void setVersion(final int version) {
        this.version = version;
    }

    /**
     * True only for SQL Server above major version 9, for example 10.
     */
    public final boolean isSupportDatetime2() {
        return this == MS_SQL && version > 9;
    }
}
