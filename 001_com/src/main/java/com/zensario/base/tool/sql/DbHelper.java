package com.zensario.base.tool.sql;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.annotation.ConnectionProvider;
import com.zensario.base.tool.annotation.TransactionState;
import com.zensario.base.tool.monitor.MonitorType;
import com.zensario.base.tool.monitor.Monitors;
import com.zensario.model.executor.AbstractQuery;
import com.zensario.model.executor.SqlBuilder;
import com.zensario.util.AppUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Centralized method to acquire and release general database access.
 */
public final class DbHelper {

    /**
     * Chosen once at class load: the JNDI source under Tomcat, otherwise embedded Derby.
     */
    private static ConnectionProvider provider;
    private static boolean loggingEnabled;

    static {
        if (AppUtils.isTomcatDeployed()) {
            provider = new DataSourceConnectionSource();
        } else {
            provider = new DerbyConnectionSource();
        }
    }

    /**
     * Obtains a new connection.
     *
     * <p>All connections must be returned to the connection pool promptly using {@link #close(Connection) close}.</p>
     *
     * @return a new connection.
     */
    public static Connection getConnection() throws SQLException {
        // Each increment is matched by a decrement in releaseConnection only when the connection
        // is actually closed.
        Monitors.increment(MonitorType.SQL_CONNECTION);
        final Connection connection = provider.getConnection();

        try {
            if (AppUtils.supportsTransactionIsolation()) {
                final DatabaseType type = getDatabaseType();
                // Oracle connections keep the driver's default isolation.
                if (type != DatabaseType.ORACLE) {
                    // SQL Server snapshot isolation.
                    if (type == DatabaseType.MS_SQL) {
                        connection.setTransactionIsolation(4096);
                    } else {
                        // For types other than Oracle and MS_SQL, the revision number is passed as the
                        // isolation level; -1 leaves the level unchanged.
                        final int revision = RequestContext.getRevisionNumber();
                        if (revision != -1) {
                            connection.setTransactionIsolation(revision);
                        }
                    }
                }
            }
        } catch (final SQLException | RuntimeException e) {
            try {
                connection.close();
            } catch (final SQLException closeError) {
                e.addSuppressed(closeError);
            } finally {
                Monitors.decrement(MonitorType.SQL_CONNECTION);
            }
            throw e;
        }
        return connection;
    }

    public static Connection getTransactionConnection() throws SQLException {
        final TransactionManager manager = RequestContext.getTransaction();
        // Without an active transaction the caller gets a fresh connection it must close; inside
        // one, it shares the transaction's connection, which close() leaves open.
        if (manager == null || !manager.getStatus().equals(TransactionState.TRANSACTION)) {
            return getConnection();
        } else {
            return RequestContext.getTransaction().getConnection();
        }
    }

    /**
     * Initialize the database connection source. This only applies when using a DataSourceConnectionSource.
     */
    public static void initConnectionSource() {
        // The Derby source needs no initialisation.
        if (provider instanceof DataSourceConnectionSource) {
            ((DataSourceConnectionSource) provider).init();
        }
    }

    /**
     * Safely close database transactors.
     *
     * @param connection to safely close.
     */
    public static void close(final Connection connection) {
        close(connection, null, null);
    }

    /**
     * Safely close database transactors.
     *
     * @param statement to safely close.
     */
    public static void close(final Statement statement) {
        close(null, statement, null);
    }

    /**
     * Safely close database transactors.
     *
     * @param statement to safely close.
     * @param rs to safely close.
     */
    public static void close(final Statement statement, final ResultSet rs) {
        close(null, statement, rs);
    }

    /**
     * Safely close database transactors.
     *
     * @param connection to safely close.
     * @param statement to safely close.
     */
    public static void close(final Connection connection, final Statement statement) {
        close(connection, statement, null);
    }

