/*
 * Renders the current user's glossaries as a sorted list with update and remove links, and records
 * which glossary is selected so a caller can read it after rendering. The selection is the
 * glossary named by the user's "glossary_selected" property when the cache knows it, and otherwise
 * the first glossary in sorted order. It is held in a field that getSelectedGlossary returns, so
 * getText must run first.
 */
package com.zensario.book.glossary.html;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.glossary.Glossary;
import com.zensario.book.glossary.GlossaryCache;

import java.util.Collections;
import java.util.List;

public class GlossaryPanel extends WebComponent {

    private Glossary selectedGlossary;


    /**
     * Null before getText runs, and still null afterwards when the user has no glossaries.
     */
    Glossary getSelectedGlossary() {
        return selectedGlossary;
    }


    @Override
    public String getText() {
        GlossaryCache glossaryCache = GlossaryCache.getInstance();

        List<Glossary> glossaries = glossaryCache.getGlossaries(RequestContext.getUser());
        // Sorting uses Glossary's natural order, which also decides the fallback selection at
        // index 0.
        Collections.sort(glossaries);

        if (!glossaries.isEmpty()) {
            // is there selected glossary id?
            String glossaryId = RequestContext.getUser().getProperty("glossary_selected");

            // A property naming an unknown glossary gives null here, which triggers the fallback
            // below.
            selectedGlossary = glossaryCache.getGlossary(glossaryId);
            if (null == selectedGlossary) {
                selectedGlossary = glossaries.get(0);
            }
        }

        HtmlBuilder buffer = new HtmlBuilder();

        // data-current carries the selected glossary's id, or null when nothing is selected.
        buffer.openTag("div", "id", "glossaries", "data-current", ((null != selectedGlossary) ? selectedGlossary.getId() : null));
        {
            buffer.openTag("h1").appendMessage("label.glossaries").openTag("/h1");
            buffer.openTag("ul");
            {
                for (Glossary glossary : glossaries) {
                    // An identity comparison, so only the instance chosen above gets class
                    // "selected".
                    buffer.openTag("li", "id", glossary.getId(), "class", ((glossary != selectedGlossary) ? null : "selected")).appendEscaped(glossary.getName());
                    {
                        buffer.openTag("span");

                        StringBuilder href = new StringBuilder();
                        // For a glossary with id g7 this yields "/!#/r/glossary/update/g7".
                        href.append("/!#/r/glossary/update/").append(glossary.getId());

                        buffer.openTag("a", "href", href.toString()).appendMessage("label.update_glossary").openTag("/a");
                        buffer.openTag("a", "href", "#", "class", "remove").appendMessage("label.remove").openTag("/a");
                        buffer.openTag("/span");
                    }
                }
            }
            buffer.openTag("/ul");
        }
        buffer.openTag("/div");

        return buffer.toString();
    }
}
