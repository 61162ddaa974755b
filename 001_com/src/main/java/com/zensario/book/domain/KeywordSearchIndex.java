package com.zensario.book.domain;

import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * The singleton index of {@link Keyword}. 
 */
public final class KeywordSearchIndex {
    
	/** The singleton instance. */
  	private static final KeywordSearchIndex instance = new KeywordSearchIndex();
  	
  	// ======[ static methods ]======
  	
  	public static KeywordSearchIndex getInstance() {
  		// All public methods synchronize on this one instance. The calls from
  		// findAlternativeKeywordsForBooks re-enter the same monitor.
  		return instance;
  	}

  	/** The JSON object of alternative keywords index. */
  	private JsonObject alternativeKeywordsIndex;
  	
    private KeywordSearchIndex() {
	}

    // ======[ public methods ]======
	
	/**
	 * Search for alternative keywords in the same {@link Book}.
	 * 
	 * @param document the {@link Book} as the search scope
	 * @param keyword the keyword to be searched
	 * @return the search result of alternative keywords
	 */
	public final synchronized Set<String> findAlternativeKeywords(final Book document, final String keyword) {
		if (StringUtils.isBlank(keyword)) {
			return Collections.emptySet();
		}
		else if (alternativeKeywordsIndex == null) {
			alternativeKeywordsIndex = new JsonObject();
			final JsonObject keywordsIndex;
			alternativeKeywordsIndex.put("alternativeKeywords", keywordsIndex = new JsonObject());
			Keyword.findAll().forEach((final Keyword given) -> indexKeyword(keywordsIndex, given));
		}
		final JsonObject alternatives;
		// The lookup is lowercased to match how indexKeyword stores keys.
		if ((alternatives = alternativeKeywordsIndex.getObject("alternativeKeywords").getObject(keyword.toLowerCase())) == null) {
			return Collections.emptySet();
		}
		else {
			final Set<String> results;
			results = new HashSet<>();
			final JsonObject alternativeKeywords;
			alternativeKeywords = alternatives.getObject("keywords");
			// A keyword counts only if it is in a group the document can see. That means an ALL
			// group of the same locale, or a group listing the document id. The Set collapses
			// duplicate names.
			KeywordGroup.findAll().stream().filter((final KeywordGroup group) -> {
				if (group.getTarget() == DocumentTarget.ALL 
						&& document.getLocale().toString().equals(group.getLocale().toString())) {
					// groups targeting all documents of the same locale
					return true;
				}
				else {
					// An ALL group with a different locale counts only if it lists the document.
					return group.getDocuments().contains(document.getId());
				}
			}).collect(Collectors.toList()).forEach((final KeywordGroup group) -> {
				group.getKeywords().forEach(alternative -> {
					final String keywordId;
					if (alternativeKeywords.hasKey(keywordId = alternative.getId())) {
						results.add(alternativeKeywords.getObject(keywordId).getString("keyword"));
					}
				});
			});
			return results;
		}
	}
	
	/**
	 * Search for alternative keywords in each of the given books.
	 * 
	 * @param documents the list of {@link Book} as the search scope
	 * @param keyword the keyword to be searched
	 * @return the search result of alternative keywords
	 */
	public final synchronized Set<String> findAlternativeKeywordsForBooks(final List<Book> documents, 
			final String keyword) {
		if (StringUtils.isBlank(keyword)) {
			return Collections.emptySet();
		}
		else {
			final Set<String> results;
			results = new HashSet<>();
			// An empty list gives an empty set.
			for (final Book document : documents) {
				results.addAll(findAlternativeKeywords(document, keyword));
			}
			return results;
		}
	}
	
    /**
     * Save and index the {@link Keyword}.
     * 
     * @param given the preferred {@link Keyword}
     */
    public final synchronized void addKeyword(final Keyword given) {
		given.save();
		// If the index is not built yet, nothing more is needed, because it will be built from
		// stored data.
		if (alternativeKeywordsIndex != null) {
			indexKeyword(alternativeKeywordsIndex.getObject("alternativeKeywords"), given);
		}
    }
    
    /**
     * Remove the stored alternatives of the {@link Keyword} from the index, index it again and save it.
     * 
     * @param given the preferred {@link Keyword}
     */
    public final synchronized void updateKeyword(final Keyword given) {
		if (alternativeKeywordsIndex != null) {
			final JsonObject index;
			index = alternativeKeywordsIndex.getObject("alternativeKeywords");
			// Old alternatives come from the stored copy, read before the save below. This removes
			// entries for alternatives that are no longer present, and then the keyword is indexed
			// again.
			Keyword.findById(given.getId()).getAlternativeKeywords().forEach((final String keyword) -> {
				final JsonObject keywordIndex;
				if ((keywordIndex = index.getObject(keyword.toLowerCase())) != null && keywordIndex.hasKey("keywords")) {
					keywordIndex.getObject("keywords").removeKey(given.getId());
				}
			});
			indexKeyword(index, given);
		}
		given.save();
    }
    
    /**
     * Remove the {@link Keyword} from the index and its groups, then delete it.
     * 
     * @param given the preferred {@link Keyword}
     */
    public final synchronized void removeKeyword(final Keyword given) {
		if (alternativeKeywordsIndex != null) {
			final JsonObject index;
			index = alternativeKeywordsIndex.getObject("alternativeKeywords");
			// Entries are removed using the alternatives of the given instance, not the stored
			// copy. Then each group holding the keyword is updated and saved before the keyword is
			// deleted.
			given.getAlternativeKeywords().forEach((final String keyword) -> {
				final JsonObject keywordIndex;
				if ((keywordIndex = index.getObject(keyword.toLowerCase())) != null && keywordIndex.hasKey("keywords")) {
					keywordIndex.getObject("keywords").removeKey(given.getId());
				}
			});
		}
	    KeywordGroup.findAll().forEach((final KeywordGroup group) -> {
	    		if (group.containsKeyword(given)) {
	    			group.updateKeyword(given);
	    			group.save();
	    		}
	    });
		given.delete();
    }
    
    // ======[ private methods ]======
    
    /**
     * Index the alternatives of the {@link Keyword}.
     * 
     * @param index the JSON object of index
     * @param given the {@link Keyword} to be indexed
     */
    private static void indexKeyword(final JsonObject index, final Keyword given) {
		given.getAlternativeKeywords().forEach((final String keyword) -> {
			// Entries are keyed by keyword id, so indexing the same keyword again overwrites
			// rather than duplicates.
			final String key = keyword.toLowerCase();
			JsonObject keywordIndex;
			if ((keywordIndex = index.getObject(key)) == null) {
				(keywordIndex = new JsonObject()).put("keywords", new JsonObject());
				index.put(key, keywordIndex);
			}
			keywordIndex.getObject("keywords").put(given.getId(), new JsonObject("keyword", given.getName()));
		});
    }

	// ======[ public accessors ]======
    
    /**
     * Return the json of index.
     * 
     * @return the JSON index of alternative keywords
     */
   	public final JsonNode getIndex() {
   		// Returns the live object, which is null until the first lookup builds it.
   		return alternativeKeywordsIndex;
   	}
}
