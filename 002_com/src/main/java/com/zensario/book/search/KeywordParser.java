package com.zensario.book.search;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Splits a search query into the basic units used for searching.
 */
final class KeywordParser {

	static List parseKeywords(String searchText) {
		if (StringUtils.isBlank(searchText)) {
			throw new IllegalArgumentException("keyword_cannot_be_blank");
		}

		// iterates through the list of keywords, and fills a list of
		// basic units for search
		List keywords = new ArrayList();
		boolean metNot = false, metQuotation = false;

		for (String item : searchText.split(" ")) {
			if (StringUtils.isBlank(item)) {
				continue;
			} else if (metNot == true) {
				// the previous term was NOT, so this term is skipped
				metNot = false;
				continue;
			} else if (metQuotation == true) {
				String prevItem = (String) keywords.remove(keywords.size() - 1);
				if (item.endsWith("\"")) {
					item = item.substring(0, item.length() - 1);
					metQuotation = false;
				}
				keywords.add(prevItem + " " + item.toLowerCase());
			} else if (item.equals("AND") || item.equals("OR")
					|| item.startsWith("-")) {
				continue;
			} else if (item.equals("NOT")) {
				metNot = true;
			} else {
				if (item.startsWith("+")) {
					item = item.substring(1);
				}
				if (item.startsWith("\"")) {
					item = item.substring(1);
					if (item.endsWith("\"")) {
						item = item.substring(0, item.length() - 1);
					} else {
						metQuotation = true;
					}
				} else {
					// removes leading and trailing punctuation
					item = item.replaceAll("^(\\.|\\,|\\')", "");
					item = item.replaceAll("(\\.|\\,|\\')$", "");
				}
				keywords.add(item.toLowerCase());
			}
		}
		return keywords;
	}

}
