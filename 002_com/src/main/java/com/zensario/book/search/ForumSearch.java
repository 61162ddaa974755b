/*
 * A book search that limits results to documents whose forum_id field holds the given forum id.
 * Its hits are collected by a QuestionResultFormatter, which the constructor sets after the
 * superclass is built.
 */
package com.zensario.book.search;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.FieldCacheTermsFilter;
import org.apache.lucene.search.Filter;

/**
 * フォーラムIDで結果を絞り込む検索。
 */
final class ForumSearch extends BookSearch {

    private String forumId;

    ForumSearch(String query, Analyzer analyzer, IndexReader reader,
                        int pageNo, String forumId) {

        super(query, analyzer, reader, pageNo);
        this.forumId = forumId;
        setResultCollector(new QuestionResultFormatter());
    }

    @Override
    protected final Filter getBookFilter() {
        // Lucene's field-cache terms filter is given a single term, so only an exact forum_id
        // match passes.
        return new FieldCacheTermsFilter("forum_id", new String[] { forumId });
    }
}
