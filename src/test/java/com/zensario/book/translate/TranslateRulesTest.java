package com.zensario.book.translate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The rules machine translation rests on: a block of text is cut into sentences, and a sentence
 * takes the translation of the first memory that matches it exactly or closely enough.
 */
class TranslateRulesTest
{
    private static List<String> sentences(String text)
    {
        return new SentenceBlock(text).split().stream().map(Segment::getText).collect(Collectors.toList());
    }

    private static TranslateMemory memory(String source, String target)
    {
        TranslateMemory memory = new TranslateMemory();
        memory.setSource(source);
        memory.setTarget(target);
        return memory;
    }

    @Test
    void sentencesEndAtAStopFollowedByASpace()
    {
        assertEquals(List.of("Hi.", "Go!", "Why?", "no"), sentences("Hi. Go! Why? no"));
        assertEquals(List.of("It is 3.5 m long."), sentences("It is 3.5 m long."));
        assertEquals(List.of(), sentences(""));
    }

    @Test
    void aSentenceTakesTheFirstExactOrSimilarMemory()
    {
        List<TranslateMemory> memories = List.of(memory("The cat sleeps.", "Die Katze schläft."),
                memory("The dog runs fast.", "Der Hund rennt schnell."));
        assertEquals("Der Hund rennt schnell.", new TranslationMatcher("The dog runs fast.", memories, 100).findTarget());
        assertNull(new TranslationMatcher("The dog runs fast!", memories, 100).findTarget());
        assertEquals("Der Hund rennt schnell.", new TranslationMatcher("The dog runs fast!", memories, 80).findTarget());
        assertNull(new TranslationMatcher("Nothing like it at all", memories, 80).findTarget());
        // characters that HTML escapes count as themselves: two quotes changed of forty characters
        assertEquals("Er sagte ja dazu.", new TranslationMatcher("He said 'yes' to it.",
                List.of(memory("He said \"yes\" to it.", "Er sagte ja dazu.")), 80).findTarget());
    }
}
