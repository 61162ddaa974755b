/*
 * Drives the chapter routes over HTTP against one server, started once for the class and then
 * stopped. Each test makes its own books through BookTestData and checks chapter rows by id or by
 * title, so titles must be unique in the shared database. The cases cover creating, renaming,
 * copying, sorting and moving chapters, per-book settings, and removals that reach chapters
 * referring to a removed one. Two tests set up references or element chains through the domain
 * classes in a request context, then check how the routes handle them.
 */
package com.zensario.book;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Behind the licence: a book's chapters over HTTP, as the book page and its dialogs call them. */
class ChapterJobsTest
{
    /**
     * Looks up a chapter id by its title. The query returns null once no such chapter exists.
     */
    private static final String BY_TITLE = "SELECT R_ID FROM R_CHAPTER WHERE R_TITLE = ?";
    /**
     * The chapter's book id, or null once the chapter row is gone.
     */
    private static final String BOOK_OF = "SELECT R_BOOK_ID FROM R_CHAPTER WHERE R_ID = ?";
    /**
     * R_SORT is cast to text, so callers trim it before parsing.
     */
    private static final String SORT_OF = "SELECT CAST(R_SORT AS CHAR(10)) FROM R_CHAPTER WHERE R_ID = ?";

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

    /**
     * Posts the create form, expects send_to to name the book's view page, and returns the new
     * chapter's id found by its title.
     */
    private static String chapter(String bookId, String title) throws Exception
    {
        HttpResponse<String> created = WebAppFixture.post("/r/chapter/create/" + bookId, "chapter[title]", title, "chapter[type]", "CHAPTER");
        assertEquals("/r/book/view/" + bookId, created.headers().firstValue("send_to").orElse(null), created.body());
        return WebAppFixture.query(BY_TITLE, title);
    }

