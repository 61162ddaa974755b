/*
 * Drives the topic document screens over HTTP through the web fixture, then checks the stored rows
 * with direct SQL. One guide document is made once before all tests, and its id is shared as
 * static state. Each test builds its own directories and topics under that guide with the topic
 * helper. Rows stay in the database between tests, so every title is distinct. The fixture must be
 * started before any request and is stopped once after all tests.
 */
package com.zensario.topic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.book.BookApplicationLoader;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Topic documents, behind the licence: directories and topics are made in the topic manager,
 * ordered, read in the topic viewer and removed; and the presentation of a document.
 */
class TopicJobsTest
{
    /**
     * Set once in start and read by every test and by topic(). No test removes it.
     */
    private static String guide;

    @BeforeAll
    static void start() throws Exception
    {
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
        // a topic document is made in its form
        assertTrue(WebAppFixture.get("/r/topic_document/create").body().contains("book[title]"));
        // With a missing header, orElse gives an empty string, so the next assertion fails and
        // shows the value instead of throwing.
        String sendTo = WebAppFixture.post("/r/topic_document/create", "book[title]", "Guide", "book[locale]", "en")
                .headers().firstValue("send_to").orElse("");
        assertTrue(sendTo.startsWith("/r/book/view/"), sendTo);
        // For a header of "/r/book/view/abc", guide becomes "abc".
        guide = sendTo.substring("/r/book/view/".length());
        assertEquals("TOPIC_DOCUMENT", WebAppFixture.query("SELECT R_TYPE FROM R_BOOK WHERE R_ID = ?", guide));
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    /**
     * Loads the create form first and asserts that it rendered, then posts the title, type and
     * parent. The new id is read back by title alone, which is why every call in this class uses a
     * title that no other call uses.
     */
    static String topic(String type, String title, String parent) throws Exception
    {
        String form = WebAppFixture.get("/r/topic_manager/create/" + guide + "/" + type + "/" + parent).body();
        assertTrue(form.contains("chapter[title]"), form);
        WebAppFixture.post("/r/topic_manager/create/" + guide, "chapter[title]", title, "chapter[type]", type, "chapter[parent]", parent);
        return WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_TITLE = ?", title);
    }

    @Test
    void topicsAreMadeInADirectoryOrderedReadAndRemoved() throws Exception
    {
        assertTrue(WebAppFixture.get("/r/topic_document/update/" + guide).body().contains("book[title]"));
        String directory = topic("DIRECTORY", "Basics", "");
        String install = topic("TOPIC", "Install", directory);
        String start = topic("TOPIC", "Start", directory);
        // Only the title is posted. The new title is what the viewer checks below expect.
        WebAppFixture.post("/r/topic_manager/update/" + guide + "/" + install, "chapter[title]", "Installing");

        String read = WebAppFixture.get("/r/topic/get/" + guide + "/" + install).body();
        assertTrue(read.contains("Installing"), read);
        assertTrue(WebAppFixture.get("/r/topic/load/" + guide + "/" + install).body().contains("Installing"));

        // The sort value is turned into trimmed text so it compares as a string with the later
        // query results.
        String before = WebAppFixture.query("SELECT TRIM(CHAR(R_SORT)) FROM R_CHAPTER WHERE R_ID = ?", install);
        WebAppFixture.post("/r/topic_manager/down/" + guide + "/" + install + "/" + start);
        // After moving install down, start holds install's former sort value, which shows the two
        // swapped places.
        assertEquals(before, WebAppFixture.query("SELECT TRIM(CHAR(R_SORT)) FROM R_CHAPTER WHERE R_ID = ?", start));
        // the swap itself, called by its own name, puts them back
        WebAppFixture.post("/r/topic_manager/change_order/" + guide + "/" + install + "/" + start);
        assertEquals(before, WebAppFixture.query("SELECT TRIM(CHAR(R_SORT)) FROM R_CHAPTER WHERE R_ID = ?", install));

        // a directory is removed only when it is empty
        assertTrue(WebAppFixture.post("/r/topic_manager/remove/" + directory).body().contains("message"));
        // The children are removed first, so that the directory is empty when its removal is tried
        // again.
        WebAppFixture.post("/r/topic_manager/remove/" + install);
        WebAppFixture.post("/r/topic_manager/remove/" + start);
        WebAppFixture.post("/r/topic_manager/remove/" + directory);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_ID = ?", directory));
    }

    @Test
    void aTopicIsPastedIntoAnotherDirectoryButADirectoryNotIntoItsOwnChild() throws Exception
    {
        // at the root the explorer's current directory is the document itself
        String from = topic("DIRECTORY", "From", guide);
        String to = topic("DIRECTORY", "To", guide);
        String inner = topic("DIRECTORY", "Inner", from);
        String page = topic("TOPIC", "Moved page", from);
        // The response lists the target directory, so the moved title must appear in it.
        String listed = WebAppFixture.post("/r/topic_manager/paste/" + guide, "topic", page, "current", to).body();
        assertTrue(listed.contains("Moved page"), listed);
        assertEquals(to, WebAppFixture.query("SELECT R_PARENT_ID FROM R_CHAPTER WHERE R_ID = ?", page));
        assertTrue(WebAppFixture.get("/r/topic_manager/change_directory/" + guide + "/" + to).body().contains("Moved page"));

        // From is refused with a message because inner lies inside it. Its parent stays the guide.
        assertTrue(WebAppFixture.post("/r/topic_manager/paste/" + guide, "topic", from, "current", inner).body().contains("message"));
        assertEquals(guide, WebAppFixture.query("SELECT R_PARENT_ID FROM R_CHAPTER WHERE R_ID = ?", from));
        // Inner can move to "to" because "to" is not inside inner.
        WebAppFixture.post("/r/topic_manager/paste/" + guide, "topic", inner, "current", to);
        assertEquals(to, WebAppFixture.query("SELECT R_PARENT_ID FROM R_CHAPTER WHERE R_ID = ?", inner));
    }

    @Test
    void aPresentationIsShownOnlyWhenTheSettingAllowsIt() throws Exception
    {
        assertTrue(WebAppFixture.get("/r/p/" + guide + "/setting").body().contains("presentation_setting"));
        // Index 0 is used in the presentation path, index 1 as chapter_id and index 2 as the id
        // whose type changes.
        String[] talk = com.zensario.book.BookTestData.bookWithText("Talk", "Why it matters");
        WebAppFixture.post("/r/editor/changeType", "id", talk[2], "type", "heading1", "chapter_id", talk[1]);
        // Until the preference is set, the presentation path answers 404.
        assertEquals(404, WebAppFixture.get("/r/p/" + talk[0]).statusCode());
        WebAppFixture.post("/r/console/run", "command", "set-preference -name SUPPORT_PRESENTATION -value true");
        String slides = WebAppFixture.get("/r/p/" + talk[0]).body();
        assertTrue(slides.contains("Talk") && slides.contains("Why it matters"), slides);
    }

    @Test
    void onlyTheOwnerRemovesATopic() throws Exception
    {
        String kept = topic("TOPIC", "Kept topic", guide);
        // The block runs as a different, new user. Their removal must leave the row in place, as
        // checked below.
        WebAppFixture.asNewWriter("writer1", "Writer-pass-1", () -> {
            WebAppFixture.post("/r/topic_manager/remove/" + kept);
        });
        assertEquals(kept, WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_ID = ?", kept));
        // Back as the fixture's own user, the same request removes the row.
        WebAppFixture.post("/r/topic_manager/remove/" + kept);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_ID = ?", kept));
    }

    @Test
    void aDirectoryIsListedOnlyUnderItsOwnDocument() throws Exception
    {
        String directory = topic("DIRECTORY", "Private folder", guide);
        topic("TOPIC", "Private page", directory);
        WebAppFixture.asNewWriter("writer2", "Writer-pass-2", () -> {
            String own = WebAppFixture.post("/r/topic_document/create", "book[title]", "Own guide", "book[locale]", "en")
                    .headers().firstValue("send_to").orElse("").substring("/r/book/view/".length());
            // The other user asks for the directory under their own document's id, and its page
            // must not be listed.
            String listed = WebAppFixture.get("/r/topic_manager/change_directory/" + own + "/" + directory).body();
            assertFalse(listed.contains("Private page"), listed);
        });
        // Under its own document, the same directory still lists the page.
        assertTrue(WebAppFixture.get("/r/topic_manager/change_directory/" + guide + "/" + directory).body().contains("Private page"));
    }
}
