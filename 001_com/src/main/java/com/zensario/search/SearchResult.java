/*
 * Holds one search request: the constructor starts a stopwatch, search() runs BookSearcher with
 * the stored keyword and stops the stopwatch, and the getters then expose timing, count and one
 * page of groups. Values given to addKeyword become the searcher's category list, so they must be
 * added before search(), and the count and page getters need search() to have run.
 */
package com.zensario.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.time.StopWatch;

public class SearchResult {
	private String keyword;
	private int page;
	private Collection<SearchResultGroup> results;
	private List<String> keywords = new ArrayList<String>();
	private StopWatch timer = new StopWatch();

	public SearchResult(String keyword, int page) {
		timer.start();
		this.keyword = keyword;
		this.page = page;
	}

	public final String getKeyword() {
		return keyword;
	}

	public final int getPage() {
		return page;
	}

	public final Collection<SearchResultGroup> getPagedResults() {
		List<SearchResultGroup> filtered = new ArrayList<SearchResultGroup>();

		int iteration = 0;
		// Pages hold ten groups each, counted from 1, so page 3 covers positions 21 to 30, while
		// page -1 means the first 30 groups.
		int startPos = (page == -1) ? 1 : (page - 1) * 10 + 1;
		int endPos = (page == -1) ? 30 : page * 10;

		for (SearchResultGroup group : results) {
			// If the current iteration is not within the current page's
			// range...
			if (++iteration < startPos) {
				continue;
			} else if (iteration > endPos) {
				break;
			} else {
				filtered.add(group);
			}
		}

		return filtered;
	}

	public final int getResultCount() {
		return results.size();
	}

	public final float getElapsedSeconds() {
		return (float) timer.getTime() / 1000F;
	}

	public final void addKeyword(String na) {
		keywords.add(na);
	}

	public final void search() {
		executeSearch(SearchType.BOOK);
	}

	private void executeSearch(SearchType searchType) {
		results = BookSearcher.getInstance().search(keyword, keywords,
				searchType);
		timer.stop();
	}
}
