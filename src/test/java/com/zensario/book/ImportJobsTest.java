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
 * Imports, behind the licence: chapters copied from another book or made from a Word file; a book
 * file is refused, since importing it needs a licence that the tests do not have.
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
        return WebAppFixture.query("SELECT COUNT(*) FROM R_CHAPTER WHERE R_BOOK_ID = ?", book);
    }

    @Test
    void chaptersAreImportedFromAnotherBook() throws Exception
    {
        String[] source = BookTestData.bookWithText("Source", "Borrowed words.");
        String[] target = BookTestData.bookWithText("Target", "Own words.");
        ok(WebAppFixture.get("/r/import_chapter/load/" + target[0]));
        assertTrue(ok(WebAppFixture.get("/r/import_chapter/display_chapters/" + source[0])).contains("Source chapter"));
        ok(WebAppFixture.post("/r/import_chapter/import_chapters/" + target[0], "chapter_id", source[1], "import_mode", "by_copy"));
        assertEquals("2", chapters(target[0]));
    }

    @Test
    void aWordFileBecomesAChapterAndABookFileNeedsALicence() throws Exception
    {
        String[] book = BookTestData.bookWithText("Draft", "Text.");
        ok(WebAppFixture.get("/r/import_book"));
        String books = WebAppFixture.query("SELECT COUNT(*) FROM R_BOOK WHERE R_TYPE <> ?", "none");
        HttpResponse<byte[]> exported = WebAppFixture.download("/r/export_book/export?book=" + book[0]);
        assertEquals(200, exported.statusCode());
        WebAppFixture.upload("/r/import_book/upload/u1", "book.zip", exported.body());
        assertEquals(books, WebAppFixture.query("SELECT COUNT(*) FROM R_BOOK WHERE R_TYPE <> ?", "none"));

        ok(WebAppFixture.get("/r/import_chapter_from_file/load/" + book[0]));
        WebAppFixture.upload("/r/import_chapter_from_file/upload/" + book[0] + "/u2", "chapter.docx",
                zip("word/document.xml", "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
                        + "<w:body><w:p><w:r><w:t>Imported</w:t></w:r></w:p></w:body></w:document>"));
        assertEquals("2", chapters(book[0]));
        assertEquals("1", WebAppFixture.query("SELECT COUNT(*) FROM R_CHAPTER_ELEMENT WHERE R_CONTENT LIKE ?", "%Imported%"));
    }

    private static byte[] zip(String name, String content) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes))
        {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
