package com.zensario.book.domain.navigation;

/**
 * Represents a figure node in a document structure.
 * This class extends the Node class and provides functionality
 * specific to figure elements, such as figure numbers.
 */
public final class FigureNode extends Node {

    /**
     * The number is stored as the builder passed it and returned as decimal text, for example 3 →
     * "3".
     */
    private int number;

    FigureNode(ElementItem item, String id, String alias, int number) {
        super(item, id, alias);
        this.number = number;
    }

    @Override
    public final String getKind() {
        return "figure";
    }

    /**
     * Returns the figure number as a string.
     *
     * @return The figure number.
     */
    public final String getNumber() {
        return String.valueOf(number);
    }

}
