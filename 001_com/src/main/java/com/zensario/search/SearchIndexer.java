package com.zensario.search;

import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single shared instance. rebuildIndex is synchronized because every call clears and refills the
 * shared token cache.
 */
public final class SearchIndexer {
	private SearchIndexer() {
		super();
	}

	private static final SearchIndexer instance = new SearchIndexer();

	public static final SearchIndexer getInstance() {
		return instance;
	}

	/**
	 * Key is token name.
	 */
	private Map<String, IndexToken> tokens = new HashMap<String, IndexToken>();

	public static void deleteByCategory(String category) {
		ModelDao.deleteWhere(IndexItem.class, Condition.fromPairs(new String[] {
				"CATEGORY", category }));
	}

	public static void deleteBySubject(Model subject) {
		ModelDao.deleteWhere(IndexItem.class, Condition.fromPairs(new String[] {
				"SUBJECT", subject.getId() }));
	}

	/**
	 * Saves one IndexItem per distinct indexable token in the document. The item's content gets
	 * the field key once for every occurrence of the token. Items already stored for this document
	 * are not removed here; that is done by deleteBySubject or deleteByCategory.
	 */
	public synchronized final void rebuildIndex(SearchDocument doc) {
		tokens.clear();

		// Key is index token ID.
		Map<String, IndexItem> items = new HashMap<String, IndexItem>();
		TextTokenizer tokenizer = new TextTokenizer();

		// Iterate over the fields and build the index items.
		for (Map.Entry<String, String> field : doc.getFields().entrySet()) {
			// Tokenize each field value and build index items.
			List<IndexToken> words = tokenizer.tokenize(field.getValue());

			for (IndexToken word : words) {
				if (!word.isIndexable()) {
					continue;
				}

				// Look up index token.
				String tokenName = word.getName();
				// This cache means each token name reaches findOrCreate at most once per rebuild.
				IndexToken token = tokens.get(tokenName);

				if (token == null) {
					token = IndexToken.findOrCreate(tokenName);
					tokens.put(tokenName, token);
				}

				// Look up index item.
				IndexItem item = items.get(token.getId());

				if (item == null) {
					item = new IndexItem();
					item.setCategory(doc.getBookId());
					item.setSubject(doc.getItemId());
					item.setAttribute("INDEX_TOKEN_ID", token.getId());
					items.put(token.getId(), item);
				}

				// Add the field key to the item's content.
				item.addContent(field.getKey());
			}
		}

		// Save index items.
		for (IndexItem item : items.values()) {
			item.save();
		}
	}
}
