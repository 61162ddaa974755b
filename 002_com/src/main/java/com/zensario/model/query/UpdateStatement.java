/*
 * Builds an UPDATE of a VersionedModel's table row by R_ID, setting every column reported by
 * HttpRequest.getColumnNames except R_ID, R_CREATE_TIME and R_CREATOR, which keep their stored
 * values. Update time and updater come from the environment and are written back onto the entity
 * during building. Every other column is read from the entity through readColumnValue.
 */
package com.zensario.model.query;

import com.zensario.base.tool.http.HttpRequest;
import com.zensario.model.VersionedModel;
import com.zensario.util.AppEnvironment;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Set;

/**
 * Generates an SQL statement to update an {@link VersionedModel} record.
 */
public final class UpdateStatement extends SqlStatement {

    private VersionedModel entity;

    public UpdateStatement(VersionedModel abstractEntity) {
        this.entity = abstractEntity;
    }

    @Override
    protected final SqlBuilder build() {
        SqlBuilder sql = new SqlBuilder();
        String tableName = AppEnvironment.locale.getTableName(entity.getClass());

        sql.append("UPDATE").append(tableName);
        Set<String> columns = HttpRequest.getColumnNames(tableName);
        for (Iterator iter = columns.iterator(); iter.hasNext();) {
            String col = (String) iter.next();
            if (col.equals("R_ID")) {
                // Nothing
            } else if (col.equals("R_CREATE_TIME")) {
                // Nothing
            } else if (col.equals("R_CREATOR")) {
                // Nothing
            } else {
                // Each column kept here adds one placeholder and exactly one parameter, so SET
                // placeholders and parameters stay in step; the id parameter for WHERE is added
                // last.
                sql.appendOrElse("SET", ",");
                sql.append(col).append("= ?");
                if (col.equals("R_UPDATE_TIME")) {
                    Timestamp now = AppEnvironment.currentTimestamp();
                    entity.setUpdateTime(now);
                    sql.addParameter(now);
                } else if (col.equals("R_UPDATER")) {
                    String currentUserId = AppEnvironment.getCurrentUserId();
                    entity.setUpdater(currentUserId);
                    sql.addParameter(HttpRequest.convertValue(tableName, col, currentUserId));
                } else {
                    sql.addParameter(readColumnValue(col, entity));
                }
            }
        }

        sql.append("WHERE").append("R_ID").append("= ?");
        sql.addParameter(entity.getId());

        // The entity id is also recorded as the source name, as UpdateSequenceStatement does with
        // its row id.
        sql.setSourceName(entity.getId());

        return sql;
    }

}
