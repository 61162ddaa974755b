/*
 * Gathers completion suggestions for a chapter's book into one set. They come from phrases of the
 * book's locale, fixed and parameter placeholders, index entry names, and glossary term names in
 * that locale. The set is then rendered, sorted, as the JSON object {"suggestions": [...]}.
 * collectSuggestions runs the sources in sequence and then toJson, and all of them share the
 * instance's set.
 */
package com.zensario.book.domain;

import com.zensario.base.tool.json.Template;
import com.zensario.book.glossary.GlossaryCache;
import com.zensario.book.glossary.Term;
import com.zensario.book.glossary.TermEntry;
import com.zensario.book.index.IndexBuilder;
import com.zensario.book.index.IndexEntry;
import com.zensario.book.index.IndexGroup;
import com.zensario.book.index.IndexGroupMap;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class SuggestionCollector
{
	
	/**
	 * A HashSet, so a text found by several sources is kept once; the output order comes only from
	 * the sort in toJson.
	 */
	private Set suggestions;
	private Book book;
	
	public SuggestionCollector(Chapter chapter)
	{
		super();
		suggestions = new HashSet();
		book = chapter.getBook();
	}
	
	/**
	 * The set is never cleared, so a second call on the same instance adds to what the first call
	 * gathered.
	 */
	public final StringBuilder collectSuggestions()
	{
		addLocaleSuggestions();
		addStandardPlaceholders();
		addIndexSuggestions();
		addGlossarySuggestions();
		return toJson();
	}
	
	private void addLocaleSuggestions()
	{
		Condition condition = new Condition();
		condition.equalTo("LOCALE", book.getLocale().toString());
		Iterator iterator = ModelDao.findAllWhere(Phrase.class, condition).iterator();
		while (iterator.hasNext())
		{
			Phrase phrase = (Phrase) iterator.next();
			suggestions.addAll(phrase.getSuggestions());
		}
	}
	
	private void addStandardPlaceholders()
	{
		suggestions.add("${title}");
		suggestions.add("${subtitle}");
		suggestions.add("${edition}");
		suggestions.add("${author}");
		suggestions.add("${chapter}");
		suggestions.add("${chapter_subtitle}");
		suggestions.add("${chapter_author}"); 
		Template template = new Template();
		// Each variable name found in the book's parameters becomes a placeholder too: a variable
		// named isbn yields "${isbn}". A name that matches a fixed one merges into the set.
		template.loadProperties(book.getParameters());
		Iterator iterNames = template.variableNames().iterator();
		while (iterNames.hasNext())
		{
			String name = (String) iterNames.next();
			suggestions.add("${" + name + "}");
		}
	}
	
	private void addIndexSuggestions()
	{
		IndexBuilder indexBuilder = new IndexBuilder();
		IndexGroupMap indexMap = indexBuilder.collectEntries(book, (Publishing) null);
		List groups = indexMap.getGroups();
		Iterator iterMap = groups.iterator();
		while (iterMap.hasNext())
		{
			IndexGroup indexGroup = (IndexGroup) iterMap.next();
			List entries = indexGroup.getSortedEntries();
			Iterator iterEntries = entries.iterator();
			while (iterEntries.hasNext())
			{
				IndexEntry entry = (IndexEntry) iterEntries.next();
				addIndexEntry(entry);
			}
		}
	}
	
	/**
	 * Recurses through sub-entries before adding the entry's own styled name, so every level of
	 * nesting contributes.
	 */
	private void addIndexEntry(IndexEntry entry)
	{
		List subEntries = entry.getSortedSubEntries();
		Iterator iterSub = subEntries.iterator();
		while (iterSub.hasNext())
		{
			IndexEntry subEntry = (IndexEntry) iterSub.next();
			addIndexEntry(subEntry);
		}
		suggestions.add(entry.getStyledName());
	} 
	
	private void addGlossarySuggestions()
	{
		GlossaryCache cache = GlossaryCache.getInstance();
		List terms = cache.getTerms();
		Iterator iterTerms = terms.iterator();
		while (iterTerms.hasNext())
		{
			Term term = (Term) iterTerms.next();
			TermEntry entry = term.getTermEntry(book.getLocale());
			// Terms with no entry for the book's locale are skipped.
			if (entry != null)
			{
				suggestions.add(entry.getName());
			}
		}
	} 
	
	private StringBuilder toJson()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"suggestions\": [");
		boolean firstTime = true;
		List suggestionsList = new ArrayList(suggestions);
		// Natural String order compares UTF-16 code units, so "Zeta" sorts before "alpha".
		Collections.sort(suggestionsList);
		Iterator iterSuggestions = suggestionsList.iterator();
		while (iterSuggestions.hasNext())
		{
			String suggestion = (String) iterSuggestions.next();
			if (!firstTime)
			{
				sb.append(",");
			}
			else
			{
				firstTime = false;
			}
			// replaceAll turns the replacement into a literal backslash before each quote, so the
			// text say "x" is written as "say \"x\"".
			sb.append("\"" + suggestion.replaceAll("\"","\\\\\"") + "\"");	
		}
		sb.append("]");
		sb.append("}");
		return sb;
	} 
}
