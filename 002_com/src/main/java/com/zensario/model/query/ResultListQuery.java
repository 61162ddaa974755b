/*
 * Runs a caller-supplied SqlBuilder unchanged and maps every row into a new instance of the given
 * class by reflection. build() just returns the stored builder, so list() prepares, binds and
 * executes exactly what the caller assembled. Any exception is wrapped in a RuntimeException, and
 * connection, statement and result set are closed in the finally block.
 */
package com.zensario.model.query;

import com.zensario.base.tool.annotation.ConnectionManager;
import com.zensario.util.AppEnvironment;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Executes an sql statement from a database table and returns a non-paged list
 * of objects.
 */
public final class ResultListQuery extends BaseQuery {

    private SqlBuilder query;
    private Class entityClass;

    public ResultListQuery(Class entityClass, SqlBuilder query) {
        this.query = query;
        this.entityClass = entityClass;
    }

    public final List list() {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rows = null;

        try {
            connection = ConnectionManager.getConnection();
            SqlBuilder update = build();
            statement = connection.prepareStatement(update.getSql());
            StatementFactory.bindParameters(statement, update);

            rows = statement.executeQuery();
            return mapRows(rows);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        } finally {
            ConnectionManager.closeAll(connection, statement, rows);
        }
    }

    /**
     * Each result column must map, through toFieldName, to a field declared directly on
     * entityClass; getDeclaredField does not search superclasses, and an unmatched column throws
     * NoSuchFieldException, which list() rethrows wrapped. Instances are created through the
     * no-argument constructor by newInstance.
     */
    private List mapRows(ResultSet rows) throws IllegalAccessException, InstantiationException,
                    NoSuchFieldException, SQLException {
        List results = new ArrayList();
        ResultSetMetaData metaData = rows.getMetaData();
        while (rows.next()) {
            Object entity = entityClass.newInstance();
            results.add(entity);

            for (int index = 1; index <= metaData.getColumnCount(); index++) {
                String columnName = metaData.getColumnName(index);
                Field field = entityClass.getDeclaredField(AppEnvironment.locale.toFieldName(columnName));
                // Timestamp fields are read with getTimestamp so the value is a
                // java.sql.Timestamp, rather than whatever type getObject returns for that column.
                if (field.getType() == Timestamp.class) {
                    AppEnvironment.date.setFieldValue(field, entity, rows.getTimestamp(index));
                } else {
                    AppEnvironment.date.setFieldValue(field, entity, rows.getObject(index));
                }
            }
        }

        return results;
    }

    @Override
    protected final SqlBuilder build() {
        return query;
    }

}
