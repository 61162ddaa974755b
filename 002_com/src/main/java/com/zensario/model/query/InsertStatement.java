/*
 * Builds an INSERT for a VersionedModel's own table, with one parameter per column returned by
 * HttpRequest.getColumnNames, in that set's iteration order. build() always treats the record as
 * new, while buildInsert(false) reuses the audit values already held by the entity. For a new
 * record, the create and update times and the creator and updater come from the environment and
 * are also written back onto the entity, so the object in memory matches what will be stored.
 */
package com.zensario.model.query;

import com.zensario.base.tool.http.HttpRequest;
import com.zensario.model.VersionedModel;
import com.zensario.util.AppEnvironment;
import java.sql.Timestamp;
import java.util.Set;

/** Generates an SQL statement to insert an {@link VersionedModel} record. */
public final class InsertStatement extends SqlStatement {

    private VersionedModel entity;

    public InsertStatement(VersionedModel abstractEntity) {
        this.entity = abstractEntity;
    }

    @Override
    protected final SqlBuilder build() {
        return buildInsert(true);
    }

    /**
     * newRecord decides whether R_CREATE_TIME, R_UPDATE_TIME, R_CREATOR and R_UPDATER get fresh
     * values (true) or the entity's stored values (false). R_ID and all other columns are handled
     * the same way in both cases.
     */
    protected final SqlBuilder buildInsert(boolean newRecord) {
        SqlBuilder sql = new SqlBuilder();
        String tableName = AppEnvironment.locale.getTableName(entity.getClass());

        sql.append("INSERT INTO").append(tableName);
        Set<String> columns = HttpRequest.getColumnNames(tableName);
        // A single timestamp is taken before the loop, so a new record's create time and update
        // time are identical.
        Timestamp now = AppEnvironment.currentTimestamp();

        for (String col : columns) {
            sql.appendOrElse("(", ",");
            sql.append(col);

            if (col.equals("R_ID")) {
                sql.addParameter(entity.getId());
            } else if (col.equals("R_CREATE_TIME")) {
                if (newRecord) {
                    entity.setCreateTime(now);
                    sql.addParameter(now);
                } else {
                    sql.addParameter(entity.getCreateTime());
                }
            } else if (col.equals("R_UPDATE_TIME")) {
                if (newRecord) {
                    entity.setUpdateTime(now);
                    sql.addParameter(now);
                } else {
                    sql.addParameter(entity.getUpdateTime());
                }
            } else if (col.equals("R_CREATOR")) {
                if (newRecord) {
                    String currentUserId = AppEnvironment.getCurrentUserId();
                    entity.setCreator(currentUserId);
                    // Only the bound parameter goes through convertValue; the entity keeps the
                    // plain user id string.
                    sql.addParameter(HttpRequest.convertValue(tableName, col, currentUserId));
                } else {
                    String creator = entity.getCreator();
                    sql.addParameter(HttpRequest.convertValue(tableName, col, creator));
                }
            } else if (col.equals("R_UPDATER")) {
                if (newRecord) {
                    String currentUserId = AppEnvironment.getCurrentUserId();
                    entity.setUpdater(currentUserId);
                    sql.addParameter(HttpRequest.convertValue(tableName, col, currentUserId));
                } else {
                    String updater = entity.getUpdater();
                    sql.addParameter(HttpRequest.convertValue(tableName, col, updater));
                }
            } else {
                sql.addParameter(readColumnValue(col, entity));
            }
        }

        sql.append(")");
        for (int i = 0; i < columns.size(); i++) {
            sql.appendOrElse("VALUES(?", ", ?");
        }
        sql.append(")");

        return sql;
    }

}
