/*
 * Builds a PDF URI action whose target is written as an escaped literal string.
 */
package com.zensario.pdf.syntax.outline;

import com.zensario.pdf.syntax.document.Document;
import com.zensario.pdf.syntax.objects.IndirectObject;

final class UriAction extends IndirectObject {

    UriAction(Document writer, String externalUrl) {
        super(writer);
        put("/Type", "/Action");
        put("/S", "/URI");
        put("/URI", "(" + escapeLiteral(externalUrl) + ")");
    }

    // escapes characters that would end or alter a PDF literal string
    private static String escapeLiteral(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes are doubled first so those added before parentheses stay single: 'a(b)'
        // becomes 'a\(b\)'.
        return text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }
}
