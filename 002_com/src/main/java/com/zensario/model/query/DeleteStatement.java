/*
 * Builds a DELETE for an entity's table, filtered either by a caller-supplied WhereCondition or by
 * one that the inherited conditionForId derives from a single id. build() only assembles the text
 * and parameters, and appendCondition adds the stored condition after the table name.
 */
package com.zensario.model.query;

import com.zensario.model.WhereCondition;
import com.zensario.util.AppEnvironment;

/** Generates an SQL statement to delete an entity. */
public final class DeleteStatement extends SqlStatement {

    private Class entityClass;
    private WhereCondition condition;

    public DeleteStatement(Class entityClass, WhereCondition params) {
        this.entityClass = entityClass;
        this.condition = params;
    }

    public DeleteStatement(Class entityClass, String id) {
        this.entityClass = entityClass;
        this.condition = conditionForId(id);
    }

    @Override
    protected final SqlBuilder build() {
        SqlBuilder sql = new SqlBuilder();

        sql.append("DELETE FROM");
        sql.append(AppEnvironment.locale.getTableName(entityClass));

        sql.appendCondition(condition);
        return sql;
    }

}
