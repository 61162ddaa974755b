/*
 * Supplies connections from the container data source bound under java:comp/env/jdbc/Base, looked
 * up lazily on the first getConnection or eagerly through initialize. The lookup sets two vendor
 * system properties, opens one connection to detect the database type from its metadata, then
 * clears the properties that do not match that type and logs driver details. getDatabaseType
 * returns null until a lookup or initialize has run.
 */
package com.zensario.base.tool.annotation;

import com.zensario.base.tool.sql.DbHelper;
import com.zensario.base.tool.sql.DatabaseType;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.FilePreference;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import lombok.SneakyThrows;

/**
 * Provides connection from datasource
 * 
 */
public class DataSourceConnectionProvider implements ConnectionProvider {
	private static Logger log = Logger
			.getLogger(DataSourceConnectionProvider.class.getName());

	/**
	 * the datasource retrieved from context
	 */
	private DataSource dataSource;
	private DatabaseType databaseType;

	/**
	 * get opened database connection from dataSource. The connection must be closed by ConnectionManager.
	 * 
	 * @see #dataSource
	 * @see ConnectionManager#getConnection()
	 */
	@Override
	public final Connection getConnection() throws SQLException {
		// The directory comes from SystemSettings here but from the DB_DIR file property in
		// initialize; whichever lookup runs first sets derby.system.home.
		if (dataSource == null) {
			lookupDataSource(SystemSettings.dbDir.get());
		}
		return dataSource.getConnection();
	}

	/**
	 * initialize the datasource and ensures the database is accessible
	 * 
	 * @see #verifyConnection()
	 */
	@SneakyThrows
	public final void initialize() {
		Connection conn = null;
		try {
			if (dataSource == null) {
				lookupDataSource(FilePreference.loadProperties()
						.getProperty("DB_DIR"));
			}
			conn = dataSource.getConnection();
			// When the lookup above ran, verifyConnection already set the type, so this block only
			// runs when the data source was found earlier but no type was detected.
			if (databaseType == null) {
				detectDatabaseType(conn);
				clearVendorProperties();
				logDatabaseInfo();
			}
		} finally {
			DbHelper.close(conn);
		}
	}

	private void lookupDataSource(String dbDir) {
		// flags for database vendors
		System.setProperty("oracle.jdbc.J2EE13Compliant", "true");
		System.setProperty("derby.system.home", dbDir);

		Context ic = null;
		try {
			ic = new InitialContext();
			dataSource = (DataSource) ic.lookup("java:comp/env/jdbc/Base");
			verifyConnection();
			clearVendorProperties();
			logDatabaseInfo();
		} catch (NamingException e) {
			throw new RuntimeException(e);
		} finally {
			closeContext(ic);
		}
	}

	private void verifyConnection() {
		Connection conn = null;
		try {
			conn = dataSource.getConnection();
			detectDatabaseType(conn);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			DbHelper.close(conn);
		}
	}

	@SneakyThrows
	private void detectDatabaseType(Connection conn)  {
		DatabaseMetaData meta = conn.getMetaData();
		String productName = meta.getDatabaseProductName();
		// Matching is case-insensitive for Oracle but exact for the SQL Server name; any other
		// product, for example "MySQL", is treated as DERBY.
		if (productName.toUpperCase().contains(
				DatabaseType.ORACLE.toString())) {
			databaseType = DatabaseType.ORACLE;
		} else if (productName.contains("Microsoft SQL Server")) {
			databaseType = DatabaseType.MS_SQL;
		} else {
			databaseType = DatabaseType.DERBY;
		}
		// Records the driver-reported major version on the detected type.
		databaseType.setVersion(meta.getDatabaseMajorVersion());
	}

	private void clearVendorProperties() {
		// Only the property for the detected vendor survives; with MS_SQL, for example, both are
		// cleared.
		if (!DatabaseType.DERBY.equals(databaseType)) {
			System.clearProperty("derby.system.home");
		}
		if (!DatabaseType.ORACLE.equals(databaseType)) {
			System.clearProperty("oracle.jdbc.J2EE13Compliant");
		}
	}

	@SneakyThrows
	private void logDatabaseInfo()  {
		Connection con = null;
		try {
			con = dataSource.getConnection();
			DatabaseMetaData md = con.getMetaData();
			StringBuilder msg = new StringBuilder();
			msg.append("DataSource loaded");
			msg.append("\n\tDatabase: "
					+ md.getDatabaseProductName()
					+ " "
					+ md.getDatabaseProductVersion());
			msg.append("\n\tJDBC Driver: " + md.getDriverName() + " "
					+ md.getDriverVersion());
			msg.append("\n\tJDBC URL: " + md.getURL());
			msg.append("\tUser Name: " + md.getUserName());
			log.info(msg.toString());
		} 
		finally {
			DbHelper.close(con);
		}
	}

	/**
	 * A close failure is only printed, so it cannot hide the lookup result or its exception.
	 */
	private static void closeContext(Context ic) {
		if (ic == null) {
			return;
		}
		try {
			ic.close();
		} catch (NamingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final DatabaseType getDatabaseType() {
		return databaseType;
	}
}
