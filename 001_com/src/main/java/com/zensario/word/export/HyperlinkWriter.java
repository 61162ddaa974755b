/*
 * Writes one w:hyperlink element around a single link-styled text run for a parsed text chunk
 * whose decoration is an ExternalLink. External targets are registered in the given relationships
 * part and referenced by r:id, and so are internal targets that the part has no navigation entry
 * for. Internal targets that do have a navigation entry become w:anchor references to a "_Ref"
 * bookmark name.
 */
package com.zensario.word.export;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.pdf.links.ExternalLink;
import com.zensario.pdf.layout.TextChunk;
import com.zensario.theme.StyleType;
import com.zensario.util.AppUtils;
import com.zensario.word.parts.DocumentRelationshipsPart;
import com.zensario.word.writer.DocumentWriter;

final class HyperlinkWriter {
    private DocumentWriter docContext;
    private DocumentRelationshipsPart styleSet;
    private HtmlBuilder writer;

    // Constructors

    HyperlinkWriter(DocumentWriter docContext, DocumentRelationshipsPart styleSet, HtmlBuilder writer) {
        this.docContext = docContext;
        this.styleSet = styleSet;
        this.writer = writer;
    }

    // Service methods

    final void writeLink(TextChunk link) {
        // Precondition: the chunk's decoration must be an ExternalLink, otherwise this cast throws
        // ClassCastException.
        ExternalLink externalLink = (ExternalLink) link.getDecoration();
        final String uri = externalLink.getUri();
        if (externalLink.isExternal()) {
            writer.openTag("w:hyperlink", "r:id", styleSet.hyperlinkRelationshipId(uri));
        } else {
            String guid;
            final String GLOSSARY_URI_TEMPLATE = "/r/document/view/";
            final String ANCHOR_TEMPLATE = "_Ref";

            // Drops the first character of the URI, so an internal URI must be non-empty; the rest
            // is the id used for both the anchor and the fallback URL.
            guid = uri.substring(1);
            if (styleSet.hasNavigationEntry(guid)) {
                writer.openTag("w:hyperlink", "w:anchor", ANCHOR_TEMPLATE + guid);
            } else {
                String url;
                url = AppUtils.toContextUrl(GLOSSARY_URI_TEMPLATE + guid);
                writer.openTag("w:hyperlink", "r:id", styleSet.hyperlinkRelationshipId(url));
            }
        }

        writer.openTag("w:r");
        writer.openTag("w:rPr");
        writer.emptyTag("w:rStyle", "w:val", docContext.getStyle(StyleType.LINK).getId());
        writer.openTag("/w:rPr");
        writer.openTag("w:t").cdata(link.getText()).openTag("/w:t");
        writer.openTag("/w:r");
        writer.openTag("/w:hyperlink");
    }

}
