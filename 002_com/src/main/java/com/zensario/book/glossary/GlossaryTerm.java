/*
 * Persisted link row pairing one glossary id with one term id; Glossary.addTerm creates one,
 * GlossaryCache.load reads them all to rebuild glossary term lists, and deletions remove them by
 * column.
 */
package com.zensario.book.glossary;

import com.zensario.model.Model;

public class GlossaryTerm extends Model {

    @SuppressWarnings({"FieldCanBeLocal", "Unused"})
    private static final long serialVersionUID = -5851378931245628690L;

    private String glossaryId;
    private String termId;

    public GlossaryTerm() {
    }

    public GlossaryTerm(String glossaryId, String termId) {
        this.glossaryId = glossaryId;
        this.termId = termId;
    }

    String getGlossaryId() {
        return glossaryId;
    }

    String getTermId() {
        return termId;
    }
}
