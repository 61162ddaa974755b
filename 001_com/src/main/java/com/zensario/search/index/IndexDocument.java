/*
 * Wraps the document id that the trie stores as a location key.
 */
package com.zensario.search.index;

public final class IndexDocument {
    private String documentId;

    public IndexDocument(String documentId) {
        this.documentId = documentId; 
    }

    public final String getDocumentId() {
        return documentId;
    }
}
