/*
 * Builds an UPDATE that refreshes only the bookkeeping columns of one row. For each of
 * R_UPDATE_TIME, R_UPDATER and R_CONTENT_EDITED_TIME that the table actually has, it adds a SET
 * clause and a parameter holding the current time or the current user id. The row is selected by
 * R_ID. On SQL Server the id is quoted inline; on other databases it is bound as the last
 * parameter. Execution is inherited from UpdateBase.
 */
package com.zensario.model.executor;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.Model;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.util.Set;

/**
 * Update the maintained columns of the row with the given id
 */
public final class UpdateQuery extends UpdateBase {
    
    private Class<? extends Model> modelClass;
    private String id;
    
    
    public UpdateQuery(Class<? extends Model> modelClass, String id) {
        this.modelClass = modelClass;
        this.id = id;
    }
    
    /**
     * Update maintained R_UPDATE_TIME, R_UPDATER, R_CONTENT_EDITED_TIME, and ignore other columns
     */
    @Override
    protected final SqlBuilder buildStatement() {
        
        SqlBuilder sqlBuilder = new SqlBuilder();
        String tableName = AppUtils.webHelper.resourcePrefix(modelClass);
        sqlBuilder.append("UPDATE").append(tableName);
        
        // The set fixes the order of the SET clauses, and each clause is added together with its
        // parameter, so the clauses and parameters stay aligned.
        Set<String> columns = AppHelper.getColumnNames(tableName);
        for (String column : columns) {
            if (column.equals("R_UPDATE_TIME")) {
                appendSetColumn(sqlBuilder, column);
                Timestamp value = AppUtils.currentTimestamp();
                sqlBuilder.addParameter(value);
                
            } else if (column.equals("R_UPDATER")) {
                appendSetColumn(sqlBuilder, column);
                String value = AppUtils.getCurrentUserId();
                sqlBuilder.addParameter(AppHelper.convertColumnValue(tableName, column, value));
                
            } else if (column.equals("R_CONTENT_EDITED_TIME")) {
                appendSetColumn(sqlBuilder, column);
                Timestamp value = AppUtils.currentTimestamp();
                sqlBuilder.addParameter(value);
            }
        }
        sqlBuilder.append("WHERE").append("R_ID");
        if (DbHelper.isMsSql()) {
            sqlBuilder.append(String.format("= %s", DbHelper.quote(id)));
        } else {
            sqlBuilder.append("= ?");
            sqlBuilder.addParameter(id);
        }
        // The record id goes into the transaction-log record that QueryRunner builds for this
        // statement.
        sqlBuilder.setRecordId(id);
        return sqlBuilder;
    }
}
