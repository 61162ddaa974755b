/*
 * Builds one book, one chapter and one paragraph at start, saves the paragraph a first time and
 * then rewrites it, and takes a time before and a time between the two saves. The tests then ask
 * the revision, chapter revision, element revision, differ and editor revision pages about that
 * history. The ids and times are static, so every test reads the same data. Each test that
 * restores the first text saves the second text again, so the next test finds the same current
 * content. Only the reset carries an order, the highest, so it runs after the others.
 */
package com.zensario.revision;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.book.BookApplicationLoader;
import com.zensario.book.domain.DocumentType;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import java.net.http.HttpResponse;
import java.sql.Timestamp;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Behind the licence: the revision pages of a chapter whose one paragraph is written, then
 * rewritten, in the editor, as the revision and editor scripts call them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RevisionJobsTest
{
    /**
     * Set once in start and read by every test.
     */
    private static String bookId;
    private static String chapterId;
    private static String elementId;
    /**
     * beforeWriting lies before the first save and afterWriting between the first save and the
     * rewrite. The pages take both as times in milliseconds.
     */
    private static long beforeWriting;
    private static long afterWriting;

    @BeforeAll
    static void start() throws Exception
    {
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
        bookId = WebAppFixture.createBook(DocumentType.BOOK, "Revised");
        WebAppFixture.post("/r/chapter/create/" + bookId, "chapter[title]", "One", "chapter[type]", "CHAPTER");
        chapterId = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_BOOK_ID = ?", bookId);
        // The time is taken with a pause on each side, so no save can share it.
        beforeWriting = pause();
        // A save without an id inserts a new paragraph. The chapter's one element is then found by
        // its chapter id.
        WebAppFixture.post("/r/editor/save", "chapter_id", chapterId, "type", "normal", "content", "First text");
        elementId = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE R_CHAPTER_ID = ?", chapterId);
        afterWriting = pause();
        // The rewrite comes after afterWriting, so the current content is Second text, while the
        // content at afterWriting is First text.
        rewrite("Second text");
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    /**
     * Sleeps 50 ms before and after reading the clock, so the returned time lies at least 50 ms
     * from any save made just before or just after it. A revision stamped close to it cannot then
     * fall on the wrong side.
     */
    private static long pause() throws InterruptedException
    {
        Thread.sleep(50);
        long now = System.currentTimeMillis();
        Thread.sleep(50);
        return now;
    }

    /**
     * Reads the element's current version and posts it with the element's id, so the save updates
     * that paragraph instead of adding one.
     */
    private static void rewrite(String content) throws Exception
    {
        String version = WebAppFixture.query("SELECT R_VERSION FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", elementId);
        WebAppFixture.post("/r/editor/save", "id", elementId, "chapter_id", chapterId, "version", version,
                "type", "normal", "content", content);
    }

    /**
     * R_CONTENT is cast to VARCHAR so that the query gives the paragraph back as a plain string.
     */
    private static String content() throws Exception
    {
        return WebAppFixture.query("SELECT CAST(R_CONTENT AS VARCHAR(4000)) FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", elementId);
    }

    /**
     * Sends a GET and returns what WebAppFixture.ok gives for the response, which the callers
     * search as the page text.
     */
    private static String ok(String path) throws Exception
    {
        return WebAppFixture.ok(WebAppFixture.get(path));
    }

    @Test
    void revisionPagesOfTheBookAndChapterRender() throws Exception
    {
        ok("/r/revision/load/" + bookId);
        ok("/r/revision/timeline/" + chapterId);
        ok("/r/revision/chapter_view/" + chapterId + "/" + afterWriting);
        long now = System.currentTimeMillis();
        // The diff page writes the second time it was given into a data-time2 attribute.
        assertTrue(ok("/r/revision/diff/" + chapterId + "/" + afterWriting + "/" + now).contains("data-time2=\"" + now + "\""));
        // the compare time is chosen by half hours, named by the message bundle
        assertTrue(ok("/r/book_revision/load/" + bookId).contains(">23:30</option>"));
        ok("/r/book_revision/diff/" + bookId + "/" + afterWriting);
    }

    @Test
    void chapterRevisionsListDiffAndRestoreTheContentOfAnEarlierTime() throws Exception
    {
        ok("/r/chapter_revision/load/" + chapterId);
        ok("/r/chapter_revision/timeline/" + chapterId);
        // the changes of the chapter's paragraphs: none before they were written; since then their
        // insert, besides the latest change, which is the current revision
        assertTrue(ok("/r/chapter_revision/detail/" + chapterId + "/0/" + beforeWriting).contains("No revision"));
        // The range may end at current_time in place of a number of milliseconds.
        assertTrue(ok("/r/chapter_revision/detail/" + chapterId + "/" + beforeWriting + "/current_time").contains("Insert revision"));
        String view = ok("/r/chapter_revision/view/" + chapterId + "/" + afterWriting);
        assertTrue(view.contains("First text"), view);
        ok("/r/chapter_revision/diff/" + chapterId + "/" + afterWriting + "/" + System.currentTimeMillis());
        assertEquals("Second text", content());

        // Restoring to afterWriting brings back the content between the two saves. The rewrite
        // after it returns the paragraph to Second text for the tests that follow.
        WebAppFixture.post("/r/chapter_revision/restore", "chapter_id", chapterId, "time_in_mills", String.valueOf(afterWriting));
        assertEquals("First text", content());
        rewrite("Second text");
    }

    @Test
    void elementRevisionsListDiffAndRestore() throws Exception
    {
        ok("/r/element_revision/load/" + elementId);
        // An unknown element id answers 404.
        assertEquals(404, WebAppFixture.get("/r/element_revision/load/unknown").statusCode());
        ok("/r/element_revision/timeline/" + chapterId);
        ok("/r/element_revision/detail/" + chapterId + "/" + beforeWriting + "/current_time");
        ok("/r/element_revision/view/" + chapterId + "/" + afterWriting);
        ok("/r/element_revision/diff/" + chapterId + "/" + afterWriting + "/" + System.currentTimeMillis());

        WebAppFixture.post("/r/element_revision/restore", "chapter_id", chapterId, "time_in_mills", String.valueOf(afterWriting));
        assertEquals("First text", content());
        rewrite("Second text");
    }

    @Test
    void differRedirectsToTheChapterDiffAndDiffsAnElement() throws Exception
    {
        long end = System.currentTimeMillis();
        HttpResponse<String> chapter = WebAppFixture.get("/r/differ/diff_chapter/" + chapterId + "/" + beforeWriting + "/" + end);
        // The Location header may hold a full URL, so the scheme and host are cut off and only the
        // path is compared.
        assertEquals("/r/revision/diff/" + chapterId + "/" + beforeWriting + "/" + end,
                chapter.headers().firstValue("Location").orElseThrow().replaceFirst("^https?://[^/]+", ""));

        // the end moves on to the last revision after it: the rewrite, not the given time
        String point = WebAppFixture.get("/r/differ/diff_chapter_point/" + chapterId + "/" + beforeWriting + "/" + afterWriting)
                .headers().firstValue("Location").orElseThrow();
        // The moved end is the last path segment of the Location. It must lie after afterWriting,
        // since the rewrite came later, and before the present.
        long movedEnd = Long.parseLong(point.substring(point.lastIndexOf('/') + 1));
        assertTrue(movedEnd > afterWriting && movedEnd < System.currentTimeMillis(), point);

        String diff = ok("/r/differ/diff_element/" + elementId + "/" + afterWriting + "/" + System.currentTimeMillis());
        assertTrue(diff.contains("First") && diff.contains("Second") && diff.contains("diffrence_exist"), diff);
        // one time against itself is the same; before the element was written it is added
        assertTrue(ok("/r/differ/diff_element/" + elementId + "/" + afterWriting + "/" + afterWriting).contains("equal_both"));
        diff = ok("/r/differ/diff_element/" + elementId + "/" + beforeWriting + "/current_time");
        // Whitespace is removed first. The pattern then requires the class and the word Second
        // with no slash between them, that is, with no closing tag in between.
        assertTrue(diff.contains("diffrence_empty'><div class='element empty'>")
                && diff.replaceAll("\\s", "").matches(".*diffrence_exist'>[^/]*Second.*"), diff);
    }

    @Test
    void editorRevisionsOfAnElementListShowAndRestore() throws Exception
    {
        ok("/r/editor_revision/get_count_list_of_element_revision/" + elementId);
        ok("/r/editor_revision/get_detail_list_of_element_revision/" + elementId + "/" + beforeWriting + "/current_time");
        String created = WebAppFixture.query("SELECT MIN(R_CREATE_TIME) FROM R_CHAPTER_ELEMENT_R WHERE R_CHAPTER_ELEMENT_ID = ?", elementId);
        // Timestamp.valueOf reads the timestamp text the query returns. Its millisecond value
        // names the element's first revision in the editor revision paths.
        long firstRevision = Timestamp.valueOf(created).getTime();
        ok("/r/editor_revision/get_element_revision/" + elementId + "/" + firstRevision);

        ok("/r/editor_revision/restore_element_revision/" + elementId + "/" + firstRevision);
        assertEquals("First text", content());
        rewrite("Second text");
    }

    @Test
    void aRemovedElementIsListedAndRestored() throws Exception
    {
        // A second paragraph is added and then removed, so the chapter has a removed element to
        // list. Its id is found by its text.
        WebAppFixture.post("/r/editor/save", "chapter_id", chapterId, "previous_id", elementId, "type", "normal", "content", "Doomed text");
        String doomed = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE CAST(R_CONTENT AS VARCHAR(4000)) = ?", "Doomed text");
        WebAppFixture.post("/r/editor/remove", "id", doomed, "previous_id", elementId);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE CAST(R_CONTENT AS VARCHAR(4000)) = ?", "Doomed text"));

        assertTrue(ok("/r/editor_revision/get_count_list_of_removed_element/" + chapterId).length() > 0);
        String removed = ok("/r/editor_revision/get_detail_list_of_removed_element/" + chapterId + "/" + beforeWriting + "/current_time");
        assertTrue(removed.contains("Doomed text"), removed);
        // the list names the removed element's revision, as the page's script passes it on
        String revision = removed.replaceFirst("(?s).*<li id=\"([^\"]+)\".*", "$1");
        assertTrue(ok("/r/editor_revision/get_removed_element/" + revision).contains("Doomed"));

        // The restore posts the revision id with its neighbours, and a row with the removed text
        // exists again afterwards.
        WebAppFixture.ok(WebAppFixture.post("/r/editor_revision/restore_removed_element", "id", revision, "previous_id", elementId, "next_id", ""));
        assertNotNull(WebAppFixture.query("SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE CAST(R_CONTENT AS VARCHAR(4000)) = ?", "Doomed text"));
    }

    /** Last: the reset drops the history that the other tests read. */
    @Test
    @Order(Integer.MAX_VALUE)
    void resettingAllRevisionsRunsAsAProgressTask() throws Exception
    {
        ok("/r/revision_reset/load");
        ok("/r/revision/page");
        ok("/r/revision_reset/reset_all/all");
        // The reset's progress comes in the X-JSON header, which must contain 100 by now.
        HttpResponse<String> progress = WebAppFixture.get("/r/revision/monitor_progress/all");
        assertTrue(progress.headers().firstValue("X-JSON").orElseThrow().contains("100"), progress.headers().toString());
        // A second reset call with another task name also answers.
        ok("/r/revision/reset_all/again");
        // The reset leaves the current content as it was: the paragraph still reads Second text.
        assertEquals("Second text", content());
    }
}
