/*
 * Tests memos against one server started for the class, with a single memo document named Notes
 * created once and shared through the static book field. memo() makes a new memo and pulls its id
 * from the JSON reply. Each test builds its URLs from /r/memo/<action>/<book>/<memo>. The revision
 * test relies on wall-clock time: it records a moment between two saves and asks for the memo as
 * it stood then.
 */
package com.zensario.memo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.book.BookApplicationLoader;
import com.zensario.book.domain.DocumentType;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Memos of a document's owner, behind the licence: made, edited, read back at a revision,
 * restored and removed, as the memo page's script calls /r/memo.
 */
class MemoJobsTest
{
    /**
     * Id of the shared memo document, set once in start before any test runs.
     */
    private static String book;

    @BeforeAll
    static void start() throws Exception
    {
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
        book = WebAppFixture.createBook(DocumentType.MEMO, "Notes");
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    static String memo() throws Exception
    {
        String json = WebAppFixture.post("/r/memo/create/" + book).body();
        // The pattern allows whitespace around the colon and takes the quoted value of the first
        // "id" key.
        Matcher id = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]+)\"").matcher(json);
        assertTrue(id.find(), json);
        return id.group(1);
    }

    @Test
    void aMemoIsWrittenRestoredToAnEarlierRevisionAndRemoved() throws Exception
    {
        String memo = memo();
        // %s is filled with the action name, so one pattern serves every memo request.
        String base = "/r/memo/%s/" + book + "/" + memo;
        WebAppFixture.post(String.format(base, "update"), "title", "Plan", "content", "<p>first draft</p>");
        // The sleeps on both sides of the timestamp keep it strictly after the first save and
        // before the second, even with a coarse clock.
        Thread.sleep(300);
        long between = System.currentTimeMillis();
        Thread.sleep(300);
        WebAppFixture.post(String.format(base, "update"), "title", "Plan", "content", "<p>second draft</p>");
        assertTrue(WebAppFixture.get(String.format(base, "get")).body().contains("second draft"));
        // Asking for the revision at the recorded moment returns the first draft.
        String earlier = WebAppFixture.get(String.format(base, "get_revision") + "/" + between).body();
        assertTrue(earlier.contains("first draft"), earlier);
        assertEquals(200, WebAppFixture.get(String.format(base, "get_revisions")).statusCode());
        // Only the status of the revision list and details requests is checked.
        assertEquals(200, WebAppFixture.get(String.format(base, "get_revision_details") + "/0/current_time").statusCode());
        assertTrue(WebAppFixture.get("/r/memo/edit/" + book).body().contains("Plan"));

        // Restoring to the recorded moment brings back the first draft while the title stays Plan.
        WebAppFixture.post(String.format(base, "restore") + "/" + between);
        String restored = WebAppFixture.get(String.format(base, "get")).body();
        assertTrue(restored.contains("first draft") && restored.contains("Plan"), restored);

        WebAppFixture.post(String.format(base, "remove"));
        // Once the memo is removed, its title is gone from the edit page.
        assertFalse(WebAppFixture.get("/r/memo/edit/" + book).body().contains("Plan"));
    }

    @Test
    void onlyMarkupThatMemosKeepIsStored() throws Exception
    {
        String memo = memo();
        String base = "/r/memo/%s/" + book + "/" + memo;
        String content = WebAppFixture.post(String.format(base, "update"), "title", "Kept",
                "content", "<p>a <b>bold</b> <span style='x'>plain</span> word</p><script>alert(1)</script>").body();
        // JSON escaping writes the closing tag as <\/b>; the b tags are kept, and the span loses
        // its tags but keeps its text.
        assertTrue(content.contains("<b>bold<\\/b>") && content.contains("plain"), content);
        // Neither span nor script markup may remain in the stored content.
        assertFalse(content.contains("span") || content.contains("script"), content);
        // Text before the first paragraph is kept along with the paragraph itself.
        content = WebAppFixture.post(String.format(base, "update"), "title", "Mixed", "content", "Intro line<p>Body</p>").body();
        assertTrue(content.contains("Intro line") && content.contains("Body"), content);
    }

    @Test
    void theMemoDocumentsPageOpensItsBoard() throws Exception
    {
        // The document's view page shows its title and links to the memo board.
        String page = WebAppFixture.get("/r/book/view/" + book).body();
        assertTrue(page.contains("Notes") && page.contains("/r/memo/edit/" + book), page);
    }
}
