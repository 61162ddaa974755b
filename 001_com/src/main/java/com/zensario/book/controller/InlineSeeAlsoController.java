/*
 * Backs the inline "see also" widget. load writes an empty document panel and an empty
 * selected-documents list, then a script that starts InlineSeeAlso with path segment 2. get looks
 * up a chapter element by path segment 2 and returns its links as a JSON array, each named with
 * its resolved document title.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.html.DocumentLink;
import com.zensario.book.html.UIInlineSeeAlso;
import com.zensario.html.component.UIAny;
import com.zensario.html.component.UIScript;
import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;

import org.apache.commons.lang3.StringEscapeUtils;

@Route(path = "/inline_see_also")
public class InlineSeeAlsoController extends RequestController {

    @Override
    public void load() {
        write(new UIAny(html -> {
            html.openTag("div", "id", "inline_see_also");
            html.openTag("div", "class", "document_panel");
            html.openTag("/div");

            html.openTag("ul", "class", "selected_documents");
            html.openTag("/ul");
            html.openTag("/div");
        }));
        // Escaping keeps quotes in the path segment from ending the single-quoted script literal;
        // a missing segment gives ''.
        write(new UIScript(String.format("new InlineSeeAlso('%s');", StringEscapeUtils.escapeEcmaScript(getPathSegment(2, "")))));
    }

    public void get() {
        writeJsonArray(json -> {
            ChapterElement chapterElement = ModelDao.findById(ChapterElement.class, getPathSegment(2));

            for (JsonObject link : UIInlineSeeAlso.listLinks(chapterElement)) {
                DocumentLink documentLink = UIInlineSeeAlso.resolveLink(link, true);

                // Links that resolve to null are left out of the array, so the client only sees
                // links whose documents can be found.
                if (documentLink != null) {
                    link.put("name", documentLink.getTitle());
                    json.add(link);
                }
            }
        });
    }
}
