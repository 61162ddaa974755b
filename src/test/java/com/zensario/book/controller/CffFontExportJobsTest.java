/*
 * Uploads an OpenType font with CFF outlines, makes a PDF theme whose normal style writes with it,
 * builds a book's PDF with that theme and inspects the download with PDFBox. The server is started
 * once for the class with the book, visual and drive loaders behind the licence, and stopped after
 * the last test. The test passes only if three things hold: the embedded font program is well
 * under the source's size, glyph ids from the source font still select the same glyphs in the
 * subset, and text extraction returns the characters that were written. Response checks and the
 * download come from the helpers of DesignJobsTest and ExportJobsTest.
 */
package com.zensario.book.controller;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.book.BookApplicationLoader;
import com.zensario.book.BookTestData;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.fontbox.ttf.OTFParser;
import org.apache.fontbox.ttf.OpenTypeFont;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDCIDFontType0;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A PDF whose theme writes with an uploaded OpenType (CFF) font embeds only the glyphs it shows. */
class CffFontExportJobsTest
{
    @BeforeAll
    static void start() throws Exception
    {
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    @Test
    void thePdfEmbedsASubsetOfTheCffFontAndItsTextReadsBack() throws Exception
    {
        byte[] otf;
        // If the resource is not on the classpath, getResourceAsStream returns null and
        // readAllBytes throws a NullPointerException, so the test stops here.
        try (InputStream in = CffFontExportJobsTest.class.getResourceAsStream("/META-INF/resources/webjars/font-awesome/4.7.0/fonts/FontAwesome.otf"))
        {
            otf = in.readAllBytes();
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // The upload page takes a zip, so the font is wrapped as its single entry; closing the
        // ZipOutputStream writes the central directory, which must happen before toByteArray is
        // read.
        try (ZipOutputStream zip = new ZipOutputStream(zipped))
        {
            zip.putNextEntry(new ZipEntry("FontAwesome.otf"));
            zip.write(otf);
        }
        DesignJobsTest.ok(WebAppFixture.upload("/r/font/upload/awesome", "fonts.zip", zipped.toByteArray()));
        String theme = DesignJobsTest.idOf(WebAppFixture.post("/r/theme/create", "theme[name]", "Icons", "theme[type]", "PDF",
                "theme[locale]", "en", "theme[description]", "icons"));
        // The family name set here is what the build later looks up among the uploaded fonts.
        DesignJobsTest.ok(WebAppFixture.post("/r/theme/update_style/" + theme + "/normal", "style_font_family", "FontAwesome"));
        // Three code points, the first and third equal, so the subset needs only two distinct
        // glyphs; element 0 of the returned array is the book id the PDF routes take.
        String[] book = BookTestData.bookWithText("Icon book", "\uf015\uf02d\uf015");
        String form = WebAppFixture.get("/r/pdf/form/" + book[0]).body();
        assertTrue(form.contains(theme), form);
        // The build's response is not checked; a failed build shows up as a non-200 download.
        WebAppFixture.post("/r/pdf/build/" + book[0], "pdf_theme", theme, "pdf_page_layout", "");
        byte[] pdf = ExportJobsTest.downloaded("/r/pdf/download/" + book[0]);
        try (PDDocument document = PDDocument.load(pdf))
        {
            PDType0Font awesome = null;
            // Subset fonts carry a six-letter tag and "+" before the base name, so endsWith is
            // used rather than equals; if several fonts match, the last one seen is kept.
            for (COSName name : document.getPage(0).getResources().getFontNames())
            {
                PDFont font = document.getPage(0).getResources().getFont(name);
                if (font.getName().endsWith("FontAwesome"))
                {
                    // The cast also asserts that the font was embedded as a composite (Type 0)
                    // font, since a simple font would throw ClassCastException here.
                    awesome = (PDType0Font) font;
                }
            }
            assertNotNull(awesome);
            int embedded = awesome.getFontDescriptor().getFontFile3().toByteArray().length;
            // The subset must be under a quarter of the source: a 100,000-byte source allows at
            // most 24,999 embedded bytes.
            assertTrue(embedded < otf.length / 4, embedded + " of " + otf.length);
            // glyph numbers are kept: the shown glyph keeps its outline, another one has none
            OpenTypeFont original = new OTFParser().parse(new ByteArrayInputStream(otf));
            PDCIDFontType0 cff = (PDCIDFontType0) awesome.getDescendantFont();
            assertTrue(!cff.getPath(original.getUnicodeCmapLookup().getGlyphId(0xf015)).getBounds2D().isEmpty());
            // This code point is not in the book text, so its glyph must have been emptied in the
            // subset and its path has empty bounds.
            assertTrue(cff.getPath(original.getUnicodeCmapLookup().getGlyphId(0xf000)).getBounds2D().isEmpty());
            String text = new PDFTextStripper().getText(document);
            // Reading the same three code points back depends on the PDF mapping the glyphs to
            // Unicode.
            assertTrue(text.contains("\uf015\uf02d\uf015"), text);
        }
    }
}
