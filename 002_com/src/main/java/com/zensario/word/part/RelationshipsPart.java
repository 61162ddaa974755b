package com.zensario.word.part;

import com.zensario.base.tool.text.HtmlBuilder;

import java.io.File;

/**
 * The relationships of the main document part (word/_rels/document.xml.rels): its styles, settings,
 * numbering, footnotes, font table and web settings parts. Subclasses write the relationships of
 * other parts.
 */
public class RelationshipsPart extends OpenXmlPart {

    private static final String TYPE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

    private static final String[][] DOCUMENT_PARTS = { { "styles", "styles.xml" }, { "settings", "settings.xml" },
            { "numbering", "numbering.xml" }, { "footnotes", "footnotes.xml" }, { "fontTable", "fontTable.xml" },
            { "webSettings", "webSettings.xml" } };

    public RelationshipsPart(File directory) {
        this(directory, "word/_rels/document.xml.rels");
    }

    protected RelationshipsPart(File directory, String path) {
        super("Relationships", path);
    }

    @Override
    protected final void declareNamespaces() {
        addAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");
    }

    @Override
    protected final void writeBody(HtmlBuilder writer) {
        writeRelationships(writer);
    }

    protected void writeRelationships(HtmlBuilder writer) {
        int id = 0;
        for (String[] part : DOCUMENT_PARTS) {
            writer.emptyTag("Relationship", "Id", "rId" + ++id, "Type", TYPE + part[0], "Target", part[1]);
        }
    }
}
