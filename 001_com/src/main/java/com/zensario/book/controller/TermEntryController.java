/*
 * Handles the per-locale entries of glossary terms, reading and changing them through the shared
 * GlossaryCache. load, get and create store the affected term as the user's "glossary_term"
 * preference. The class is its own raw Comparator, ordering entries by the position
 * AppUtils.indexOfLocale gives their locale. get uses that order to sort the list it returns as
 * JSON.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.glossary.GlossaryCache;
import com.zensario.book.glossary.Term;
import com.zensario.book.glossary.TermEntry;
import com.zensario.book.glossary.TermType;
import com.zensario.book.glossary.html.TermEntryPanel;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/term_entry")
public class TermEntryController extends RequestController implements Comparator {

	@Override
	public void load() {
		GlossaryCache cache = GlossaryCache.getInstance();
		Term term = cache.getTerm(getPathSegment(2));
		getUser().setPreference("glossary_term", term.getId());
		writeComponent(new TermEntryPanel(term, GlossaryCache.getGlossaryLocale()));
	}

	@AccessControl2(roles = { Role.WRITER })
	public void get() {
		GlossaryCache cache = GlossaryCache.getInstance();
		Term term = cache.getTerm(getPathSegment(2));
		
		getUser().setPreference("glossary_term", term.getId());
		
		// The entry in the glossary locale always comes first. The rest are sorted by locale
		// index, and null entries are skipped.
		writeJsonArray(array -> {
			Locale locale = GlossaryCache.getGlossaryLocale();
		
			List<TermEntry> termEntries = new ArrayList<TermEntry>();
			TermEntry glossaryEntry = term.getTermEntry(locale);
			for (TermEntry termEntry : term.getTermEntries()) {
				if (termEntry == null || glossaryEntry == termEntry) {
					continue;
				}
				
				termEntries.add(termEntry);
			}
			
			Collections.sort(termEntries, this);
			if (glossaryEntry != null) {
				termEntries.add(0, glossaryEntry);
			}
			
			termEntries.forEach((TermEntry termEntry) -> {
				
				array.addObject(object -> {
					object.put("id", termEntry.getId());
					object.put("locale", termEntry.getLocale().getDisplayName());
					object.put("name", termEntry.getName());

					HtmlBuilder builder = new HtmlBuilder();
					String description = termEntry.getDescription();
					if (description != null) {
						// Each non-blank line of the description becomes its own escaped
						// paragraph, so "a\n\nb" yields two paragraphs.
						String[] lines = description.split("\n");
						for (String line : lines) {
							if (StringUtils.isNotBlank(line)) {
								builder.openTag("p").appendEscapedHtml(line);
							}
						}
					}
					object.put("description", builder.toString());
				});
			});
			
		});
	}
	
	/**
	 * POST adds an entry to the term in segment 2. If that term does not exist, a new glossary
	 * term with the submitted group is created and cached first. GET shows a blank form in the
	 * glossary locale.
	 */
	@AccessControl2(roles = { Role.WRITER })
	@NoTransaction
	public void create() {
		User user = getUser();
		GlossaryCache cache = GlossaryCache.getInstance();
		
		if (isPost()) {
			Term term = cache.getTerm(getPathSegment(2));
			if (term == null) {
				term = new Term();
				term.setType(TermType.GLOSSARY);
				term.setAttribute("R_GROUP_ID", getParameter("term_entry[group]"));
				
				term.save();
				cache.addTerm(term);
			}
		
			TermEntry termEntry = bindBean(TermEntry.class, "term_entry");
			cache.addTermEntry(term, termEntry);
			user.setPreference("glossary_term", termEntry.getTerm().getId());
			addSendToHeader("/r/glossary/load");
			return;
		}
		
		TermEntry termEntry = new TermEntry();
		termEntry.setLocale(GlossaryCache.getGlossaryLocale());
		
		request.setAttribute("term_entry", termEntry);
		forward("/book/glossary_term_entry_form.jsp");
		
	}
	
	/**
	 * Shows the entry form for a new translation of the term. The form is prefilled with the name
	 * and description of the glossary-locale entry when there is one.
	 */
	public void addTranslation() {
		GlossaryCache cache = GlossaryCache.getInstance();
		Term term = cache.getTerm(getPathSegment(2));
		request.setAttribute("term", term);
		
		TermEntry termEntry = new TermEntry();
		termEntry.setTerm(term);
		
		TermEntry glossaryEntry = null;
		if ((glossaryEntry = term.getTermEntry(GlossaryCache.getGlossaryLocale())) != null) {
			termEntry.setName(glossaryEntry.getName());
			termEntry.setDescription(glossaryEntry.getDescription());
		}
		
		request.setAttribute("term_entry", termEntry);
		forward("/book/glossary_term_entry_form.jsp");
	}
	
	@AccessControl2(roles = { Role.WRITER })
	@NoTransaction
	public void update() {
		GlossaryCache cache = GlossaryCache.getInstance();
		
		TermEntry termEntry = cache.getTermEntry(getPathSegment(2));
		if (isPost()) {
			 termEntry.setName(getParameter("term_entry[name]"));
			 termEntry.setDescription(getParameter("term_entry[description]"));
			 // The locale is built from the submitted string as a language code.
			 termEntry.setLocale(new Locale(getParameter("term_entry[locale]")));
			 termEntry.save();
			 
			 Term term = termEntry.getTerm();
			 String group = getParameter("term_entry[group]");
			 String localGroup = term.getStringAttribute("R_GROUP_ID");
			 // The group is saved only if at least one side is non-blank and the two differ.
			 // Changing "g1" to "g2" is saved, while null against "" is skipped because both are
			 // blank.
			 if ((!StringUtils.isBlank(localGroup) || !StringUtils.isBlank(group))
					 && (localGroup == null || !localGroup.equals(group))
					 && (group == null || !group.equals(localGroup))) {
				 term.setAttribute("R_GROUP_ID", group);
				 term.save();
			 }
			 
			 addSendToHeader("/r/glossary/load");
			 return;
		}
		
		request.setAttribute("term_entry", termEntry);
		forward("/book/glossary_term_entry_form.jsp");
	}
	
	@AccessControl2(roles = { Role.WRITER })
	@NoTransaction
	public void remove() {
		GlossaryCache cache = GlossaryCache.getInstance();
		cache.removeTermEntry(getPathSegment(2));
	}

	@Override
	public int compare(Object objA, Object objB) {
		TermEntry a = (TermEntry)objA;
		TermEntry b = (TermEntry)objB;
		
		int i = AppUtils.indexOfLocale(a.getLocale());
		int j = AppUtils.indexOfLocale(b.getLocale());
		
		return i - j;
	}
}
