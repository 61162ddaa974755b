/*
 * Abstracts where ConnectionManager gets connections and which database type they belong to, for
 * interchangeable connection sources.
 */
package com.zensario.base.tool.annotation;

import com.zensario.base.tool.sql.DatabaseType;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Interface for providing connection for ConnectionManager
 * 
 */
public abstract interface ConnectionProvider {
	public Connection getConnection() throws SQLException;

	public DatabaseType getDatabaseType();
}
