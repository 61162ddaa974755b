package com.zensario.model.executor;

/**
 * The kind of join SqlBuilder writes between two tables.
 */
public enum JoinType {

    INNER("INNER JOIN"),
    LEFT("LEFT JOIN");

    private final String character;

    private JoinType(String character) {
        this.character = character;
    }

    public final String getCharacter() {
        return character;
    }
}
