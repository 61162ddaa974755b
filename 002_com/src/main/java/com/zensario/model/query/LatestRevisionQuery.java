/*
 * Reads rows from an entity class's revision table, newest R_CREATE_TIME first, and maps them into
 * objects of that class. The filter comes from a caller's WhereCondition, from conditionForId, or
 * from a base-name id column paired with VERSION. list() gets a connection, builds and binds the
 * statement, runs it and maps the rows through the inherited mapRows. Any exception is wrapped in
 * a RuntimeException, and connection, statement and result set are handed to closeAll in the
 * finally block.
 */
package com.zensario.model.query;

import com.zensario.base.tool.annotation.ConnectionManager;
import com.zensario.model.WhereCondition;
import com.zensario.util.AppEnvironment;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

/**
 * Retrieves the revisions for the given parameters, the latest creation date
 * first.
 */
public final class LatestRevisionQuery extends QueryExecutor {

    private Class entityClass;
    private WhereCondition condition;

    public LatestRevisionQuery(Class entityClass, WhereCondition params) {
        this.entityClass = entityClass;
        this.condition = params;
    }

    public LatestRevisionQuery(Class entityClass, String id) {
        this.entityClass = entityClass;
        this.condition = conditionForId(id);
    }

    public LatestRevisionQuery(Class entityClass, String id, int version) {
        this.entityClass = entityClass;
        this.condition = revisionCondition(entityClass, id, version);
    }

    public final List list() {
        // The three handles start as null so the finally block can pass them to closeAll whether
        // or not each one was opened before a failure.
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rows = null;

        try {
            connection = ConnectionManager.getConnection();
            SqlBuilder builder = build();
            statement = connection.prepareStatement(builder.getSql());
            StatementFactory.bindParameters(statement, builder);

            rows = statement.executeQuery();
            return mapRows(rows, entityClass);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        } finally {
            ConnectionManager.closeAll(connection, statement, rows);
        }
    }

    @Override
    protected final SqlBuilder build() {
        SqlBuilder sql = new SqlBuilder();
        String tableName = AppEnvironment.locale.getRevisionTableName(entityClass);

        sql.append("SELECT").append(tableName).append(".*");
        sql.append("FROM").append(tableName);

        WhereCondition conditionWithRevisions = condition;
        sql.appendCondition(conditionWithRevisions);

        // Descending creation time puts the latest revision first, so the first list element is
        // the newest matching revision.
        sql.appendOrElse("ORDER BY", ",");
        sql.append("R_CREATE_TIME").append("DESC");
        return sql;
    }

    @Override
    protected final boolean isIdColumn(String col) {
        if (col.equals(AppEnvironment.locale.getIdColumnName(entityClass))) {
            return true;
        }

        return false;
    }

    /**
     * For base name ITEM, id "a1" and version 3, this adds the pairs ITEM_ID = "a1" and VERSION =
     * 3.
     */
    private static WhereCondition revisionCondition(Class entityClass, String id, int version) {
        WhereCondition params = new WhereCondition();
        params.equalTo(AppEnvironment.locale.getBaseName(entityClass) + "_ID", id);
        params.equalTo("VERSION", version);
        return params;
    }

}
