/*
 * Rewrites in-document anchor links in an HTML string, replacing each '#id' href with the id the
 * shared ReferenceResolver maps it to.
 */
package com.zensario.book.imports;

import com.zensario.book.domain.BookCopyType;

final class LinkRewriter {

    private ReferenceResolver resolver;
    /**
     * True once any link in the current call was mapped; reset on every call.
     */
    private boolean resolved;

    LinkRewriter(ReferenceResolver resolver) {
        this.resolver = resolver;
    }

    final String rewriteLinks(String source) {
        resolved = false;
        if (source == null) {
            return null;
        }

        StringBuilder buff = new StringBuilder();
        int length = source.length();
        for (int i = 0; i < length; i++) {
            char c = source.charAt(i);

            String link = null;
            if (c == '<' && i < length - 2 && source.charAt(i + 1) == 'a'
                    && Character.isWhitespace(source.charAt(i + 2))) {
                int tagEnd = source.indexOf(">", i);
                int start = source.indexOf("href=\"", i);
                if (start != -1) {
                    start += 6;
                }
                int end = (start == -1) ? -1 : source.indexOf("\"", start);
                // The check start < tagEnd keeps the href inside this tag and not a later one.
                if (start != -1 && end != -1 && tagEnd != -1 && start < tagEnd) {
                    String href = source.substring(start, end);
                    if (href.startsWith("#")) {
                        String refId = href.substring(1);
                        // either a 16-character id, or a 33-character one whose first 16 characters are mapped
                        if ((refId.length() == 16 ||
                                resolver.getCopyType() == BookCopyType.TAG_2_BOOK) && resolver.hasMapping(refId)) {
                            resolved = true;
                            link = resolver.mapId(refId);
                        } else if (href.length() == 34) {
                            // A 34-character href is '#', a 16-character id and 17 more
                            // characters, which are kept unchanged after the mapped id.
                            String normRefId = href.substring(1, 17);
                            if (resolver.hasMapping(normRefId)) {
                                resolved = true;
                                link = resolver.mapId(normRefId) + href.substring(17);
                            }
                        }
                    }
                }
            }

            if (link == null) {
                buff.append(c);
            } else {
                // Rebuilds the tag from the text between '<' and the end of the first quoted
                // attribute value plus one character, then the new href; text between that point
                // and '>' is not copied.
                buff.append(source.substring(i, source.indexOf("\"", source.indexOf("\"", i) + 1) + 2));
                buff.append("href=\"#" + link + "\"");
                buff.append(source.substring(source.indexOf(">", i), source.indexOf("</a>", i) + 4));
                // Lands on the '>' of '</a>' so the loop increment resumes after the link.
                i = source.indexOf("</a>", i) + 3;
            }
        }

        // Null means no link mapped, so callers skip saving.
        return (resolved ? buff.toString() : null);
    }
}
