/*
 * Wraps occurrences of search terms in HTML text with mark elements and leaves tag markup
 * untouched. The constructor turns the query into terms once. highlight applies each term in turn
 * to the output of the previous one. If nothing matched, it retries with n-grams of the terms and
 * marks them with the weak class. matchCount and expandedPass are per-call state shared with
 * highlightTerm.
 */
package com.zensario.book.search;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 検索キーワードをHTMLに探して、その部分を<mark>で囲む。
 *
 */
public final class Highlighter {

    private String query;
    private List terms = new ArrayList();
    /**
     * N-gram terms, built on the first call that finds no exact match and reused by later calls on
     * the same instance.
     */
    private List weakTerms;
    private int matchCount = 0;
    private boolean expandedPass = false;

    /**
     * コンストラクタ。
     *
     * @param query 検索キーワード
     */
    public Highlighter(String query) {
        this.query = query;
        // Only one trailing asterisk is dropped, so java* is parsed as java.
        if (this.query.endsWith("*")) {
            this.query = this.query.substring(0, this.query.length() - 1);
        }
        KeywordParser parser = new KeywordParser();
        terms = parser.parseKeywords(this.query);
    }

    private String getQuery() {
        return query;
    }

    public final String highlight(String html) {
        // Reset here so that a previous call cannot suppress the fallback or switch the mark
        // class.
        matchCount = 0;
        expandedPass = false;
        String highlighted = html;
        for (Iterator i = terms.iterator(); i.hasNext();) {
            final String term = (String)i.next();
            highlighted = highlightTerm(highlighted, term);
        }

        if (matchCount == 0) {
            // No exact match: fall back to n-grams of the terms, marked as weak
            if (weakTerms == null) {
                NgramSplitter splitter = new NgramSplitter();
                weakTerms = new ArrayList();
                List ngrams;
                for (Iterator i = terms.iterator(); i.hasNext();) {
                    final String term = (String)i.next();
                    ngrams = splitter.ngrams(term);
                    if (!ngrams.isEmpty()) {
                        weakTerms.addAll(ngrams);
                    }
                }
            }

            expandedPass = true;
            for (Iterator i = weakTerms.iterator(); i.hasNext();) {
                final String term = (String)i.next();
                highlighted = highlightTerm(highlighted, term);

                // Stops after the first n-gram term that matches at least once, so at most one
                // n-gram is marked per call.
                if (matchCount > 0) {
                    break;
                }
            }
        }

        return highlighted;
    }

    /**
     * Copies html one character at a time and tracks whether it is inside a tag, so tag names and
     * attributes are never matched. Text is compared case-insensitively against term, which must
     * already be lowercase. Example: term ab on <b>Ab</b> gives <b><mark>Ab</mark></b>.
     */
    private String highlightTerm(String html, String term) {
        char c;
        StringBuilder highlighted = new StringBuilder();
        boolean htmlTag = false;
        for (int idx = 0; idx < html.length(); ++idx) {
            c = html.charAt(idx);
            if (c == '<') {
                htmlTag = true;
                highlighted.append(c);
            } else if (c == '>') {
                htmlTag = false;
                highlighted.append(c);
            } else if (htmlTag) {
                highlighted.append(c);
            } else if (term.charAt(0) == Character.toLowerCase(c) &&
                    idx + term.length() < html.length() + 1) {
                final String substring = html.substring(idx, idx + term.length());
                if (term.equals(substring.toLowerCase())) {
                    if (expandedPass) {
                        highlighted.append("<mark class=\"weak\">").append(substring).append("</mark>");
                    } else {
                        highlighted.append("<mark>").append(substring).append("</mark>");
                    }
                    matchCount++;
                    // Skips past the matched characters; the loop's own increment covers the last
                    // one.
                    idx += term.length() - 1;
                } else {
                    highlighted.append(c);
                }
            } else {
                highlighted.append(c);
            }
        }

        return highlighted.toString();
    }
}
