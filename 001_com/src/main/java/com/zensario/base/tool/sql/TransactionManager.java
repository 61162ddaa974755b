package com.zensario.base.tool.sql;

import com.zensario.base.RequestContext;
import com.zensario.base.task.Task;
import com.zensario.base.tool.annotation.TransactionState;
import com.zensario.model.ModelException;
import com.zensario.model.TransactionLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages database transactions and the tasks run on commit.
 */
public final class TransactionManager {

    /** Database connection associated with the transaction. */
    private Connection connection;
    /** Current status of the transaction. */
    private TransactionState status;
    /** Updates queued for the transaction logger. */
    private List<String[]> pendingUpdates;
    /** A map of named tasks that will be run upon a commit. */
    private Map<String, Task> resources;

    /**
     * Requires a manager in the request context that is not already transacting, so nested calls
     * throw.
     */
    public static void runInTransaction(final Runnable operation) {
        // Ensure a transaction manager has been established before attempting to transact.
        final TransactionManager manager = RequestContext.getTransaction();
        if (manager == null) {
            throw new IllegalStateException("tm_cannot_be_null");
        }
        if (manager.status == TransactionState.TRANSACTION) {
            throw new IllegalStateException("tm_already_begin");
        }

        try {
            // Begin the transaction, run all operations within it.
            manager.begin();

            // Work that obtains its connection through DbHelper.getTransactionConnection shares
            // this transaction's connection.
            operation.run();

            manager.commit();
        } catch (final Exception e) {
            // Any failure after begin succeeds, including one inside commit, rolls back; every
            // failure is rethrown wrapped.
            if (manager.status == TransactionState.TRANSACTION) {
                manager.rollback();
            }
            throw new RuntimeException(e);
        } finally {
            manager.end();
        }
    }

    public TransactionManager() {
        pendingUpdates = new ArrayList<>();
        // A concurrent map lets releaseResources remove entries while it iterates over them.
        resources = new ConcurrentHashMap<>();
        status = TransactionState.NO_TRANSACTION;
    }

    public final Connection getConnection() {
        return connection;
    }

    public final TransactionState getStatus() {
        return status;
    }

    public final void begin() {
        try {
            // Status changes only after auto-commit is off; if either step fails, the status stays
            // NO_TRANSACTION.
            connection = DbHelper.getConnection();
            connection.setAutoCommit(false);
        } catch (final SQLException e) {
            throw new RuntimeException(e);
        }
        status = TransactionState.TRANSACTION;
    }

    public final void commit() {
        try {
            // Run any pending tasks.
            releaseResources();
            // Add all pending updates to the transaction logger.
            flushPending();
            // Finally, execute the commit action on the actual database connection.
            connection.commit();
        } catch (ModelException e) {
            // ModelException passes through unwrapped; any other exception is wrapped.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void releaseResources() {
        for (final String id : resources.keySet()) {
            final Task runnable = resources.get(id);
            runnable.execute();
            // Removed only after it runs, so a task that throws stays registered.
            resources.remove(id);
        }
    }

    private void flushPending() throws InterruptedException {
        final TransactionLogger logger = TransactionLogger.getInstance();
        for(final String[] updates : pendingUpdates) {
            logger.enqueue(updates);
        }
        // Cleared so that a later flush does not queue the same updates twice.
        pendingUpdates.clear();
    }

    public final void rollback() {
        pendingUpdates.clear();
        resources.clear();
        try {
            connection.rollback();
        } catch (final SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public final void end() {
        // Status is reset before closing so that releaseConnection really closes the connection
        // and decrements the counter.
        status = TransactionState.NO_TRANSACTION;
        DbHelper.close(connection);
        connection = null;
    }

    /**
     * Queues updates for the transaction logger.
     *
     * @param updates to be passed to the transaction logger.
     */
    public final void addPending(final String[] updates) throws InterruptedException {
        pendingUpdates.add(updates);
        // Outside of a transaction, flush to the logger immediately.
        if(status.equals(TransactionState.NO_TRANSACTION)) {
            flushPending();
        }
    }

    /* the same operations under the names the other callers use */

    public final TransactionState getState() {
        return getStatus();
    }

    public final void release() {
        end();
    }

    public final List<Task> getResources() {
        return new ArrayList<>(resources.values());
    }

    public final void registerResource(final String id, final Task task) {
        // The first task registered under an id wins; later ones are ignored.
        if (resources.containsKey(id)) {
            return;
        } else {
            resources.put(id, task);
        }
    }
}
