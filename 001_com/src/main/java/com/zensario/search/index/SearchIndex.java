/*
 * Builds and queries a substring index over a set of documents. index() strips markup from the
 * text, tokenizes it and counts each distinct token. It then inserts every suffix of two or more
 * characters into one shared trie with that count, so a query of two or more characters matches
 * any token that contains it. search() lowercases the query and walks the same trie.
 */
package com.zensario.search.index;

import com.zensario.json.JsonObject;
import com.zensario.search.HtmlTextExtractor;
import com.zensario.search.IndexToken;
import com.zensario.search.TextTokenizer;

import java.util.HashMap;
import java.util.Map;

public final class SearchIndex {
    private HtmlTextExtractor analyzer = new HtmlTextExtractor();

    private TrieNode trie;

    public SearchIndex() {
        trie = new TrieNode();
    }

    public final JsonObject search(String search) {
        return trie.search(search.toLowerCase());
    }

    public final void index(IndexDocument document, String text) {
        text = analyzer.extract(text);

        // Counts are kept per call, so the stored score is a token's frequency in this one
        // document only.
        Map<String, TokenCount> tokens = new HashMap<>();

        TextTokenizer tokenizer = new TextTokenizer();

        for (IndexToken token : tokenizer.tokenize(text)) {
            String name = token.getName();

            TokenCount tokenCount = tokens.get(name);

            if (tokenCount == null) {
                tokenCount = new TokenCount(name);
                tokens.put(name, tokenCount);
            }

            tokenCount.increment();
        }

        tokens.values().forEach(count -> {
            String term = count.getName();
            int c = count.getCount();

            // index every suffix longer than one character
            for (int i = 0; i < term.length(); i++) {
                String subterm = term.substring(i);

                // The final one-character suffix is skipped. For example, the token "cats" counted
                // 3 times inserts "cats", "ats" and "ts", each with score 3.
                if (subterm.length() <= 1) {
                    continue;
                }

                trie.insert(document, term.substring(i), c);
            }
        });
    }

    public final JsonObject toJson() {
        return trie.toJson();
    }

    /**
     * The registry calls this before reindexing an updated task, so the old suffixes of that id do
     * not linger.
     */
    public final void remove(String documentId) {
        trie.remove(documentId);
    }
}
