/*
 * Wraps occurrences of search keywords in HTML text with mark tags and leaves tag markup
 * untouched. When no full keyword occurs, it falls back to substrings of the keywords and marks
 * the first one found with the weak class. matchCount and weakMatch are shared between highlight
 * and highlightWord during one call.
 */
package com.zensario.search;

import java.util.ArrayList;
import java.util.List;

public final class KeywordHighlighter {
	
	private String keyword;
	
	private List<String> keywords = new ArrayList<String>();
	private List<String> expandedKeywords;
	
	private int matchCount = 0;
	
	private boolean weakMatch = false;
	
	public KeywordHighlighter(String s) {
		this.keyword = s;
		
		// One trailing asterisk is dropped before parsing, so a wildcard query highlights its
		// stem.
		if(this.keyword.endsWith("*")) this.keyword = this.keyword.substring(0, this.keyword.length() - 1);
		
		KeywordParser p = new KeywordParser();
		
		this.keywords = p.parseKeywords(this.keyword);
	}
	
	public final String highlight(String s) {
		this.matchCount = 0;
		this.weakMatch = false;
		
		String result = s;
		
		// Later keywords scan text that already holds mark tags; those tags count as markup and
		// are skipped.
		for(String each : this.keywords) {
			result = this.highlightWord(result, each);
		}
		
		if(this.matchCount == 0) {
			// Substrings are built once per instance and reused by later calls.
			if(this.expandedKeywords == null) {
				SubstringGenerator generator = new SubstringGenerator();
				
				List<String> list = new ArrayList<String>();
				
				for(String each : this.keywords) {
					List<String> substrings = generator.generateSubstrings(each);
					
					if(substrings.isEmpty() == false) list.addAll(substrings);
				}
				
				this.expandedKeywords = list;
			}
			
			this.weakMatch = true;
			
			// Stops after the first substring that matches anywhere, with all of its occurrences
			// marked.
			for(String keyword : this.expandedKeywords) {
				result = this.highlightWord(result, keyword);
				
				if(this.matchCount > 0) break;
			}
		} 
		
		return result;
	}
	
	/**
	 * Compares the lower-cased source slice with the keyword as given, so only lower-case keyword
	 * letters can match. Example: "Hi <b>World</b>" with the keyword world gives "Hi
	 * <b><mark>World</mark></b>".
	 */
	private String highlightWord(String source, String keyword) {
		if(keyword.isEmpty()) return source;
		
		StringBuilder result = new StringBuilder();
		
		boolean tag = false;
		
		for(int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			
			if(c == '<') {
				tag = true;
				
				result.append(c);
			} else if(c == '>') {
				tag = false;
				
				result.append(c);
			} else if(tag) {
				result.append(c);
			} else {
				char t = keyword.charAt(0);
				
				char lower = Character.toLowerCase(c);
				
				// The bound lets a match end exactly at the last character.
				if(t == lower && i + keyword.length() < source.length() + 1) {
					String match = source.substring(i, i + keyword.length());
					
					if(keyword.equals(match.toLowerCase())) {
						if(this.weakMatch) result.append("<mark class=\"weak\">" + match + "</mark>");
						else result.append("<mark>" + match + "</mark>");
						
						i += keyword.length() - 1;
						
						matchCount++;
					} else {
						result.append(c);
					}
				} else {
					result.append(c);
				}
			}
		}
		
		return result.toString();
	}
}
