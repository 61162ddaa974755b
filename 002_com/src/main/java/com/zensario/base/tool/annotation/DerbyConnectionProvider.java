package com.zensario.base.tool.annotation;

import com.zensario.base.tool.sql.DatabaseType;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Provides database connection to database
 * 
 */
public final class DerbyConnectionProvider implements ConnectionProvider {
	/**
	 * the derby url to connect to a local database
	 */
	private static final String DERBY_URL = "jdbc:derby:database;create=true";
	/**
	 * home directory of the database
	 */
	private static final String HOME_PROPERTY = "derby.system.home";

	/**
	 * the driver class of the database
	 */
	private static final String DRIVER_CLASS = "org.apache.derby.jdbc.EmbeddedDriver";

	private static AtomicBoolean driverLoaded = new AtomicBoolean(false);

	/**
	 * get opened database connection
	 * 
	 * @see ConnectionManager#getConnection()
	 */
	@Override
	public final Connection getConnection() throws SQLException {
		if (!driverLoaded.get()) {
			synchronized (DerbyConnectionProvider.class) {
				if (!driverLoaded.get()) {
					System.setProperty(HOME_PROPERTY, System.getProperty("user.home")
							+ "/3rabbitz/data");
					try {
						Class.forName(DRIVER_CLASS);
					} catch (ClassNotFoundException e) {
						throw new RuntimeException(e);
					}
					driverLoaded.set(true);
				}
			}
		}
		return DriverManager.getConnection(DERBY_URL, "DATABASE", "");
	}

	@Override
	public final DatabaseType getDatabaseType() {
		return DatabaseType.DERBY;
	}
}