    @Test
    void aChapterIsCreatedUpdatedCopiedAndRemoved() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Chapters book", "text");
        assertEquals(200, WebAppFixture.get("/r/chapter/create/" + ids[0]).statusCode());
        String id = chapter(ids[0], "Made chapter");
        assertEquals(ids[0], WebAppFixture.query(BOOK_OF, id));
        WebAppFixture.post("/r/chapter/update/" + ids[0] + "/" + id, "chapter[title]", "Renamed chapter", "chapter[type]", "CHAPTER");
        assertEquals(id, WebAppFixture.query(BY_TITLE, "Renamed chapter"));
        assertTrue(WebAppFixture.get("/r/chapter/json/" + id).body().contains("Renamed chapter"));
        // The copy is titled "Copy of " plus the source title. The response body is kept as the
        // failure message.
        String copy = WebAppFixture.post("/r/chapter/copy/" + ids[0] + "/" + id).body();
        assertNotNull(WebAppFixture.query(BY_TITLE, "Copy of Renamed chapter"), copy);
        WebAppFixture.post("/r/chapter/remove/" + ids[0] + "/" + id);
        assertNull(WebAppFixture.query(BY_TITLE, "Renamed chapter"));
    }

    @Test
    void theChapterFormOffersEveryBackMatterType() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Back matter book", "text");
        String form = WebAppFixture.ok(WebAppFixture.get("/r/chapter/create/" + ids[0]));
        // The form offers this type value, and the same value is stored unchanged in R_TYPE.
        assertTrue(form.contains("value=\"BIBLIOPGRAPHY\""), form);
        WebAppFixture.post("/r/chapter/create/" + ids[0], "chapter[title]", "Sources", "chapter[type]", "BIBLIOPGRAPHY");
        assertEquals("BIBLIOPGRAPHY", WebAppFixture.query("SELECT R_TYPE FROM R_CHAPTER WHERE R_TITLE = ?", "Sources"));
    }

    @Test
    void chaptersAreCreatedTogetherAndSorted() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Many chapters", "text");
        assertEquals(200, WebAppFixture.get("/r/create_chapters/load/" + ids[0]).statusCode());
        // Creates several chapters in one call from a JSON array of title, type and alias. Here
        // the array holds one chapter, with an empty alias.
        WebAppFixture.postBody("/r/create_chapters/save/" + ids[0], "application/json",
                "[{\"title\": \"Second one\", \"type\": \"CHAPTER\", \"alias\": \"\"}]".getBytes(StandardCharsets.UTF_8));
        String second = WebAppFixture.query(BY_TITLE, "Second one");
        assertEquals(ids[0], WebAppFixture.query(BOOK_OF, second));
        // ids are posted in their new order, the new chapter before the original one, so the new
        // chapter must end up with the lower R_SORT.
        WebAppFixture.postBody("/r/sort_book_toc", "application/x-www-form-urlencoded",
                ("book_id=" + ids[0] + "&id=" + second + "&id=" + ids[1]).getBytes(StandardCharsets.UTF_8));
        assertTrue(Integer.parseInt(WebAppFixture.query(SORT_OF, second).trim())
                < Integer.parseInt(WebAppFixture.query(SORT_OF, ids[1]).trim()));
    }

    @Test
    void aChapterMovesToAnotherBook() throws Exception
    {
        String[] from = BookTestData.bookWithText("Move from", "text");
        String[] to = BookTestData.bookWithText("Move to", "text");
        assertEquals(200, WebAppFixture.get("/r/chapter_mover/load/" + from[0] + "/" + from[1]).statusCode());
        // Takes the chapter id and then the target book id. On failure the message carries the
        // status, headers and body.
        HttpResponse<String> moved = WebAppFixture.post("/r/chapter_mover/move/" + from[1] + "/" + to[0]);
        assertEquals(to[0], WebAppFixture.query(BOOK_OF, from[1]), moved.statusCode() + moved.headers().map().toString() + moved.body());
    }

    @Test
    void aChapterWithAnAliasMovesBeforeAnotherOfItsBook() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Move within", "text");
        // The chapter is given an alias before being moved.
        WebAppFixture.post("/r/chapter/update/" + ids[0] + "/" + ids[1], "chapter[title]", "Aliased chapter", "chapter[type]", "CHAPTER",
                "chapter[alias]", "aliased");
        String second = chapter(ids[0], "Next to aliased");
        // Here the target is a chapter of the same book. The result must show the book and no
        // alias conflict panel, so a chapter's own alias does not block its move.
        String moved = WebAppFixture.post("/r/chapter_mover/move/" + ids[1] + "/" + second).body();
        assertTrue(moved.contains(ids[0]) && !moved.contains("alias_conflict_panel"), moved);
    }

    @Test
    void theChapterPanelsRender() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Chapter panels", "Plain words");
        assertTrue(WebAppFixture.get("/r/chapter_plain/" + ids[1]).body().contains("Plain words"));
        for (String path : new String[] {"/r/chapter_configuration/load/" + ids[0], "/r/chapter_contents/load/" + ids[0],
                "/r/include_element/load/" + ids[1], "/r/figure/load/" + ids[0], "/r/find_link/load/" + ids[0]})
        {
            assertEquals(200, WebAppFixture.get(path).statusCode(), path);
        }
    }

    @Test
    void imagesThatReferToEachOtherDoNotHangTheFigureList() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Figure references", "text");
        com.zensario.base.RequestContext.runWithContext(() -> {
            com.zensario.base.RequestContext.setCurrentUser(com.zensario.base.domain.Users.findByUserid(WebAppFixture.USERID));
            com.zensario.book.domain.ChapterElement[] images = new com.zensario.book.domain.ChapterElement[2];
            // Each image in reference mode points at the previous element: first at the text
            // element, then the second at the first.
            String previous = ids[2];
            for (int i = 0; i < 2; i++)
            {
                images[i] = new com.zensario.book.domain.ChapterElement();
                images[i].setType("image");
                images[i].setContent(previous);
                images[i].setConfig("mode", "reference", "caption", "Figure " + i);
                images[i].setAttribute("R_CHAPTER_ID", ids[1]);
                images[i].saveRevision(null, null, false);
                previous = images[i].getId();
            }
            // Pointing the first image at the second closes a loop of references between the two.
            images[0].setContent(images[1].getId());
            images[0].save();
        });
        // assertTimeoutPreemptively runs the request on another thread and aborts it after 30
        // seconds, so a figure list that followed the loop forever fails instead of hanging the
        // build.
        HttpResponse<String> figures = org.junit.jupiter.api.Assertions.assertTimeoutPreemptively(java.time.Duration.ofSeconds(30),
                () -> WebAppFixture.get("/r/figure/load/" + ids[0]));
        assertEquals(200, figures.statusCode(), figures.body());
    }

    @Test
    void chapterSettingsApplyOnlyToTheChaptersOfTheBook() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Configured chapters", "text");
        String[] other = BookTestData.bookWithText("Other chapters", "text");
        // %5B and %5D are encoded brackets, giving chapter[chapter] twice: one chapter of this
        // book and one of the other book.
        WebAppFixture.postBody("/r/chapter_configuration/save/" + ids[0], "application/x-www-form-urlencoded",
                ("chapter%5Bchapter%5D=" + ids[1] + "&chapter%5Bchapter%5D=" + other[1] + "&chapter%5Bedit_disabled%5D=true")
                        .getBytes(StandardCharsets.UTF_8));
        String config = "SELECT R_CONFIG FROM R_CHAPTER WHERE R_ID = ?";
        // String.valueOf turns a null config into "null", so contains cannot throw when a chapter
        // has no config yet.
        assertTrue(String.valueOf(WebAppFixture.query(config, ids[1])).contains("edit_disabled"));
        // The other book's chapter, posted to this book's route, stays without the setting.
        assertTrue(!String.valueOf(WebAppFixture.query(config, other[1])).contains("edit_disabled"));
    }

    @Test
    void aChapterIsRemovedWithTheChaptersThatReferToIt() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Referred book", "text");
        String[] other = BookTestData.bookWithText("Referring book", "text");
        com.zensario.base.RequestContext.runWithContext(() -> {
            com.zensario.base.RequestContext.setCurrentUser(com.zensario.base.domain.Users.findByUserid(WebAppFixture.USERID));
            com.zensario.book.domain.Chapter chapter = com.zensario.model.ModelDao.findById(com.zensario.book.domain.Chapter.class, ids[1]);
            // Makes a reference to this chapter in the other book, signed in as the fixture user.
            chapter.copyToBook(com.zensario.model.ModelDao.findById(com.zensario.book.domain.Book.class, other[0]), false, null);
        });
        String reference = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_REF_CHAPTER_ID = ?", ids[1]);
        assertNotNull(reference);
        // The confirm page must name the book that holds the referring chapter.
        assertTrue(WebAppFixture.ok(WebAppFixture.get("/r/chapter/confirmRemoveWithReferenced/" + ids[0] + "/" + ids[1])).contains("Referring book"));
        WebAppFixture.post("/r/chapter/removeWithReferenced/" + ids[0] + "/" + ids[1]);
        assertNull(WebAppFixture.query(BOOK_OF, ids[1]));
        assertNull(WebAppFixture.query(BOOK_OF, reference));
        // Only the reference left with the removed chapter. The other book's own chapter stays.
        assertEquals(other[0], WebAppFixture.query(BOOK_OF, other[1]));
    }

    @Test
    void aRemovedChaptersDeletionsAreLoggedOnceForTheRestore() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Logged book", "text");
        String id = chapter(ids[0], "Logged chapter");
        WebAppFixture.post("/r/chapter/remove/" + ids[0] + "/" + id);
        assertNull(WebAppFixture.query(BOOK_OF, id));
        // the transaction log that a restore replays after the last backup
        com.zensario.model.TransactionLogger.getInstance().rotate();
        long deletes = 0;
        for (java.io.File log : com.zensario.model.TransactionLogger.listLogFiles())
        {
            // Counts the deletion lines from R_CHAPTER_ELEMENT_L_R that mention the removed
            // chapter's id, across all log files. Exactly one means the deletion is neither lost
            // nor replayed twice.
            deletes += java.nio.file.Files.readAllLines(log.toPath(), StandardCharsets.UTF_8).stream()
                    .filter(line -> line.contains("DELETE FROM R_CHAPTER_ELEMENT_L_R") && line.contains(id)).count();
        }
        assertEquals(1, deletes);
    }
}
