package com.zensario.base.tool.annotation;

import com.zensario.base.RequestContext;
import com.zensario.util.AppEnvironment;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Encapsulates the logic of database connection management
 * <p>
 * There are two implementations of ConnectionProvider {@link DataSourceConnectionProvider} and {@link DerbyConnectionProvider}
 * </p>
 */
public final class ConnectionManager {
	/**
	 * logger
	 */
	private static Logger log = Logger.getLogger(ConnectionManager.class.getName());
	
	/**
	 * the connection provider
	 */
	private static ConnectionProvider provider;

	static {
		// running in real webapp server
		if (AppEnvironment.isServletContainer()) {
			provider = new DataSourceConnectionProvider();
		} else {
			provider = new DerbyConnectionProvider();
		}
	}

	// Hide the default constructor.
	private ConnectionManager() {

	}

	/**
	 * delegates the open connection to ConnectionProvider
	 * <p>
	 * Where supported, the transaction isolation level of the returned connection is adjusted to the database type.
	 * </p>
	 * 
	 * @return database connection
	 * @throws SQLException
	 *             if any error occurs while retrieving the open connection
	 */
	static Connection openConnection() throws SQLException {
		Connection conn = provider.getConnection();

		try {
			if (AppEnvironment.isTransactionIsolationSupported()) {
				DatabaseType type = getDatabaseType();
				if (type != DatabaseType.ORACLE) {
					if (type == DatabaseType.MS_SQL) {
						// MS SQL snapshot isolation level
						conn.setTransactionIsolation(4096);
					} else {
						int isolationLevel = RequestContext.getStatus();
						if (isolationLevel != -1) {
							conn.setTransactionIsolation(isolationLevel);
						}
					}
				}
			}
		} catch (SQLException e) {
			try {
				conn.close();
			} catch (SQLException closeException) {
				closeException.printStackTrace();
			}
			throw e;
		}
		return conn;
	}

	/**
	 * get the database connection to be used <i>The connection must be closed with ConnectionManager or commited/rolled back unless it is
	 * in the context of transaction</i>
	 * 
	 * @return opened database connection
	 * @throws SQLException
	 *             if any error occurs while retrieving the open connection
	 */
	public static Connection getConnection() throws SQLException {
		TransactionContext transactionContext = RequestContext.getTransaction();
		if (transactionContext != null && transactionContext.getState().equals(TransactionState.TRANSACTION)) {
			return RequestContext.getTransaction().getConnection();
		}
		return openConnection();
	}

	/**
	 * initialize the connectionProvider if it is DataSourceConnectionProvider
	 * 
	 * @see DataSourceConnectionProvider#initialize()
	 */
	public static void initializeDataSource() {
		if (provider instanceof DataSourceConnectionProvider) {
			DataSourceConnectionProvider dsProvider = (DataSourceConnectionProvider) provider;
			dsProvider.initialize();
		}
	}

	private static void rollbackQuietly(Connection connection) {
		if (connection == null) {
			return;
		}
		try {
			connection.rollback();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * close the specified database connection. If the connection is in the context of a transaction, the connection won't be closed.
	 * 
	 * @param connection
	 *            database connection
	 * @see #closeAll(Connection, Statement, ResultSet)
	 */
	public static void closeConnection(Connection connection) {
		closeAll(connection, null, null);
	}

	/**
	 * close the specified database statement. The connection used for the statement won't be closed.
	 * 
	 * @param statement
	 *            the statement to be closed
	 * @see #closeAll(Connection, Statement, ResultSet)
	 */
	public static void closeStatement(Statement statement) {
		closeAll(null, statement, null);
	}

	/**
	 * close the specified database result set.
	 * 
	 * @param resultSet
	 *            the result set to be closed
	 * @see #closeAll(Connection, Statement, ResultSet)
	 */
	@SuppressWarnings("unused")
	private static void closeResultSet(ResultSet resultSet) {
		closeAll(null, null, resultSet);
	}

	/**
	 * close the specified database statement and result set. The connection used for the statement won't be closed.
	 * 
	 * @param statement
	 *            the statement to be closed
	 * @param resultSet
	 *            the result set to be closed
	 * @see #closeAll(Connection, Statement, ResultSet)
	 */
	public static void closeStatementAndResultSet(Statement statement, ResultSet resultSet) {
		closeAll(null, statement, resultSet);
	}

	/**
	 * close the specified database connection and statement. If the connection is in the context of a transaction, the connection won't be
	 * closed.
	 * 
	 * @param connection
	 *            database connection to be closed
	 * @param statement
	 *            the statement to be closed
	 * @see #closeAll(Connection, Statement, ResultSet)
	 */
	public static void closeConnectionAndStatement(Connection connection, Statement statement) {
		closeAll(connection, statement, null);
	}

	/**
	 * close specified database connection, result set and statement. If the connection is in the context of a transaction, the connection
	 * won't be closed.
	 * 
	 * @param connection
	 *            database connection to be closed
	 * @param statement
	 *            the statement to be closed
	 * @param resultSet
	 *            the resultSet to be closed
	 */
	public static void closeAll(Connection connection, Statement statement,
			ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (connection != null) {
			try {
				if (AppEnvironment.isTransactionIsolationSupported()) {
					DatabaseType type = getDatabaseType();
					if (type != DatabaseType.ORACLE) {
						if (type == DatabaseType.MS_SQL) {
							connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
						} else if (RequestContext.getStatus() != -1) {
							connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
						}
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				TransactionContext trans = RequestContext.getTransaction();
				if (trans == null || trans.getState().equals(TransactionState.NO_TRANSACTION)) {
					if (!connection.getAutoCommit()) {
						connection.setAutoCommit(true);
					}
					connection.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * get a connection and close it directly.
	 */
	@SuppressWarnings("unused")
	private static void checkConnection() {
		try {
			Connection connection = getConnection();
			closeAll(connection, null, null);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * execute the statements to the database.
	 * 
	 * @param statements
	 *            the sql statements to handle the tables of the database.
	 */
	public static void executeStatements(List statements) {
		Connection connection = null;
		Statement statement = null;
		try {
			connection = getConnection();
			statement = connection.createStatement();
			for (Iterator it = statements.iterator(); it.hasNext();) {
				String state = (String) it.next();
				try {
					statement.executeUpdate(state);
				} catch (SQLException e) {
					// a failing statement is logged and the rest are still executed
					log.info("The execution of the sql is failed : " + state);
					log.info(AppEnvironment.stackTraceToString(e));
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			closeAll(connection, statement, null);
		}
	}

	/**
	 * check if the current database is Derby
	 * 
	 * @return If the database is Derby, return true
	 */
	public static boolean isDerby() {
		return DatabaseType.DERBY.equals(getDatabaseType());
	}

	/**
	 * get type of current database
	 * 
	 * @return the database type
	 */
	public static DatabaseType getDatabaseType() {
		if (AppEnvironment.isServletContainer()) {
			return provider.getDatabaseType();
		} else	{
			return AppEnvironment.database;
		}
	}
}
