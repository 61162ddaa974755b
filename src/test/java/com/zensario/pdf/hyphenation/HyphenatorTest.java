/*
 * Checks hyphenation by writing TeX pattern lines to a temporary file, loading a Hyphenator from
 * it and comparing the hyphenated word's text, break count, prefixes and suffixes. Each test loads
 * its own files, so the patterns and exceptions of one test never reach another.
 */
package com.zensario.pdf.hyphenation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Hyphenation as the PDF line builder uses it: TeX patterns from an uploaded file, levels and exceptions. */
class HyphenatorTest
{
    @TempDir
    Path folder;

    /**
     * Joins the lines with newlines, writes them as UTF-8 and builds a Hyphenator from the file.
     * The file name carries the line count, so two loads of three lines reuse and overwrite one
     * file, while a load of one line writes another.
     */
    private Hyphenator load(String... lines) throws Exception
    {
        File file = folder.resolve("patterns" + lines.length + ".tex").toFile();
        Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        return new Hyphenator(file);
    }

    @Test
    void patternsBreakAtOddLevelsAndHigherEvenLevelsForbid() throws Exception
    {
        // The comment line is skipped, and a1b puts an odd level between a and b, the one break in
        // table. That gives prefix ta and suffix ble for break 0. Break 1 lies past the last break
        // and gives an empty prefix rather than failing.
        Hyphenator odd = load("% comment", "1ta", "a1b");
        HyphenatedWord table = odd.hyphenate("table");
        assertEquals("ta-ble", table.toString());
        assertEquals(1, table.count());
        assertEquals("ta", table.prefix(0));
        assertEquals("ble", table.suffix(0));
        assertEquals("", table.prefix(1));

        // 2bl puts the even level 2 before b, higher than the 1 that a1b sets at the same gap, so
        // table keeps no break and prints whole.
        Hyphenator forbidding = load("1ta", "a1b", "2bl");
        assertEquals(0, forbidding.hyphenate("table").count());
        assertEquals("table", forbidding.hyphenate("table").toString());

        // a pattern anchored at the word's end
        assertEquals("ta-ble", load("1ble.").hyphenate("table").toString());
    }

    @Test
    void exceptionsReplaceThePatterns() throws Exception
    {
        Hyphenator hyphenator = load("a1b", "\\hyphenation{", "tab-les", "}");
        assertEquals("tab-les", hyphenator.hyphenate("tables").toString());
        assertEquals("ta-ble", hyphenator.hyphenate("table").toString());

        hyphenator.addException("t-able");
        assertEquals("t-able", hyphenator.hyphenate("table").toString());
    }

    @Test
    void linksAndCapitalsAreNotHyphenated()
    {
        assertFalse(Hyphenator.isHyphenatable("http://example"));
        assertFalse(Hyphenator.isHyphenatable("NASA"));
        assertTrue(Hyphenator.isHyphenatable("table"));
    }
}
