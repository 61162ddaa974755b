package com.zensario.topic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.book.BookApplicationLoader;
import com.zensario.book.domain.DocumentType;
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
    private static String guide;

    @BeforeAll
    static void start() throws Exception
    {
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
        guide = WebAppFixture.createBook(DocumentType.TOPIC_DOCUMENT, "Guide");
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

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
        WebAppFixture.post("/r/topic_manager/update/" + guide + "/" + install, "chapter[title]", "Installing");

        String read = WebAppFixture.get("/r/topic/get/" + guide + "/" + install).body();
        assertTrue(read.contains("Installing"), read);
        assertTrue(WebAppFixture.get("/r/topic/load/" + guide + "/" + install).body().contains("Installing"));

        String before = WebAppFixture.query("SELECT TRIM(CHAR(R_SORT)) FROM R_CHAPTER WHERE R_ID = ?", install);
        WebAppFixture.post("/r/topic_manager/down/" + guide + "/" + install + "/" + start);
        assertEquals(before, WebAppFixture.query("SELECT TRIM(CHAR(R_SORT)) FROM R_CHAPTER WHERE R_ID = ?", start));

        // a directory is removed only when it is empty
        assertTrue(WebAppFixture.post("/r/topic_manager/remove/" + directory).body().contains("message"));
        WebAppFixture.post("/r/topic_manager/remove/" + install);
        WebAppFixture.post("/r/topic_manager/remove/" + start);
        WebAppFixture.post("/r/topic_manager/remove/" + directory);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_ID = ?", directory));
    }

    @Test
    void aPresentationIsShownOnlyWhenTheSettingAllowsIt() throws Exception
    {
        assertTrue(WebAppFixture.get("/r/p/" + guide + "/setting").body().contains("presentation_setting"));
        String[] talk = com.zensario.book.BookTestData.bookWithText("Talk", "Why it matters");
        WebAppFixture.post("/r/editor/changeType", "id", talk[2], "type", "heading1", "chapter_id", talk[1]);
        assertEquals(404, WebAppFixture.get("/r/p/" + talk[0]).statusCode());
        WebAppFixture.post("/r/console/run", "command", "set-preference -name SUPPORT_PRESENTATION -value true");
        String slides = WebAppFixture.get("/r/p/" + talk[0]).body();
        assertTrue(slides.contains("Talk") && slides.contains("Why it matters"), slides);
    }
}
