/*
 * Answers a text query by tokenizing it, finding stored IndexToken rows whose NAME is LIKE any
 * query token, then fetching the IndexItem rows that reference those token IDs, optionally
 * narrowed to the given CATEGORY values. Matching items are bucketed by subject into
 * SearchResultGroup objects, in the order the DAO returns them. One shared instance serves every
 * caller and keeps no state between calls.
 */
package com.zensario.search;

import com.zensario.model.Condition;
import com.zensario.model.LogicalOperator;
import com.zensario.model.ModelDao;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Results are grouped by the <code>SUBJECT</code> field of the matching index
 * items.
 */
final class BookSearcher {
	private BookSearcher() {
		super();
	}

	private static final BookSearcher instance = new BookSearcher();

	static final BookSearcher getInstance() {
		return instance;
	}

	final Collection<SearchResultGroup> search(String query,
			List<String> categories, SearchType searchType) {
		// A null or blank query returns an empty list without touching the database.
		if (StringUtils.isBlank(query)) {
			return Collections.emptyList();
		}

		// Retrieve tokens to search in IndexItems table.
		Condition tokensCond = new Condition(LogicalOperator.OR);

		for (IndexToken token : new TextTokenizer().tokenize(query)) {
			tokensCond.addLike("NAME", token.getName());
		}

		List<IndexToken> tokens = ModelDao.findAllWhere(IndexToken.class,
				tokensCond);

		// With no matching tokens the IN list would be empty, so the search stops here with no
		// results.
		if (tokens.isEmpty()) {
			return Collections.emptyList();
		}

		// Set up the IndexItems query.
		Condition itemsCond = new Condition();
		String[] tokenIds = new String[tokens.size()];
		int i = 0;

		for (IndexToken token : tokens) {
			tokenIds[i++] = token.getId();
		}

		itemsCond.addIn("INDEX_TOKEN_ID", tokenIds);

		// A null or empty category list means no category restriction.
		if (categories != null && !categories.isEmpty()) {
			// Limit the list of category books.
			String[] categoryIds = categories.toArray(new String[categories
					.size()]);
			itemsCond.addIn("CATEGORY", categoryIds);
		}

		// LinkedHashMap keeps groups in first-seen subject order, e.g. items with subjects A, B, A
		// yield group A with two items, then group B.
		Map<String, SearchResultGroup> result = new LinkedHashMap<String, SearchResultGroup>();

		// Execute IndexItems search and collect IndexItems.
		List<IndexItem> items = ModelDao.findAllWhere(IndexItem.class,
				itemsCond);

		for (IndexItem item : items) {
			String subjectId = item.getSubject();
			SearchResultGroup resultGroup = result.get(subjectId);

			if (resultGroup == null) {
				resultGroup = new SearchResultGroup();
				result.put(subjectId, resultGroup);
			}

			resultGroup.addItem(item);
		}

		return result.values();
	}
}
