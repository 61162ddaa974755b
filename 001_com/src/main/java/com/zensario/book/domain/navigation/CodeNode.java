package com.zensario.book.domain.navigation;

/**
 * CodeNode is a class that represents a code node in a document structure.
 * It extends the Node class and provides specific functionality for code nodes.
 */
public final class CodeNode extends Node {

    /**
     * Constructs a new CodeNode with the specified parameters.
     *
     * @param item   The ElementItem associated with this CodeNode.
     * @param id     The ID of the code node.
     * @param alias  The alias of the code node.
     * @param number The number of the code node.
     */
    CodeNode(ElementItem item, String id, String alias, int number) {
        super(item, id, alias);
    }

    /**
     * Returns the type of this node as a string.
     *
     * @return The string representation of the node type.
     */
    @Override
    public final String getKind() {
        // This is a fixed lowercase kind, like "figure" and "chapter". HeadingNode instead derives
        // its kind from its style name.
        return "code";
    }

}
