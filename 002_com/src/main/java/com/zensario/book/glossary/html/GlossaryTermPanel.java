/*
 * Composes the glossary page from its parts: the glossary list when no glossary was given, the
 * terms in the glossary, all terms, and the entries of the selected term. When no glossary is
 * passed in, it renders a GlossaryPanel first and adopts that panel's selection, so the later
 * panels show the same glossary. The selected term comes from the user's "glossary_term" property.
 */
package com.zensario.book.glossary.html;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.glossary.Glossary;
import com.zensario.book.glossary.GlossaryCache;
import com.zensario.book.glossary.Term;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class GlossaryTermPanel extends WebComponent {

    private Glossary glossary;


    public GlossaryTermPanel() {
        this(null);
    }


    public GlossaryTermPanel(Glossary glossary) {
        this.glossary = glossary;
    }


    @Override
    public String getText() {
        GlossaryCache glossaryCache = GlossaryCache.getInstance();
        Locale locale = glossaryCache.getGlossaryLocale();

        Term selectedTerm = null;
        {
            // is there selected term id?
            String termId = RequestContext.getUser().getProperty("glossary_term");
            // A blank or missing property leaves selectedTerm null, so no TermEntryPanel is added.
            if (StringUtils.isNotBlank(termId)) {
                selectedTerm = glossaryCache.getTerm(termId);
            }
        }


        boolean needsGlossaryPanel = (null == glossary);

        HtmlBuilder buffer = new HtmlBuilder();

        if (needsGlossaryPanel) {
            GlossaryPanel glossaryPanel = new GlossaryPanel();

            buffer.openTag("div", "id", "glossary_panel");
            // The selection is set only while GlossaryPanel.getText runs, so it is read after the
            // panel has been appended.
            buffer.appendComponent(glossaryPanel);

            // This can still be null when the user has no glossaries, and both panels below accept
            // a null glossary.
            glossary = glossaryPanel.getSelectedGlossary();
        }

        buffer.appendComponent(new TermsInGlossaryPanel(glossary, locale));
        buffer.appendComponent(new AllTermsPanel(glossary, selectedTerm, locale));

        // The wrapper div is closed only if it was opened above.
        if (needsGlossaryPanel) {
            buffer.openTag("/div");
        }

        if (selectedTerm != null) {
            buffer.appendComponent(new TermEntryPanel(selectedTerm, locale));
        }

        return buffer.toString();
    }
}
