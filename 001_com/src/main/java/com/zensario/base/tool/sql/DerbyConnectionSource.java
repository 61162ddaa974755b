/*
 * Supplies connections to an embedded Derby database under the user's home directory, loading the
 * driver before the first connection is opened.
 */
package com.zensario.base.tool.sql;

import com.zensario.base.tool.annotation.ConnectionProvider;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * References the application's built-in derby database.
 */
public final class DerbyConnectionSource implements ConnectionProvider {

    private static AtomicBoolean driverLoaded = new AtomicBoolean(false);

    @Override
    public final Connection getConnection() throws SQLException {
        synchronized (DerbyConnectionSource.class) {
            // The class lock plus compareAndSet let only the first caller set derby.system.home
            // and load the embedded driver.
            if (driverLoaded.compareAndSet(false, true)) {
                System.setProperty("derby.system.home", System.getProperty("user.home") + "/exampleapp/data");
                try {
                    Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // The create=true attribute makes Derby create the database named database under
        // derby.system.home if it is absent; every call opens a new connection.
        return DriverManager.getConnection("jdbc:derby:database;create=true", "DATABASE", "");
    }

    @Override
    public final DatabaseType getDatabaseType() {
        return DatabaseType.DERBY;
    }
}
