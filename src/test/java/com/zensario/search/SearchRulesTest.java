/*
 * Checks the search building blocks without a server. TextTokenizer turns text into lowercased
 * index tokens, KeywordParser turns a query string into the keywords to look for, and SearchIndex
 * keeps documents in memory and maps a word to the ids that hold it. Each test builds what it
 * uses, so no state passes between tests.
 */
package com.zensario.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.json.JsonObject;
import com.zensario.search.index.IndexDocument;
import com.zensario.search.index.SearchIndex;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The rules that search rests on: how text is cut into index tokens, how a query is parsed into
 * keywords, and how the in-memory index of /r/search_test finds a word or part of one.
 */
class SearchRulesTest
{
    /**
     * Keeps only each token's name, in order, so whole lists can be compared.
     */
    private static List<String> tokens(String text)
    {
        return new TextTokenizer().tokenize(text).stream().map(IndexToken::getName).collect(Collectors.toList());
    }

    @Test
    void tokensSplitWhereTheCharacterTypeChangesAndDropSymbols()
    {
        // The names are lowercased. The change from letter to digit splits Chapter12, and the
        // colon, hyphen and exclamation mark vanish.
        assertEquals(List.of("chapter", "12", "rabbit", "hole"), tokens("Chapter12: rabbit-hole!"));
        // The change from Latin letters to Hangul is a split as well.
        assertEquals(List.of("abc", "한글"), tokens("abc한글"));
        assertTrue(tokens("  ... ").isEmpty());
        // Null text gives an empty list and no exception.
        assertTrue(tokens(null).isEmpty());
    }

    @Test
    void koreanParticlesAreStrippedUnlessTheWordIsAnException()
    {
        // a top-priority particle is always cut, a listed one only outside the dictionary's words
        assertEquals(List.of("학교"), tokens("학교에서"));
        assertEquals(List.of("책"), tokens("책을"));
        assertEquals(List.of("결과"), tokens("결과"));
        assertEquals(List.of("가"), tokens("가"));
    }

    @Test
    void queriesDropOperatorsAndExcludedWordsAndKeepPhrases()
    {
        // AND, OR and NOT are dropped, together with the word after - or NOT, and the remaining
        // keywords are lowercased.
        assertEquals(List.of("rabbit", "hole"), KeywordParser.parseKeywords("Rabbit AND hole OR -fox NOT wolf"));
        // A quoted phrase stays one keyword, the + is removed and the trailing period goes.
        assertEquals(List.of("white rabbit", "tea"), KeywordParser.parseKeywords("\"White Rabbit\" +tea."));
        assertEquals(List.of("alice"), KeywordParser.parseKeywords("'alice,"));
        // A query of only spaces is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> KeywordParser.parseKeywords("  "));
    }

    @Test
    void theIndexFindsWordsAndTheirEndingsAndForgetsRemovedDocuments()
    {
        SearchIndex index = new SearchIndex();
        index.index(new IndexDocument("t1"), "<p>The <b>rabbit</b> ran; the rabbit hid.</p>");
        index.index(new IndexDocument("t2"), "A tortoise");

        JsonObject found = index.search("Rabbit");
        assertEquals(1, found.size());
        // The result maps each matching id to a count. t1 has rabbit twice, so it counts 2, and t2
        // is absent.
        assertEquals(2, found.getInt("t1"));
        assertTrue(index.search("bbit").hasKey("t1"));
        assertTrue(index.search("toise").hasKey("t2"));
        assertTrue(index.search("giraffe").isEmpty());

        // After removal the index no longer answers t1 for a word it held.
        index.remove("t1");
        assertFalse(index.search("rabbit").hasKey("t1"));
    }
}
