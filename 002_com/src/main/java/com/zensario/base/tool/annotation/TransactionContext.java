package com.zensario.base.tool.annotation;

import com.zensario.base.task.Task;
import com.zensario.base.RequestContext;
import com.zensario.util.AppEnvironment;
import com.zensario.model.TransactionLog;
import com.zensario.model.LinkCycleException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Contains the transaction related information like database connection and callbacks.
 * <p>
 * The state of the TransactionContext is the key for the transaction. If there is no transaction, it should be in initial state.
 * </p>
 * 
 */
public final class TransactionContext {
	/**
	 * the database connection associated in the specific transaction
	 */
	private Connection connection;
	/**
	 * the transaction state of the current transaction
	 */
	private TransactionState state;
	/**
	 * The sql statements to be committed to transaction log.
	 */
	private List<String[]> pendingStatements = new ArrayList<String[]>();
	/**
	 * The callbacks to be invoked when the transaction is committed.
	 */
	private Map<String, Task> callbacks = new ConcurrentHashMap<String, Task>();

	public TransactionContext() {
		state = TransactionState.NO_TRANSACTION;
	}

	/**
	 * get the database connection of the current transaction.
	 * 
	 * @return The database connection of the current transaction.
	 */
	public final Connection getConnection() {
		return connection;
	}

	/**
	 * get the transaction's state of the current transaction,
	 * 
	 * @return The state of current transaction.
	 */
	public final TransactionState getState() {
		return state;
	}

	/**
	 * begin the transaction with a new database connection. If the connection open failed, then RuntimeException is thrown
	 * 
	 * @see ConnectionManager#openConnection()
	 */
	public final void begin() {
		try {
			connection = ConnectionManager.openConnection();
			connection.setAutoCommit(false);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		state = TransactionState.TRANSACTION;
	}

	/**
	 * commit the current transaction.
	 * <p>
	 * The callbacks are invoked just before calling native transaction commit method.
	 * </p>
	 * <p>
	 * The sql statements are flushed to the transaction log just after invoking the callbacks.
	 * </p>
	 * <p>
	 * Exceptions other than LinkCycleException are wrapped in a RuntimeException.
	 * </p>
	 */
	public final void commit() {
		try {
			invokeCallbacks();
			flushStatements();
			connection.commit();
		} catch (LinkCycleException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void invokeCallbacks() {
		for (Iterator iterator = callbacks.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			Task task = (Task) callbacks.get(key);
			task.execute();
			callbacks.remove(key);
		}
	}

	private void flushStatements() {
		TransactionLog log = TransactionLog.getInstance();
		for (Iterator it = pendingStatements.iterator(); it.hasNext();) {
			String[] statement = (String[]) it.next();
			log.writeEntry(statement);
		}
		pendingStatements.clear();
	}

	/**
	 * roll back the current transaction. Just delegates the call to native roll back method.
	 */
	public final void rollback() {
		pendingStatements.clear();
		callbacks.clear();
		try {
			connection.rollback();
		} catch (SQLException e) {

			throw new RuntimeException(e);
		}
	}

	/**
	 * release the transaction context.
	 */
	public final void release() {
		state = TransactionState.NO_TRANSACTION;
		if (connection != null) {
			try {
				if (AppEnvironment.isTransactionIsolationSupported()) {
					
					DatabaseType type = ConnectionManager.getDatabaseType();
					if (type != DatabaseType.ORACLE) {
						if (type == DatabaseType.MS_SQL) {
							connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
						} else if (RequestContext.getStatus() != -1) {
							connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
						}
					}
				}
				if (!connection.getAutoCommit()) {
					connection.setAutoCommit(true);
				}
				connection.close();
			} catch (SQLException e) {
				try {
					connection.close();
				} catch (SQLException ignored) {
				}
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * add the sql statements into the database log. If the state is in non-transaction state, and then the sql statement is directly flushed
	 * to the database log.
	 * 
	 * @param sql
	 *            the sql statements used to write database log.
	 * @see #flushStatements()
	 */
	public final void addStatement(String[] sql) {
		pendingStatements.add(sql);
		if (state.equals(TransactionState.NO_TRANSACTION)) {
			flushStatements();
		}
	}

	/**
	 * register the callback entities.
	 * 
	 * @param key
	 *            the key to get the callback
	 * @param call
	 *            the callback entity
	 * @see #invokeCallbacks()
	 */
	public final void registerCallback(String key, Task call) {
		callbacks.put(key, call);
	}
}
