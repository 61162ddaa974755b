/*
 * Builds a borderless link annotation over a rectangle that either runs a URI action or jumps to a
 * destination. Internal targets are kept by name and resolved through the owning document only in
 * write, so the named destination may be registered after the link is made.
 */
package com.zensario.pdf.syntax.outline;

import com.zensario.pdf.PdfWriter;
import com.zensario.pdf.links.ExternalLink;
import com.zensario.pdf.syntax.document.Document;
import com.zensario.pdf.syntax.objects.IndirectObject;
import com.zensario.pdf.syntax.objects.Rectangle;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public final class LinkAnnotation extends IndirectObject {
    private String destName;

    public LinkAnnotation(Document writer, Rectangle clickArea) {
        super(writer);
        put("/Type", "/Annot");
        put("/Subtype", "/Link");
        put("/Rect", clickArea);
        put("/Border", "[0 0 0]");
    }

    public final void setDestination(Destination dest) {
        put("/Dest", dest);
    }

    public final void setAction(ExternalLink externalLink) {
        if (externalLink.isExternal()) {
            String uri = externalLink.getTarget();
            put("/A", new UriAction(getWriter(), uri));
        } else {
            setDestName(externalLink.getTarget());
        }
    }

    public final void setDestName(String destName) {
        if (StringUtils.isNotEmpty(destName)) {
            // Only the first '#' is removed, so '#sec1' becomes 'sec1'; null and empty names are
            // stored unchanged.
            destName = destName.replaceFirst("#", "");
        }
        this.destName = destName;
    }

    private void setUriAction(String externalUri) {
        put("/A", new UriAction(getWriter(), externalUri));
    }

    /**
     * Resolves a named destination, if one was set, before writing.
     */
    @Override
    public final void write(PdfWriter writer) throws IOException {
        // A resolved name replaces any /Dest set earlier through setDestination.
        if (destName != null) {
            Destination dest = getWriter().getDestination(destName);
            put("/Dest", dest);
        }
        super.write(writer);
    }
}
