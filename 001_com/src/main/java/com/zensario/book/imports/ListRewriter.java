/*
 * Maps each semicolon-separated id in a list element's content through the ReferenceResolver,
 * keeping '_chapter' and '_section' suffixes. It hands back the element only when its content
 * changed.
 */
package com.zensario.book.imports;

import com.zensario.book.domain.ChapterElement;

import org.apache.commons.lang3.StringUtils;

final class ListRewriter {

    private ReferenceResolver resolver;

    ListRewriter(ReferenceResolver resolver) {
        this.resolver = resolver;
    }

    final ChapterElement rewriteList(ChapterElement listElement) {
        String source;
        if (StringUtils.isBlank(source = listElement.getContent())) {
            return null;
        }

        StringBuilder dest = new StringBuilder();
        for (String id : source.split(";")) {
            if (dest.length() > 0) {
                dest.append(";");
            }
            // The suffix is stripped, the bare id mapped and the suffix re-added, so 'abc_chapter'
            // becomes mapId('abc') + '_chapter'; unmapped ids stay as they are.
            if (id.endsWith("_chapter")) {
                dest.append(resolveId(id.replaceAll("_chapter", "")) + "_chapter");
            } else if (id.endsWith("_section")) {
                dest.append(resolveId(id.replaceAll("_section", "")) + "_section");
            } else {
                dest.append(resolveId(id));
            }
        }
        String content = dest.toString();
        // Null tells the caller nothing changed and no save is needed.
        if (source.equals(content)) {
            return null;

        }
        listElement.setContent(content);
        return listElement;
    }

    private String resolveId(String fromId) {
        return (resolver.hasMapping(fromId) ? resolver.mapId(fromId) : fromId);
    }
}
