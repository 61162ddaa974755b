/*
 * Relationships part for footnotes.xml that shares the image and hyperlink ID scheme but writes no
 * fixed package relationships.
 */
package com.zensario.word.parts;

import com.zensario.base.tool.text.HtmlBuilder;

import java.io.File;

public final class FootnotesRelationshipsPart extends DocumentRelationshipsPart {
    public FootnotesRelationshipsPart(File exportRoot) {
        super(exportRoot, "word/_rels/footnotes.xml.rels");
    }

    @Override
    protected final void writeStaticRelationships(HtmlBuilder html) {
        // No static relationships needed for footnotes
    }

    /**
     * Every href counts as present here.
     */
    @Override
    public final boolean hasNavigationEntry(String href) {
        return true;
    }
}
