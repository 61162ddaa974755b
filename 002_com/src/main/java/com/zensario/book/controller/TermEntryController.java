/*
 * Shows, creates, edits and deletes glossary term entries, all looked up through the shared
 * GlossaryCache. load renders one term in the user's locale and stores its id as the user's
 * glossary_term preference. create and update show the entry form on GET, and on POST they save
 * and send the client to the glossary page. addTranslation opens the same form, prefilled from the
 * term's entry in the user's locale.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.glossary.GlossaryCache;
import com.zensario.book.glossary.Term;
import com.zensario.book.glossary.TermEntry;
import com.zensario.book.glossary.html.TermEntryPanel;

import java.util.Locale;

@Route(path = "/term_entry")
public class TermEntryController extends BaseController {
    @Override
    public void load() {
        GlossaryCache cache;
        Term term;

        cache = GlossaryCache.getInstance();
        term = cache.getTerm(getPathSegment(2));

        getUser().setPreference("glossary_term", term.getId());

        writeComponent(new TermEntryPanel(term, GlossaryCache.getUserLocale()));
    }

    @Secured(roles = Role.EDITOR)
    @NoTransaction
    public void create() {
        User user;
        GlossaryCache cache;

        user = getUser();
        cache = GlossaryCache.getInstance();

        if (isPost()) {
            Term term;
            TermEntry termEntry;

            // Fields posted with the term_entry prefix are bound into a new entry, which is then
            // added to the term named by path segment 2.
            termEntry = (TermEntry) bindRequestWithPrefix(TermEntry.class, "term_entry");

            term = cache.getTerm(getPathSegment(2));
            cache.addTermEntry(term, termEntry);

            user.setPreference("glossary_term", termEntry.getTerm().getId());
            addSendToHeader("/r/glossary/load");
        } else {
            TermEntry termEntry;

            termEntry = new TermEntry();
            // A new entry starts in the user's locale.
            termEntry.setLocale(GlossaryCache.getUserLocale());

            request.setAttribute("term_entry", termEntry);
            forward("/book/glossary_term_entry_form.jsp");
        }
    }

    public void addTranslation() {
        GlossaryCache cache;
        Term term;
        TermEntry termEntry;
        TermEntry localizedTermEntry;

        cache = GlossaryCache.getInstance();
        term = cache.getTerm(getPathSegment(2));
        request.setAttribute("term", term);

        termEntry = new TermEntry();
        termEntry.setTerm(term);

        // If the term already has an entry in the user's locale, its name and description prefill
        // the form; otherwise only the term is set.
        localizedTermEntry = term.getTermEntry(GlossaryCache.getUserLocale());
        if (localizedTermEntry != null) {
            termEntry.setValue(localizedTermEntry.getName());
            termEntry.setDescription(localizedTermEntry.getDescription());
        }

        request.setAttribute("term_entry", termEntry);
        forward("/book/glossary_term_entry_form.jsp");
    }

    @Secured(roles = Role.EDITOR)
    @NoTransaction
    public void update() {
        GlossaryCache cache;
        TermEntry termEntry;

        cache = GlossaryCache.getInstance();
        termEntry = cache.getTermEntry(getPathSegment(2));

        if (isPost()) {
            termEntry.setValue(getParameter("term_entry[name]"));
            termEntry.setDescription(getParameter("term_entry[description]"));
            // The locale is rebuilt from the posted string with new Locale, so a value such as de
            // becomes that language with no country.
            termEntry.setLocale(new Locale(getParameter("term_entry[locale]")));
            termEntry.save2();

            addSendToHeader("/r/glossary/load");
        } else {
            request.setAttribute("term_entry", termEntry);
            forward("/book/glossary_term_entry_form.jsp");
        }
    }

    @Secured(roles = Role.EDITOR)
    @NoTransaction
    public void remove() {
        GlossaryCache cache;
        cache = GlossaryCache.getInstance();
        // Deletes the entry by the id in path segment 2, and writes no body or redirect.
        cache.deleteTermEntry(getPathSegment(2));
    }
}