    /**
     * Safely close database transactors.
     *
     * @param connection to safely close.
     * @param statement to safely close.
     * @param rs to safely close.
     */
    public static void close(final Connection connection, final Statement statement, final ResultSet rs) {
        // Always close the read-only transactors first.
        if (rs != null) {
            try {
                rs.close();
            } catch (final SQLException e) {
                e.printStackTrace();
            }
        }
        if (statement != null) {
            try {
                statement.close();
            } catch (final SQLException e) {
                e.printStackTrace();
            }
        }
        // The connection is released last, so the statement and result set are closed while it is
        // still open.
        releaseConnection(connection, RequestContext.getTransaction());
    }

    /**
     * Releases a connection unless a transaction is on-going.
     *
     * @param connection to release
     * @param manager the current transaction manager, may be null.
     */
    private static void releaseConnection(final Connection connection, final TransactionManager manager) {
        if (connection == null) {
            return;
        }
        // If using a transaction manager and one is not on-going, close the connection.
        final boolean reset = manager == null || manager.getStatus().equals(TransactionState.NO_TRANSACTION);

        try {
            if (AppUtils.supportsTransactionIsolation()) {
                final DatabaseType type = getDatabaseType();
                if (type != DatabaseType.ORACLE) {
                    // Restores READ_COMMITTED in the same cases where getConnection changed the
                    // isolation.
                    if ((type == DatabaseType.MS_SQL || RequestContext.getRevisionNumber() != -1)) {
                        connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
                    }
                }
            }
            if (reset) {
                // Reset auto-commit before closing.
                if (!connection.getAutoCommit()) {
                    // Otherwise a connection left over from a transaction would return to the pool
                    // with auto-commit off.
                    connection.setAutoCommit(true);
                }
                connection.close();
            }
        } catch (final SQLException e) {
            if (reset) {
                try {
                    connection.close();
                } catch (final SQLException closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw new RuntimeException(e);
        } finally {
            // Update the connection counter.
            if (reset) {
                // Runs in finally, so the counter drops even when close throws.
                Monitors.decrement(MonitorType.SQL_CONNECTION);
            }
        }
    }

    public static boolean isDerby() {
        return DatabaseType.DERBY.equals(getDatabaseType());
    }

    public static boolean isMsSqlOrOracle() {
        final DatabaseType type = getDatabaseType();
        return DatabaseType.MS_SQL == type || DatabaseType.ORACLE == type;
    }

    public static DatabaseType getDatabaseType() {
        // Outside Tomcat the type comes from AppUtils.databaseType, not from the Derby provider.
        if (AppUtils.isTomcatDeployed()) {
            return provider.getDatabaseType();
        } else {
            return AppUtils.databaseType;
        }
    }

    public static boolean isMsSql() {
        return getDatabaseType() == DatabaseType.MS_SQL;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static void enableLogging() {
        loggingEnabled = true;
    }

    public static void disableLogging() {
        loggingEnabled = false;
        // Disabling also discards every batch collected so far.
        QueryLog.clear();
    }

    /**
     * These calls do not check loggingEnabled; QueryLog records whenever a request context is
     * active.
     */
    public static void log(final String name) {
        QueryLog.log(name);
    }

    public static void log(final String name, final SqlBuilder builder) {
        QueryLog.log(name, builder);
    }

    public static void log(final String name, final String query) {
        QueryLog.log(name, query);
    }

    public static void log(final String name, final AbstractQuery query) {
        QueryLog.log(name, query);
    }

    /**
     * Executes the statements on one connection; a failing statement is printed and the rest
     * still run.
     */
    public static void executeStatements(final List<String> statements) {
        Connection connection = null;
        Statement statement = null;
        try {
            connection = getTransactionConnection();
            statement = connection.createStatement();
            for (final String sql : statements) {
                try {
                    statement.executeUpdate(sql);
                } catch (final SQLException e) {
                    System.out.println("The execution of the sql is failed : " + sql);
                    System.out.println(e);
                }
            }
        } catch (final SQLException e) {
            throw new RuntimeException(e);
        } finally {
            close(connection, statement);
        }
    }

    public static String quote(final Object value) {
        if (value == null) {
            return null;
        } else {
            // Single quotes are stripped, not escaped: it's becomes 'its'. Null input returns
            // null.
            return String.format("'%s'", value.toString().replaceAll("'", ""));
        }
    }
}
