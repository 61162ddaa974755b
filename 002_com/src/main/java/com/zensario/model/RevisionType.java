/*
 * Kinds of change recorded for a model, each tied to a label key that Revision translates for
 * display.
 */
package com.zensario.model;

public enum RevisionType
{
    DELETE("label.delete_revision"),
    UPDATE("label.update_revision"),
    INSERT("label.insert_revision"),
    MOVE("label.move_revision"),
    RESTORE("label.restore_revision");

    private final String label;

    private RevisionType(String s)
    {
        label = s;
    }

    public final String getLabel()
    {
        return label;
    }
}
