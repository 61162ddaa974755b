/*
 * Looks up the container-managed DataSource at java:comp/env/jdbc/Base on first use and hands out
 * its connections. Setup can start from getConnection or from init. It sets the Derby and Oracle
 * driver system properties, performs the lookup and opens a probe connection to detect the
 * database type and version. It then clears whichever property does not fit that type and logs
 * product and driver details. The dataSource and databaseType fields hold this state, and
 * getDatabaseType returns null until a setup has run.
 */
package com.zensario.base.tool.sql;

import com.zensario.base.tool.annotation.ConnectionProvider;
import com.zensario.base.domain.FilePreference;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.monitor.MonitorType;
import com.zensario.base.tool.monitor.Monitors;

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
 * References a JNDI DataSource using JDBC.
 *
 * <p>The DataSource must be named "jdbc/Base".</p>
 */
public class DataSourceConnectionSource implements ConnectionProvider {

    private static Logger logger = Logger.getLogger(DataSourceConnectionSource.class.getName());

    /**
     * Stays null until the first lookup; both entry points test it to decide whether setup must
     * run.
     */
    private DataSource dataSource;
    private DatabaseType databaseType;

    @Override
    public final Connection getConnection() throws SQLException {
        // Lazy setup here takes the database directory from SystemSettings, whereas init reads it
        // from the DB_DIR file preference.
        if (dataSource == null) {
            initDataSource(SystemSettings.dbDir.get());
        }
        return dataSource.getConnection();
    }

    /**
     * SneakyThrows lets a SQLException from the connection escape without a throws clause.
     */
    @SneakyThrows
    public final void init() {
        Connection connection = null;

        try {
            // Counts the probe connection opened below; DbHelper.close decrements the counter when
            // no transaction is in progress.
            Monitors.increment(MonitorType.SQL_CONNECTION);
            if (dataSource == null) {
                final String dbDir = FilePreference.loadProperties().getProperty("DB_DIR");
                initDataSource(dbDir);
            }
            connection = dataSource.getConnection();
            // Detection and logging run here only when setup has not already recorded a type.
            if (databaseType == null) {
                detectDatabaseType(connection);
                clearSystemProperties();
                logDataSourceInfo();
            }
        } finally {
            DbHelper.close(connection);
        }
    }

    private void initDataSource(final String dbDir) {
        // Both properties are set before the lookup and probe connection; whichever does not match
        // the detected type is removed afterwards.
        System.setProperty("oracle.jdbc.J2EE13Compliant", "true");
        // A null dbDir makes System.setProperty throw NullPointerException before any lookup
        // happens.
        System.setProperty("derby.system.home", dbDir);

        Context context = null;
        try {
            context = new InitialContext();
            // A failed lookup surfaces as a RuntimeException wrapping the NamingException; the
            // context is closed either way.
            dataSource = (DataSource) context.lookup("java:comp/env/jdbc/Base");
            // Detection has to come before clearSystemProperties, which reads the type set here.
            verifyConnection();
            clearSystemProperties();
            logDataSourceInfo();
        } catch (final NamingException e) {
            throw new RuntimeException(e);
        } finally {
            closeContext(context);
        }
    }

    private void verifyConnection() {
        Connection connection = null;
        try {
            Monitors.increment(MonitorType.SQL_CONNECTION);
            connection = dataSource.getConnection();
            detectDatabaseType(connection);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            DbHelper.close(connection);
        }
    }

    @SneakyThrows
    private void detectDatabaseType(final Connection connection) {
        DatabaseMetaData metaData = connection.getMetaData();
        String name = metaData.getDatabaseProductName();

        // The Oracle match ignores case, so a product name of Oracle becomes ORACLE and matches
        // the constant's name. The SQL Server match is case-sensitive, and any other product falls
        // back to DERBY.
        if(name.toUpperCase().contains(DatabaseType.ORACLE.toString())) {
            databaseType = DatabaseType.ORACLE;
        } else if(name.contains("Microsoft SQL Server")) {
            databaseType = DatabaseType.MS_SQL;
        } else {
            databaseType = DatabaseType.DERBY;
        }
        // The version is stored on the enum constant itself, so every holder of that constant sees
        // it; for example, SQL Server major version 10 makes isSupportDatetime2 true.
        databaseType.setVersion(metaData.getDatabaseMajorVersion());
    }

    private void clearSystemProperties() {
        // Keeps derby.system.home only for Derby and the Oracle compliance flag only for Oracle.
        if (databaseType != DatabaseType.DERBY) {
            System.clearProperty("derby.system.home");
        }
        if (databaseType != DatabaseType.ORACLE) {
            System.clearProperty("oracle.jdbc.J2EE13Compliant");
        }
    }

    @SneakyThrows
    private void logDataSourceInfo() {
        // Opens a separate, counted connection only to read metadata for the log message.
        Connection connection = null;
        try {
            Monitors.increment(MonitorType.SQL_CONNECTION);
            connection = dataSource.getConnection();
            DatabaseMetaData metaData = connection.getMetaData();
            StringBuilder builder = new StringBuilder();
            builder.append("DataSource loaded");
            builder.append("\n\tDatabase: " + metaData.getDatabaseProductName() + " " + metaData.getDatabaseProductVersion());
            builder.append("\n\tJDBC Driver: " + metaData.getDriverName() + " " + metaData.getDriverVersion());
            logger.info(builder.toString());
        } finally {
            DbHelper.close(connection);
        }
    }

    /**
     * Null-safe; a NamingException on close is printed and swallowed rather than rethrown.
     */
    private static void closeContext(final Context context) {
        if (context == null) {
            return;
        }
        try {
            context.close();
        } catch (final NamingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final DatabaseType getDatabaseType() {
        return databaseType;
    }
}
