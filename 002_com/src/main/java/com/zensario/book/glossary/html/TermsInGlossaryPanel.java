/*
 * Renders the terms of one glossary as named in the given locale, each with a link to remove it
 * from the glossary. With a null glossary it still renders the heading and an empty list.
 */
package com.zensario.book.glossary.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.glossary.Glossary;
import com.zensario.book.glossary.TermEntry;

import java.util.Locale;

public class TermsInGlossaryPanel extends WebComponent {

    private Glossary glossary;
    private Locale locale;


    public TermsInGlossaryPanel(Glossary glossary, Locale locale) {
        this.glossary = glossary;
        this.locale = locale;
    }


    @Override
    public String getText() {
        HtmlBuilder buffer = new HtmlBuilder();
        buffer.openTag("div", "id", "terms_in_glossary");
        {
            buffer.openTag("h1").appendMessage("label.terms_in_glossary").openTag("/h1");
            buffer.openTag("ul");
            {
                if (null != this.glossary) {
                    // Which entries appear and in what order comes from
                    // Glossary.getSortedTermEntries.
                    for (TermEntry termEntry : this.glossary.getSortedTermEntries(this.locale)) {
                        // The item id is the term id, the same id AllTermsPanel gives the term, so
                        // one term carries one id in both lists.
                        buffer.openTag("li", "id", termEntry.getTerm().getId()).appendEscaped(termEntry.getName());
                        buffer.openTag("span");

                        buffer.openTag("a", "href", "#", "class", "remove_term_from_glossary").appendMessage("label.remove_term_from_glossary").openTag("/a");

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
