/*
 * Runs a Lucene full-text query against the content field of an index and returns the formatted
 * result text. search parses the query with the supplied analyzer and can narrow hits to given
 * book_id values through a filter. It times the search with a stop watch and passes up to 1000
 * scored hits to a result formatter. A formatter set earlier through setResultCollector is used;
 * otherwise a default one is created on the first search and kept.
 */
package com.zensario.book.search;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.FieldCacheTermsFilter;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.util.Version;

class BookSearch {
	/**
	 * Caps the hits fetched from Lucene; limit does not affect the search itself and only goes to
	 * the formatter.
	 */
	private static int maxResults = 1000;
	private String query;
	private int limit;
	private String[] bookIds;
	private IndexReader indexReader;
	private Analyzer analyzer;
	private BookResultFormatter resultCollector;

	protected BookSearch(String query, Analyzer analyzer,
			IndexReader indexReader, int limit) {
		this(query, analyzer, indexReader, limit, null);
	}

	BookSearch(String query, Analyzer analyzer, IndexReader indexReader,
			int limit, String[] bookIds) {
		this.query = query;
		this.indexReader = indexReader;
		this.analyzer = analyzer;
		this.limit = limit;
		this.bookIds = bookIds;
	}

	protected final void setResultCollector(BookResultFormatter resultCollector) {
		this.resultCollector = resultCollector;
	}

	final String search() throws IOException, ParseException {
		IndexSearcher searcher = new IndexSearcher(indexReader);
		StopWatch stopWatch = new StopWatch();
		stopWatch.start();
		ScoreDoc[] hits = searcher.search(buildQuery(), getBookFilter(),
				maxResults).scoreDocs;
		stopWatch.stop();
		if (resultCollector == null)
			resultCollector = new BookResultFormatter();
		return resultCollector.formatResults(searcher, hits, query, limit,
				stopWatch);
	}

	private ScoreDoc[] searchDocs(IndexSearcher searcher) throws IOException, ParseException {
		return searcher.search(buildQuery(), getBookFilter(), maxResults).scoreDocs;
	}
	
	protected Filter getBookFilter() {
		// Null bookIds means no filtering; otherwise only documents whose book_id term equals one
		// of the ids pass.
		return bookIds == null ? null : new FieldCacheTermsFilter("book_id", bookIds);
	}

	private Query buildQuery() throws ParseException {
		QueryParser parser = new QueryParser(Version.LUCENE_40, "content", analyzer);
		// Needed because alphanumeric queries are rewritten below to start with *, which the
		// classic parser rejects by default.
		parser.setAllowLeadingWildcard(true);
		String queryTxt = query;
		// plain terms are wrapped in wildcards so they match inside words
		if (StringUtils.isAlphanumeric(queryTxt)) {
			queryTxt = "*" + queryTxt + "*";
		}

		return parser.parse(queryTxt);
	}
}
