/*
 * Builds an UPDATE of one sequence table row identified by R_ID. It sets only those of
 * R_UPDATE_TIME, R_NEXT_ID and R_CREATOR that the table reports through
 * HttpRequest.getColumnNames, walked in that set's order; any other column is left untouched. The
 * row id is also recorded as the builder's source name.
 */
package com.zensario.model.query;

import com.zensario.base.tool.http.HttpRequest;
import com.zensario.util.AppEnvironment;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Set;

/**
 * Generates an SQL statement to update the next ID value of a sequence
 * record. The update time and, when a current user is known, the creator are
 * also updated.
 */
public final class UpdateSequenceStatement extends SqlStatement {

    private Class entityClass;
    private String id;
    private String nextId;

    public UpdateSequenceStatement(Class entityClass, String id, String nextId) {
        this.entityClass = entityClass;
        this.id = id;
        this.nextId = nextId;
    }

    @Override
    protected final SqlBuilder build() {
        SqlBuilder sql = new SqlBuilder();
        String tableName = AppEnvironment.locale.getSequenceTableName(entityClass);

        sql.append("UPDATE").append(tableName);
        Set<String> columns = HttpRequest.getColumnNames(tableName);
        for (Iterator iter = columns.iterator(); iter.hasNext();) {
            String col = (String) iter.next();
            if (col.equals("R_UPDATE_TIME")) {
                appendSetColumn(sql, col);
                Timestamp now = AppEnvironment.currentTimestamp();
                sql.addParameter(now);
            } else if (col.equals("R_NEXT_ID")) {
                appendSetColumn(sql, col);
                // nextId is converted to the column's type by convertValue before it is bound.
                sql.addParameter(HttpRequest.convertValue(tableName, col, nextId));
            } else if (col.equals("R_CREATOR")) {
                String currentUserId = AppEnvironment.getCurrentUserId();
                // With no current user, the creator column is left out of SET rather than set to
                // null, so its stored value is kept.
                if (currentUserId != null) {
                    appendSetColumn(sql, col);
                    sql.addParameter(HttpRequest.convertValue(tableName, col, currentUserId));
                }
            }
        }

        // The WHERE parameter is added after all SET parameters, matching the order of
        // placeholders in the text.
        sql.append("WHERE").append("R_ID").append("= ?");
        sql.addParameter(id);

        sql.setSourceName(id);

        return sql;
    }

}
