/*
 * Gathers completion suggestions for a chapter's book and returns them as a JSON object holding
 * one "suggestions" array. build adds, in order: phrase suggestions for the book's locale, fixed
 * template variables, variables named in the book's parameters, index entry names and glossary
 * term names. These all go into one set, so duplicates collapse. toJson then sorts and serializes
 * them.
 */
package com.zensario.book.domain;

import com.zensario.base.tool.text.TextTemplate;
import com.zensario.book.glossary.GlossaryCache;
import com.zensario.book.glossary.Term;
import com.zensario.book.glossary.TermEntry;
import com.zensario.book.index.IndexBuilder;
import com.zensario.book.index.IndexEntry;
import com.zensario.book.index.IndexGroup;
import com.zensario.book.index.IndexGroupMap;
import com.zensario.book.index.SortOrder;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Class SuggestionsBuilder.
 */
public final class SuggestionsBuilder
{
	private Book book;
	/**
	 * A set, so a name that comes from several sources is written only once.
	 */
	private Set<String> suggestions = new HashSet<String>();
	
	/**
	 * Instantiates a new suggestions builder.
	 *
	 * @param context the context
	 */
	public SuggestionsBuilder(Chapter context)
	{
		book = context.getBook();
	}
	
	/**
	 * Builds the suggestions as JSON.
	 *
	 * @return the string builder
	 */
	public final StringBuilder build()
	{
		Condition condition = new Condition();
    	condition.addEqual("LOCALE", book.getLocale().toString());
    	
    	for (Phrase phrase : ModelDao.findAllWhere(Phrase.class, condition))
    	{
    		suggestions.addAll(phrase.getSuggestions());
    	}
    	
    	suggestions.add("${title}");
    	suggestions.add("${subtitle}");
    	suggestions.add("${edition}");
    	suggestions.add("${author}");
    	suggestions.add("${chapter}");
    	suggestions.add("${chapter_subtitle}");
    	suggestions.add("${chapter_author}");
    	
    	TextTemplate t = new TextTemplate();
    	t.loadProperties(book.getParameters());
    	
    	// Parameter names become entries of the same "${name}" form as the fixed variables above,
    	// so a parameter named "title" merges with "${title}".
    	for (String name : t.variableNames())
    	{
    		suggestions.add("${" + name + "}");
    	}
    	
    	addIndexTerms();
    	addGlossaryTerms();
    	
    	return toJson();
	}
	
	/**
	 * Adds the index terms.
	 */
	private void addIndexTerms()
	{
		BookExport context = new BookExport(book);
		IndexBuilder indexBuilder = new IndexBuilder();
    	IndexGroupMap indexGroupMap = indexBuilder.collectEntries(book);
    	
    	for (IndexGroup indexGroup : indexGroupMap.getGroups())
    	{
    		// This order has no effect on the output, because the set is sorted again in toJson.
    		for (IndexEntry indexEntry : indexGroup.getSortedEntries(SortOrder.LETTER_BY_LETTER))
    		{
    			addIndexEntry(indexEntry);
    		}
    	}
	}
	
	/**
	 * Adds the index entry.
	 *
	 * @param indexEntry the index entry
	 */
	private void addIndexEntry(IndexEntry indexEntry)
	{
		for (IndexEntry child : indexEntry.getChildEntries())
		{
			// Child entries are added before the entry itself, recursively to any depth. Only
			// styled names are collected.
			addIndexEntry(child);
		}
		
		suggestions.add(indexEntry.getStyledName());
	}
	
	/**
	 * Adds the glossary terms.
	 */
	private void addGlossaryTerms()
	{
		GlossaryCache cache = GlossaryCache.getInstance();
    	List<Term> terms = cache.getTerms();
    	
    	for (Term term : terms)
    	{
    		TermEntry entry = term.getTermEntry(book.getLocale());
    		
    		// Terms with no entry for the book's locale are skipped.
    		if (entry != null)
    		{
    			suggestions.add(entry.getName());
    		}
    	}
	}
	
	/**
	 * To json.
	 *
	 * @return the string builder
	 */
	private StringBuilder toJson()
	{
		StringBuilder json = new StringBuilder();
		json.append("{");
		json.append("\"suggestions\": [");
		
		// comma is false only before the first item, so commas fall between items, and an empty
		// set gives {"suggestions": []}.
		boolean comma = false;
		
		List<String> l = new ArrayList<String>(suggestions);
		// Natural String order is case-sensitive, so uppercase letters sort before lowercase ones.
		Collections.sort(l);
		
		for (String item : l)
		{
			if (comma)
			{
				json.append(",");
			}
			else
			{
				comma = true;
			}
			
			// Backslashes are doubled before quotes are escaped; otherwise the backslash inserted
			// before each quote would be doubled too. For example, a"b becomes "a\"b".
			json.append("\"" + item.replace("\\", "\\\\").replaceAll("\"", "\\\\\"") + "\"");
		}
		
		json.append("]");
		json.append("}");
		
		return json;
	}
}
