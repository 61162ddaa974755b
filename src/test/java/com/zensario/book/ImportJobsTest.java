/*
 * Checks imports through the book pages: chapters copied between books, a book exported and
 * uploaded back, and Word files turned into a chapter or a new book. One application, started once
 * for the class, serves all tests. Each test builds its books with BookTestData, whose returned
 * array is used here as book id first and chapter id second. Word files are built in memory by
 * docx and uploaded. Results are checked by counting or reading rows, with counts compared as
 * strings.
 */
package com.zensario.book;

import static com.zensario.WebAppFixture.ok;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import java.io.ByteArrayOutputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Imports, behind the licence: a book exported by this program, chapters copied from another book
 * or made from a Word file.
 */
class ImportJobsTest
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

    private static String chapters(String book) throws Exception
    {
        // Returns the chapter count as the text the query gives, which callers compare with
        // strings such as 2.
        return WebAppFixture.query("SELECT COUNT(*) FROM R_CHAPTER WHERE R_BOOK_ID = ?", book);
    }

    @Test
    void chaptersAreImportedFromAnotherBook() throws Exception
    {
        String[] source = BookTestData.bookWithText("Source", "Borrowed words.");
        String[] target = BookTestData.bookWithText("Target", "Own words.");
        ok(WebAppFixture.get("/r/import_chapter/load/" + target[0]));
        assertTrue(ok(WebAppFixture.get("/r/import_chapter/display_chapters/" + source[0])).contains("Source chapter"));
        // The chosen source chapter is copied into the target, so the target ends with its own
        // chapter plus the copy, two in all.
        ok(WebAppFixture.post("/r/import_chapter/import_chapters/" + target[0], "chapter_id", source[1], "import_mode", "by_copy"));
        assertEquals("2", chapters(target[0]));
    }

    @Test
    void anExportedBookIsImportedAndAWordFileBecomesAChapter() throws Exception
    {
        String[] book = BookTestData.bookWithText("Draft", "Words that travel.");
        ok(WebAppFixture.get("/r/import_book"));
        // The export is fetched as raw bytes so it can be uploaded unchanged as book.zip. The id
        // u1 in the upload path is the one monitor_progress then reads.
        HttpResponse<byte[]> exported = WebAppFixture.download("/r/export_book/export?book=" + book[0]);
        assertEquals(200, exported.statusCode());
        ok(WebAppFixture.upload("/r/import_book/upload/u1", "book.zip", exported.body()));
        ok(WebAppFixture.get("/r/import_book/monitor_progress/u1"));
        // The import makes a second book with the same title and a second copy of the text, so
        // both counts are 2.
        assertEquals("2", WebAppFixture.query("SELECT COUNT(*) FROM R_BOOK WHERE R_TITLE = ?", "Draft"));
        assertEquals("2", WebAppFixture.query("SELECT COUNT(*) FROM R_CHAPTER_ELEMENT WHERE R_CONTENT LIKE ?", "%Words that travel.%"));

        ok(WebAppFixture.get("/r/import_chapter_from_file/load/" + book[0]));
        // The upload response is not passed through ok. The check is the chapter count: the book's
        // own chapter plus the imported one.
        WebAppFixture.upload("/r/import_chapter_from_file/upload/" + book[0] + "/u2", "chapter.docx",
                docx("<w:p><w:r><w:t>Imported</w:t></w:r></w:p>"));
        assertEquals("2", chapters(book[0]));
        assertEquals("1", WebAppFixture.query("SELECT COUNT(*) FROM R_CHAPTER_ELEMENT WHERE R_CONTENT LIKE ?", "%Imported%"));
    }

    @Test
    void textHoldingTheEndOfACdataSectionIsExportedAndImportedWhole() throws Exception
    {
        // The text a[b[0]]>1 holds ]]>, the sequence that ends an XML CDATA section. After the
        // round trip, the original and the imported element must both hold the whole text.
        String[] book = BookTestData.bookWithText("Code", "if (a[b[0]]>1) stop();");
        ok(WebAppFixture.get("/r/import_book"));
        ok(WebAppFixture.upload("/r/import_book/upload/u4", "book.zip", WebAppFixture.download("/r/export_book/export?book=" + book[0]).body()));
        ok(WebAppFixture.get("/r/import_book/monitor_progress/u4"));
        assertEquals("2", WebAppFixture.query("SELECT COUNT(*) FROM R_CHAPTER_ELEMENT WHERE R_CONTENT LIKE ?", "%if (a[b[0]]>1) stop();%"));
    }

    @Test
    void aWordTableWhoseColumnsHaveNoWidthIsImported() throws Exception
    {
        String[] book = BookTestData.bookWithText("Prices", "A list of prices.");
        // The gridCol elements carry no width attribute, yet the import must still yield a chapter
        // holding the second cell's text.
        WebAppFixture.upload("/r/import_chapter_from_file/upload/" + book[0] + "/u4", "prices.docx",
                docx("<w:tbl><w:tblGrid><w:gridCol/><w:gridCol/></w:tblGrid><w:tr><w:tc><w:p><w:r><w:t>Tea</w:t></w:r></w:p></w:tc>"
                        + "<w:tc><w:p><w:r><w:t>Two pence</w:t></w:r></w:p></w:tc></w:tr></w:tbl>"));
        assertEquals("2", chapters(book[0]));
        assertEquals("1", WebAppFixture.query("SELECT COUNT(*) FROM R_CHAPTER_ELEMENT WHERE R_CONTENT LIKE ?", "%Two pence%"));
    }

    @Test
    void aWordFileBecomesANewBook() throws Exception
    {
        ok(WebAppFixture.get("/r/import_chapter_from_file/load2"));
        // The upload goes under TEMP_BOOK_IMPORT, and the parsed file is then read back through
        // get_temp with no book yet. The body holds a paragraph, an image, and headings styled
        // Heading3 then Heading1.
        WebAppFixture.upload("/r/import_chapter_from_file/upload/TEMP_BOOK_IMPORT/u3", "novel.docx",
                docx("<w:p><w:r><w:t>Once upon a time</w:t></w:r></w:p><w:p><w:r><w:drawing><a:graphic><a:blip r:embed=\"rId1\"/>"
                        + "</a:graphic></w:drawing></w:r></w:p>"
                        + "<w:p><w:pPr><w:pStyle w:val=\"Heading3\"/></w:pPr><w:r><w:t>Piers</w:t></w:r></w:p>"
                        + "<w:p><w:pPr><w:pStyle w:val=\"Heading1\"/></w:pPr><w:r><w:t>Lighthouses</w:t></w:r></w:p>", "media/image1.png"));
        String panel = ok(WebAppFixture.get("/r/import_chapter_from_file/get_temp"));
        // Group 1 captures the temporary file's id, which save and monitor_progress then take.
        java.util.regex.Matcher file = java.util.regex.Pattern.compile("data-file-id=\"([^\"]+)\"").matcher(panel);
        assertTrue(file.find() && panel.contains("Once upon a time"), panel);
        java.util.regex.Matcher image = java.util.regex.Pattern.compile("/r/import_chapter_from_file/get_temp_image/[0-9a-zA-Z]+").matcher(panel);
        assertTrue(image.find(), panel);
        // 0x89 is the first byte of the PNG signature, so the link serves the PNG that docx
        // embedded.
        assertEquals((byte) 0x89, WebAppFixture.download(image.group()).body()[0]);
        // Saving makes a BOOK titled Novel whose single chapter, titled Beginning, starts at
        // position 0 of the file.
        ok(WebAppFixture.post("/r/import_chapter_from_file/save", "file", file.group(1), "title", "Novel", "type", "BOOK",
                "language", "en", "chapter_titles", "Beginning", "chapter_positions", "0"));
        ok(WebAppFixture.get("/r/import_chapter_from_file/monitor_progress/" + file.group(1)));
        String book = WebAppFixture.query("SELECT R_ID FROM R_BOOK WHERE R_TITLE = ?", "Novel");
        // The pattern has no wildcards, so the element must hold exactly Once upon a time, and its
        // chapter must belong to the new book.
        String chapter = WebAppFixture.query("SELECT R_CHAPTER_ID FROM R_CHAPTER_ELEMENT WHERE R_CONTENT LIKE ?", "Once upon a time");
        assertEquals(book, WebAppFixture.query("SELECT R_BOOK_ID FROM R_CHAPTER WHERE R_ID = ?", chapter));
        assertEquals("Beginning", WebAppFixture.query("SELECT R_TITLE FROM R_CHAPTER WHERE R_ID = ?", chapter));
        // the first heading becomes a level-one heading, and a later one above it stays level one
        assertEquals("heading1", WebAppFixture.query("SELECT R_TYPE FROM R_CHAPTER_ELEMENT WHERE R_CONTENT LIKE ?", "%Piers%"));
        assertEquals("heading1", WebAppFixture.query("SELECT R_TYPE FROM R_CHAPTER_ELEMENT WHERE R_CONTENT LIKE ?", "%Lighthouses%"));
    }

    /**
     * A Word file with the given body and the heading styles Heading1 and Heading3; an image target adds a PNG that the
     * body's relation rId1 names.
     */
    private static byte[] docx(String body, String... image) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes))
        {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(("<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\" "
                    + "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
                    + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"><w:body>" + body
                    + "</w:body></w:document>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("word/styles.xml"));
            zip.write(("<w:styles xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
                    + "<w:style w:type=\"paragraph\" w:styleId=\"Heading1\"><w:name w:val=\"heading 1\"/></w:style>"
                    + "<w:style w:type=\"paragraph\" w:styleId=\"Heading3\"><w:name w:val=\"heading 3\"/></w:style>"
                    + "</w:styles>").getBytes(StandardCharsets.UTF_8));
            // Each target writes the same rels entry name, and ZipOutputStream rejects a second
            // entry with one name, so at most one target may be passed.
            for (String target : image)
            {
                zip.putNextEntry(new ZipEntry("word/_rels/document.xml.rels"));
                zip.write(("<Relationships><Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/"
                        + "relationships/image\" Target=\"" + target + "\"/></Relationships>").getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("word/" + target));
                // A 2 by 2 RGB image is written as PNG straight into the entry named by the
                // target.
                javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", zip);
            }
        }
        // The bytes are read only after the try has closed the zip, which writes the archive's
        // central directory. Read any earlier, the archive would be incomplete.
        return bytes.toByteArray();
    }
}
