package com.zensario.model.executor;

import com.zensario.base.tool.sql.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;

public abstract class UpdateBase extends SqlRequest {
    
    /**
     * Run the built statement with plain JDBC
     */
    public final void execute() {
        // Uses the transaction's connection when one is on-going; failures are rethrown unchecked,
        // and the statement is always closed.
        Connection connection = null;
        PreparedStatement statement = null;
        SqlBuilder sqlBuilder = this.buildStatement();
        try {
            connection = DbHelper.getTransactionConnection();
            statement = connection.prepareStatement(sqlBuilder.getSql());
            // Binding also queues the transaction log record, before executeUpdate runs.
            QueryRunner.bindParameters(statement, sqlBuilder);
            statement.executeUpdate();
            
        } catch (Exception e) {
            throw new RuntimeException(e);
            
        } finally {
            // Logged in finally, so statements that failed are logged too.
            if (DbHelper.isLoggingEnabled()) {
                DbHelper.log("Updater#execute", sqlBuilder);
            }
            DbHelper.close(connection, statement);
        }
    }
    
    /**
     * Append "SET column = ?", or ", column = ?" when SET is already present
     */
    protected static void appendSetColumn(SqlBuilder sqlBuilder, String columnName) {
        // Yields "SET A = ?, B = ?": no space goes before the comma, one goes before each name and
        // "= ?".
        sqlBuilder.appendIfMissing("SET", ",");
        sqlBuilder.append(columnName).append("= ?");
    }
}
