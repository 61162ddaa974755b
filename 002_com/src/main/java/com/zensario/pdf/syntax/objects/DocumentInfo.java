/*
 * Builds the document information dictionary as an indirect object registered with the given
 * document, adding the optional text fields and the creator and date entries.
 */
package com.zensario.pdf.syntax.objects;

import com.zensario.BuildInfo;
import com.zensario.pdf.syntax.document.Document2;

import java.util.Locale;

public final class DocumentInfo extends IndirectObject {

    private String creationDate;

    public DocumentInfo(Document2 writer, String title, String author, String subject, String keywords) {
        super(writer);

        // Each optional field gets a key only when it is non-null, so an absent value leaves no
        // entry at all.
        if (title != null) put("/Title", new PdfString(title));
        if (author != null) put("/Author", new PdfString(author));
        if (subject != null) put("/Subject", new PdfString(subject));
        if (keywords != null) put("/Keywords", new PdfString(keywords));

        PdfString creator = new PdfString(BuildInfo.getVersionString());
        put("/Creator", creator);
        put("/Producer", creator);
        // Wraps fourteen digits (year, month, day, hour, minute, second) in parentheses with no
        // time zone, so getCreationDate() must return a type the %t conversions accept; the plain
        // String is later written through its toString.
        creationDate = String.format(Locale.ENGLISH, "(%1$tY%1$tm%1$td%1$tH%1$tM%1$tS)", writer.getCreationDate());
        put("/CreationDate", creationDate);
        put("/ModDate", creationDate);
    }
}
