/*
 * Builds a parameterized DELETE against the revision table of an entity class annotated with
 * Child. build() rejects a class without the annotation before any SQL text is assembled. The id
 * column is then taken from the parent class named in Child rather than from the entity class
 * itself.
 */
package com.zensario.model.query;

import com.zensario.model.Child;
import com.zensario.util.AppEnvironment;

/** Generates an SQL statement to delete an entity revision. */
public final class DeleteRevisionStatement extends SqlStatement {

    private Class entityClass;
    private String id;

    public DeleteRevisionStatement(Class entityClass, String id) {
        this.entityClass = entityClass;
        this.id = id;
    }

    @Override
    protected final SqlBuilder build() {
        if (!entityClass.isAnnotationPresent(Child.class)) {
            throw new UnsupportedOperationException(entityClass.getName()
                            + " does not support revision");
        }

        SqlBuilder sql = new SqlBuilder();
        sql.append("DELETE FROM").append(AppEnvironment.locale.getRevisionTableName(entityClass));

        Child childDefinition = (Child) entityClass.getAnnotation(Child.class);
        Class parentClass = childDefinition.value();

        // The single placeholder is bound to id just below, so every revision row whose parent id
        // column equals id is removed; id "42", for example, deletes all revisions stored under
        // parent "42".
        sql.append("WHERE").append(AppEnvironment.locale.getIdColumnName(parentClass)).append(
                        "= ?");
        sql.addParameter(id);

        return sql;
    }

}
