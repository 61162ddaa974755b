/*
 * Builds and runs a SELECT * over one table and maps each row into an object of the entity class.
 * Constructors fix the table name, an optional WhereCondition and an optional OrderBy; one
 * constructor takes a table alias that replaces the name derived from the class. list() builds,
 * binds and executes the statement, wrapping exceptions in RuntimeException and closing resources
 * in finally. Without an explicit OrderBy, build() picks a default order from the columns the
 * table has.
 */
package com.zensario.model.query;

import com.zensario.base.tool.annotation.ConnectionManager;
import com.zensario.base.tool.http.HttpRequest;
import com.zensario.model.OrderBy;
import com.zensario.model.WhereCondition;
import com.zensario.util.AppEnvironment;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

/** Queries a database table and returns a list of objects. */
public class SelectQuery extends QueryExecutor {

    /**
     * condition and orderBy stay null when a constructor does not set them. build() tests orderBy
     * for null and passes condition to appendCondition as it is.
     */
    private Class entityClass;
    private OrderBy orderBy;
    private WhereCondition condition;
    private String tableName;

    public SelectQuery(Class entityClass, OrderBy sort) {
        this.entityClass = entityClass;
        this.orderBy = sort;
        this.tableName = AppEnvironment.locale.getTableName(entityClass);
    }

    /**
     * The id filter is made by conditionFor with the class's base name, unlike the id constructors
     * of the other queries here, which use conditionForId.
     */
    public SelectQuery(Class entityClass, String id) {
        this.entityClass = entityClass;
        this.condition = conditionFor(id, AppEnvironment.locale.getBaseName(entityClass));
        this.tableName = AppEnvironment.locale.getTableName(entityClass);
    }

    public SelectQuery(Class entityClass, WhereCondition params) {
        this.entityClass = entityClass;
        this.condition = params;
        this.tableName = AppEnvironment.locale.getTableName(entityClass);
    }

    public SelectQuery(Class entityClass, WhereCondition params, OrderBy sort) {
        this.entityClass = entityClass;
        this.condition = params;
        this.orderBy = sort;
        this.tableName = AppEnvironment.locale.getTableName(entityClass);
    }

    public SelectQuery(Class entityClass) {
        this.entityClass = entityClass;
        this.tableName = AppEnvironment.locale.getTableName(entityClass);
    }

    /**
     * tableAlias replaces the derived table name everywhere in build(): after FROM, as the
     * qualifier of ORDER BY columns, and in the HttpRequest column checks.
     */
    public SelectQuery(Class entityClass, WhereCondition params, String tableAlias) {
        this.entityClass = entityClass;
        this.condition = params;
        this.tableName = tableAlias;
    }

    public List list() {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rows = null;

        try {
            connection = ConnectionManager.getConnection();
            SqlBuilder update = build();
            statement = connection.prepareStatement(update.getSql());
            StatementFactory.bindParameters(statement, update);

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

        sql.append("SELECT * FROM");
        sql.append(this.tableName);

        sql.appendCondition(this.condition);
        if (orderBy != null) {
            sql.appendOrElse("ORDER BY", ",");
            // The caller's ordering is qualified with the table name before orderBy's SQL is
            // appended.
            sql.append(this.tableName);
            sql.append(".");
            sql.append(orderBy.toSql());
        } else {
            // The default order takes the first match: R_SORT ascending if present, otherwise
            // R_UPDATE_TIME descending, otherwise R_CREATE_TIME descending. A table with none of
            // these gets no ORDER BY, so row order is left to the database.
            if (HttpRequest.hasSortColumn(this.tableName)) {
                sql.appendOrElse("ORDER BY", ",");
                sql.append(this.tableName);
                sql.append(".");
                sql.append("R_SORT");
            } else if (HttpRequest.hasUpdateTime(this.tableName)) {
                sql.appendOrElse("ORDER BY", ",");
                sql.append(this.tableName);
                sql.append(".");
                sql.append("R_UPDATE_TIME").append("DESC");
            } else if (HttpRequest.hasCreateTime(this.tableName)) {
                sql.appendOrElse("ORDER BY", ",");
                sql.append(this.tableName);
                sql.append(".");
                sql.append("R_CREATE_TIME").append("DESC");
            }
        }

        return sql;
    }

}
