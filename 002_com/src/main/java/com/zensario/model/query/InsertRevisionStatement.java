/*
 * Builds an INSERT into an entity's revision table that records a snapshot of a VersionedModel
 * together with revision metadata. The column list comes from HttpRequest.getColumnNames for the
 * revision table, and each column gets exactly one parameter in the same iteration, so columns and
 * parameters line up by position. Bookkeeping columns are filled from the environment (fresh
 * random token, current timestamp, current user, revision type), and every other column is copied
 * from the entity through readColumnValue.
 */
package com.zensario.model.query;

import com.zensario.base.tool.http.HttpRequest;
import com.zensario.model.RevisionType;
import com.zensario.model.VersionedModel;
import com.zensario.util.AppEnvironment;
import java.sql.Timestamp;
import java.util.Set;

/** Generates an SQL statement to insert a revision record of an {@link VersionedModel}. */
public final class InsertRevisionStatement extends SqlStatement {

    private Class entityClass;
    private VersionedModel entity;
    private RevisionType revisionType;

    public InsertRevisionStatement(Class entityClass, VersionedModel entity, RevisionType type) {
        this.entityClass = entityClass;
        this.entity = entity;
        this.revisionType = type;
    }

    @Override
    protected final SqlBuilder build() {
        SqlBuilder sql = new SqlBuilder();
        String entityTableName = AppEnvironment.locale.getTableName(entityClass);
        String revisionTableName = AppEnvironment.locale.getRevisionTableName(entityClass);
        Timestamp now = AppEnvironment.currentTimestamp();

        sql.append("INSERT INTO").append(revisionTableName);
        Set<String> columns = HttpRequest.getColumnNames(revisionTableName);

        for (String col : columns) {
            sql.appendOrElse("(", ",");
            sql.append(col);

            // The revision row gets its own new random key, while the entity's id goes into the
            // column named after the entity table; a table name ITEM, for example, means ITEM_ID
            // receives entity.getId().
            if (col.equals("R_ID")) {
                sql.addParameter(AppEnvironment.randomHexToken());
            } else if (col.equals("R_CREATE_TIME")) {
                sql.addParameter(now);
            } else if (col.equals(entityTableName + "_ID")) {
                sql.addParameter(entity.getId());
            } else if (col.equals("R_REVISION_TYPE")) {
                sql.addParameter(revisionType.toString());
            } else if (col.equals("R_CREATOR")) {
                String currentUserId = AppEnvironment.getCurrentUserId();
                // The user id is converted to the column's type by convertValue before it is
                // bound, rather than bound as a raw string.
                sql.addParameter(HttpRequest.convertValue(revisionTableName, col, currentUserId));
            } else {
                sql.addParameter(readColumnValue(col, entity));
            }
        }

        sql.append(")");
        // The number of placeholders equals columns.size(), matching the one parameter added per
        // column in the loop above.
        for (int i = 0; i < columns.size(); i++) {
            sql.appendOrElse("VALUES(?", ", ?");
        }
        sql.append(")");

        return sql;
    }

}
