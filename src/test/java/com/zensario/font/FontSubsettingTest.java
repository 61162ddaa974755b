/*
 * Copies a TrueType font bundled in PDFBox's resources to a temporary folder, opens it with
 * FontFile, and checks its name, width measuring, subsetting and character lookup. The subset
 * bytes are parsed back with fontbox and compared glyph by glyph with the full font.
 */
package com.zensario.font;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What a PDF embeds of a TrueType font: the outlines of the characters it shows, with glyph numbers kept. */
class FontSubsettingTest
{
    /**
     * JUnit creates this folder for the test and removes it afterwards.
     */
    @TempDir
    Path folder;

    @Test
    void subsetKeepsOnlyTheUsedOutlinesAndTheGlyphNumbers() throws Exception
    {
        File file = folder.resolve("LiberationSans-Regular.ttf").toFile();
        try (InputStream in = FontSubsettingTest.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf"))
        {
            // FontFile is given a File, so the resource stream is first copied to disk.
            Files.copy(in, file.toPath());
        }
        try (FontFile font = new FontFile(file))
        {
            assertEquals("LiberationSans", font.getName());
            assertTrue(font.measureString("W", 1) > font.measureString("i", 1));
            byte[] subset = font.subsetBytes(Set.of((int) 'A', (int) 'g'));
            // A subset for two characters must be under a quarter of the full file's size.
            assertTrue(subset.length < file.length() / 4, subset.length + " of " + file.length());

            TrueTypeFont original = new TTFParser().parse(file);
            // The subset is parsed in embedded mode, the way a font inside a PDF is read.
            TrueTypeFont embedded = new TTFParser(true).parse(new ByteArrayInputStream(subset));
            // An unchanged glyph count means glyph numbers still address the same characters.
            assertEquals(original.getNumberOfGlyphs(), embedded.getNumberOfGlyphs());
            int a = original.nameToGID("A");
            int z = original.nameToGID("Z");
            assertEquals(original.getGlyph().getGlyph(a).getNumberOfContours(), embedded.getGlyph().getGlyph(a).getNumberOfContours());
            assertTrue(embedded.getGlyph().getGlyph(original.nameToGID("g")).getNumberOfContours() > 0);
            // Z is not in the subset, so its outline is either absent or has no contours.
            assertTrue(embedded.getGlyph().getGlyph(z) == null || embedded.getGlyph().getGlyph(z).getNumberOfContours() == 0);
            // This code point has no glyph in the font.
            assertFalse(font.hasCharacter(0x4E00));
        }
    }
}
