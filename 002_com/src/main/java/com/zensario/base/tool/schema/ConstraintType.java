package com.zensario.base.tool.schema;

/**
 * Key type values.
 */
enum ConstraintType
{
    /** The key is a primary key. */
    PK(0);

    ConstraintType(int value) {
    }
}
