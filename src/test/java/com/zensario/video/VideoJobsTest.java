/*
 * Tests video documents over HTTP once the licence gate is passed. start() makes one VIDEO book
 * through the video manager's form and keeps its id. Every test and the clip() helper share that
 * id. clip() creates a clip, or with "/GROUP" a group, under that video and finds its id by title,
 * so each title used in the class must be unique. Results are checked by SQL against R_CLIP,
 * R_BOOK and R_PUBLISHING. Several tests switch to another writer with asNewWriter to show that
 * writer's requests leave this video's clips unchanged.
 */
package com.zensario.video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.book.BookApplicationLoader;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A video document, behind the licence: clips and groups are made in the manager, a clip's file
 * and poster are uploaded, its metadata set, clips are sorted into a group and removed.
 */
class VideoJobsTest
{
    /** A 1x1 PNG, as the poster editor posts it. */
    private static final String PNG = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /**
     * Set once in start() from the send_to header and read by every test; one test renames the
     * book, so tests read its title from the database rather than assuming it.
     */
    private static String video;

    @BeforeAll
    static void start() throws Exception
    {
        // Must run before any request below, including the form calls later in this method.
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
        // a video document is made in its manager's form
        assertTrue(WebAppFixture.get("/r/video_manager/create").body().contains("book[title]"));
        String sendTo = WebAppFixture.post("/r/video_manager/create", "book[title]", "Course", "book[locale]", "en")
                .headers().firstValue("send_to").orElse("");
        // The reply redirects through send_to to /r/book/view/<id>; stripping that prefix leaves
        // the new id.
        assertTrue(sendTo.startsWith("/r/book/view/"), sendTo);
        video = sendTo.substring("/r/book/view/".length());
        // Made through the video manager, the book row gets type VIDEO.
        assertEquals("VIDEO", WebAppFixture.query("SELECT R_TYPE FROM R_BOOK WHERE R_ID = ?", video));
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    /**
     * type is appended to the path: "" makes a clip and "/GROUP" a group; the id is found by
     * title, and the assertion fails the test if no row matches.
     */
    static String clip(String title, String type) throws Exception
    {
        WebAppFixture.post("/r/clip/create/" + video + type, "clip[title]", title, "clip[description]", "about " + title);
        String id = WebAppFixture.query("SELECT R_ID FROM R_CLIP WHERE R_TITLE = ?", title);
        assertNotNull(id, title);
        return id;
    }

    @Test
    void aClipGetsItsFilePosterAndMetadataAndIsShown() throws Exception
    {
        assertTrue(WebAppFixture.get("/r/video_manager/update/" + video).body().contains("<form"));
        WebAppFixture.post("/r/video_manager/update/" + video, "book[title]", "Course two", "book[locale]", "en");
        String clip = clip("Lesson one", "");
        assertTrue(WebAppFixture.get("/r/clip/get_upload_form/" + video).body().contains("<form"));
        // The upload path carries the video id, the file name and the clip id; success must also
        // set R_UPLOAD_ID on the clip.
        assertEquals(200, WebAppFixture.upload("/r/clip/upload/" + video + "/lesson.mp4/" + clip, "lesson.mp4", "mp4 bytes".getBytes(StandardCharsets.UTF_8)).statusCode());
        assertNotNull(WebAppFixture.query("SELECT R_UPLOAD_ID FROM R_CLIP WHERE R_ID = ?", clip));
        // the uploader polls the upload's progress under its file name until it reports 100
        String progress = WebAppFixture.get("/r/clip/monitor_progress/lesson.mp4").headers().firstValue("X-JSON").orElse("");
        // The first poll only needs to carry a "value" field.
        assertTrue(progress.contains("\"value\""), progress);
        // The second poll must return exactly this JSON.
        assertEquals("{\"rate\": \"100\"}", WebAppFixture.get("/r/clip/monitor_progress/lesson.mp4").headers().firstValue("X-JSON").orElse(""));
        // Duration and frame size are posted as text; the response is not checked.
        WebAppFixture.post("/r/clip/set_metadata/" + video + "/" + clip, "duration", "61.5", "videoWidth", "640", "videoHeight", "360");

        // The poster goes in as a data URL; success is seen as an R_POSTER_ID on the clip that the
        // poster editor's get also includes.
        WebAppFixture.post("/r/clip/save_poster/" + clip, "poster", PNG);
        String poster = WebAppFixture.query("SELECT R_POSTER_ID FROM R_CLIP WHERE R_ID = ?", clip);
        String drawing = WebAppFixture.get("/r/video_visual/get/" + clip).body();
        assertTrue(poster != null && drawing.contains(poster), drawing);
        // Removing the poster clears R_POSTER_ID back to null.
        WebAppFixture.post("/r/clip/remove_poster/" + clip);
        assertNull(WebAppFixture.query("SELECT R_POSTER_ID FROM R_CLIP WHERE R_ID = ?", clip));
        // a poster drawn in the poster editor keeps its drawing
        WebAppFixture.postBody("/r/video_visual/save", "application/json", ("{\"id\": \"" + clip + "\", \"t\": \"" + PNG
                + "\", \"d\": \"{\\\"objects\\\": [\\\"drawn\\\"]}\"}").getBytes(StandardCharsets.UTF_8));
        // The drawing "d" is JSON inside a JSON string, hence the escaped quotes; its "drawn"
        // object must appear in the editor's get afterwards.
        assertTrue(WebAppFixture.get("/r/video_visual/get/" + clip).body().contains("drawn"));

        // The clip's page shows both the clip title and the renamed video title.
        String shown = WebAppFixture.get("/r/video/" + video + "/" + clip).body();
        assertTrue(shown.contains("Lesson one") && shown.contains("Course two"), shown);
        assertEquals(200, WebAppFixture.get("/r/clip/get_video/" + video + "/" + clip).statusCode());
    }

    @Test
    void clipsAreSortedIntoAGroupThatIsThenKept() throws Exception
    {
        // The group is made with the "/GROUP" path; the sort body lists each group with the clips
        // it holds, which sets the clip's R_PARENT_ID to the group.
        String group = clip("Part A", "/GROUP");
        String clip = clip("Lesson two", "");
        WebAppFixture.postBody("/r/clip/sort/" + video, "application/json",
                ("[{\"id\": \"" + group + "\", \"clips\": [{\"id\": \"" + clip + "\"}]}]").getBytes(StandardCharsets.UTF_8));
        assertEquals(group, WebAppFixture.query("SELECT R_PARENT_ID FROM R_CLIP WHERE R_ID = ?", clip));

        // the clip form renames a clip and puts it into a group
        String third = clip("Lesson three", "");
        assertTrue(WebAppFixture.get("/r/clip/update/" + video + "/" + third).body().contains("Lesson three"));
        // Posting clip[group] moves the clip into that group along with the rename, so the lookup
        // below uses the new title.
        WebAppFixture.post("/r/clip/update/" + video + "/" + third, "clip[title]", "Lesson 3", "clip[description]", "d", "clip[group]", group);
        assertEquals(group, WebAppFixture.query("SELECT R_PARENT_ID FROM R_CLIP WHERE R_TITLE = ?", "Lesson 3"));
        // Removed so that only "Lesson two" is left in the group.
        WebAppFixture.post("/r/clip/remove/" + video + "/" + third);

        // Removing a group that still holds a clip replies with an error; once its clip is
        // removed, the group row goes too.
        assertTrue(WebAppFixture.post("/r/clip/remove_group/" + video + "/" + group).body().contains("error"));
        WebAppFixture.post("/r/clip/remove/" + video + "/" + clip);
        WebAppFixture.post("/r/clip/remove_group/" + video + "/" + group);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_CLIP WHERE R_ID = ?", group));
        // The removed clip no longer appears on the video's page.
        assertFalse(WebAppFixture.get("/r/video/" + video).body().contains("Lesson two"));
    }

    @Test
    void aVideoIsPublishedUnderALinkThatServesIt() throws Exception
    {
        // The publish form offers a url field; posting is_public true stores that url as the
        // document's R_LINK.
        assertTrue(WebAppFixture.get("/r/video_manager/publish/" + video).body().contains("name=\"url\""));
        WebAppFixture.post("/r/video_manager/publish/" + video, "is_public", "true", "url", "course-videos");
        assertEquals("course-videos", WebAppFixture.query("SELECT R_LINK FROM R_PUBLISHING WHERE R_BOOK_ID = ?", video));
        // Read from the database because another test renames the video, so the expected title
        // does not depend on test order.
        String title = WebAppFixture.query("SELECT R_TITLE FROM R_BOOK WHERE R_ID = ?", video);
        String shown = WebAppFixture.get("/course-videos").body();
        assertTrue(shown.contains(title), shown);
        // Unpublishing clears the stored link to null.
        WebAppFixture.post("/r/video_manager/publish/" + video, "is_public", "false");
        assertNull(WebAppFixture.query("SELECT R_LINK FROM R_PUBLISHING WHERE R_BOOK_ID = ?", video));
    }

    @Test
    void onlyTheOwnerChangesTheClipsPoster() throws Exception
    {
        String clip = clip("Poster lesson", "");
        WebAppFixture.post("/r/clip/save_poster/" + clip, "poster", PNG);
        String poster = WebAppFixture.query("SELECT R_POSTER_ID FROM R_CLIP WHERE R_ID = ?", clip);
        assertNotNull(poster);
        // Another writer tries all three poster changes on this clip; their replies are not
        // checked, and the poster id must be the same afterwards.
        WebAppFixture.asNewWriter("writer1", "Writer-pass-1", () -> {
            WebAppFixture.post("/r/clip/save_poster/" + clip, "poster", PNG);
            WebAppFixture.postBody("/r/video_visual/save", "application/json", ("{\"id\": \"" + clip + "\", \"t\": \"" + PNG
                    + "\", \"d\": \"{}\"}").getBytes(StandardCharsets.UTF_8));
            WebAppFixture.post("/r/clip/remove_poster/" + clip);
        });
        assertEquals(poster, WebAppFixture.query("SELECT R_POSTER_ID FROM R_CLIP WHERE R_ID = ?", clip));
        // The owner can still remove the poster after the other writer's attempts.
        WebAppFixture.post("/r/clip/remove_poster/" + clip);
        assertNull(WebAppFixture.query("SELECT R_POSTER_ID FROM R_CLIP WHERE R_ID = ?", clip));
    }

    @Test
    void aClipIsShownOnlyUnderItsOwnVideo() throws Exception
    {
        String clip = clip("Private lesson", "");
        WebAppFixture.asNewWriter("writer2", "Writer-pass-2", () -> {
            String own = WebAppFixture.post("/r/video_manager/create", "book[title]", "Own course", "book[locale]", "en")
                    .headers().firstValue("send_to").orElse("").substring("/r/book/view/".length());
            // The clip exists, but asking for it under another writer's video gives 404.
            assertEquals(404, WebAppFixture.get("/r/video/" + own + "/" + clip).statusCode());
        });
        // Under its own video the clip is still shown to its owner.
        assertTrue(WebAppFixture.get("/r/video/" + video + "/" + clip).body().contains("Private lesson"));
    }

    @Test
    void anotherWritersOwnVideoReachesNoClipOfThisOne() throws Exception
    {
        String group = clip("Part B", "/GROUP");
        String clip = clip("Owned lesson", "");
        // Puts the clip into the group so the check after the block can show its parent was kept.
        WebAppFixture.post("/r/clip/update/" + video + "/" + clip, "clip[title]", "Owned lesson", "clip[group]", group);
        WebAppFixture.asNewWriter("writer3", "Writer-pass-3", () -> {
            String own = WebAppFixture.post("/r/video_manager/create", "book[title]", "Third course", "book[locale]", "en")
                    .headers().firstValue("send_to").orElse("").substring("/r/book/view/".length());
            // The other writer names the clip under their own video id for update, sort and
            // remove; none of the replies is checked.
            WebAppFixture.post("/r/clip/update/" + own + "/" + clip, "clip[title]", "Taken lesson");
            WebAppFixture.postBody("/r/clip/sort/" + own, "application/json", ("[{\"id\": \"" + clip + "\"}]").getBytes(StandardCharsets.UTF_8));
            WebAppFixture.post("/r/clip/remove/" + own + "/" + clip);
        });
        // Title and parent are unchanged after the other writer's requests, and the owner's remove
        // still works.
        assertEquals("Owned lesson", WebAppFixture.query("SELECT R_TITLE FROM R_CLIP WHERE R_ID = ?", clip));
        assertEquals(group, WebAppFixture.query("SELECT R_PARENT_ID FROM R_CLIP WHERE R_ID = ?", clip));
        WebAppFixture.post("/r/clip/remove/" + video + "/" + clip);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_CLIP WHERE R_ID = ?", clip));
    }
}
