/*
 * Exercises how a book is shared: time tags, projects that group books, and publishing at a
 * document link. One book, with one chapter and one paragraph written over HTTP, is created before
 * all tests. Time tags and published links are both rows of R_PUBLISHING, told apart by R_TYPE
 * (TIME_TAG or ALWAYS_PRESENT), and the publishing helper reads one column of such a row by id.
 * Tests choose a tag's id themselves by putting it in the create path and then look the row up
 * under it. Tests share the database, so each uses its own tag ids and names.
 */
package com.zensario.book.controller;

import static com.zensario.WebAppFixture.ok;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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
 * Behind the licence: how a book is shared: its time tags, the projects that group books, and its
 * publishing at a document link.
 */
class BookSharingJobsTest
{
    /**
     * The shared book and its only chapter, set once in start.
     */
    private static String bookId;
    private static String chapterId;

    @BeforeAll
    static void start() throws Exception
    {
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
        // written over HTTP, so that its paragraph has the link revision that a time tag's copy reads
        bookId = WebAppFixture.createBook(DocumentType.BOOK, "Shared");
        // The new book has this one chapter, so querying by book id yields its id.
        WebAppFixture.post("/r/chapter/create/" + bookId, "chapter[title]", "One", "chapter[type]", "CHAPTER");
        chapterId = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_BOOK_ID = ?", bookId);
        WebAppFixture.post("/r/editor/save", "chapter_id", chapterId, "type", "normal", "content", "Some text");
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    /**
     * Returns the named column of the publishing row with this id, or null when no such row
     * exists; the column name goes into the SQL text, so only column names written in this file
     * are passed.
     */
    private static String publishing(String column, String id) throws Exception
    {
        return WebAppFixture.query("SELECT " + column + " FROM R_PUBLISHING WHERE R_ID = ?", id);
    }

    /**
     * Posts the tag form under the tag id chosen by the caller, with a fixed description, the
     * current time in milliseconds, the lowest theme id for both PDF and EPUB, and the lowest PDF
     * page layout id.
     */
    private static void tag(String id, String name) throws Exception
    {
        // the form sends the book's themes, chosen from those the program installed
        String theme = WebAppFixture.query("SELECT MIN(R_ID) FROM R_THEME WHERE R_ID > ?", "");
        String layout = WebAppFixture.query("SELECT MIN(R_ID) FROM R_PDF_PAGE_LAYOUT WHERE R_ID > ?", "");
        ok(WebAppFixture.post("/r/tag/create/" + bookId + "/" + id, "name", name, "description", "first cut",
                "time_tag", String.valueOf(System.currentTimeMillis()), "pdf_theme", theme, "pdf_page_layout", layout, "epub_theme", theme));
    }

    @Test
    void aTimeTagIsCreatedUpdatedListedCopiedAndRemoved() throws Exception
    {
        ok(WebAppFixture.get("/r/tag/create/" + bookId));
        // The tag is stored as a publishing row of type TIME_TAG under the id given in the path.
        tag("tag0000000000001", "v1");
        assertEquals("v1", publishing("R_NAME", "tag0000000000001"));
        assertEquals("TIME_TAG", publishing("R_TYPE", "tag0000000000001"));

        ok(WebAppFixture.get("/r/tag/update/tag0000000000001"));
        // Updating renames the tag to v1.1 and changes its description.
        ok(WebAppFixture.post("/r/tag/update/tag0000000000001", "name", "v1.1", "description", "second cut"));
        assertEquals("v1.1", publishing("R_NAME", "tag0000000000001"));
        String details = ok(WebAppFixture.get("/r/tag/view_details/" + bookId));
        // the description keeps its line breaks and the tag's links are links, not escaped text
        assertTrue(details.contains("v1.1") && details.contains("second cut") && details.contains("class=\"link update\"")
                && !details.contains("&lt;"), details);

        // the copy is a new book, titled after the tag, with the content as it was at the tag's time
        String element = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE R_CHAPTER_ID = ?", chapterId);
        // The paragraph is changed to "Later text" after the tag, with its current version so the
        // save is accepted.
        WebAppFixture.post("/r/editor/save", "id", element, "chapter_id", chapterId, "type", "normal", "content", "Later text",
                "version", WebAppFixture.query("SELECT R_VERSION FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", element));
        ok(WebAppFixture.post("/r/tag/copy_book/tag0000000000001"));
        // The copy's title is "Copy of ", the book's title, " - " and the tag's name: "Copy of
        // Shared - v1.1".
        String copy = WebAppFixture.query("SELECT R_ID FROM R_BOOK WHERE R_TITLE = ?", "Copy of Shared - v1.1");
        assertNotNull(copy);
        // The copy holds "Some text", the content before the later edit.
        assertEquals("Some text", WebAppFixture.query("SELECT CAST(E.R_CONTENT AS VARCHAR(4000)) FROM R_CHAPTER_ELEMENT E JOIN R_CHAPTER C ON E.R_CHAPTER_ID = C.R_ID WHERE C.R_BOOK_ID = ?", copy));

        // The tag details page renames and then removes the same row, after which its name reads
        // null.
        ok(WebAppFixture.post("/r/tag_details/update/tag0000000000001", "name", "v1.2", "description", "third cut"));
        assertEquals("v1.2", publishing("R_NAME", "tag0000000000001"));
        ok(WebAppFixture.post("/r/tag_details/remove/tag0000000000001"));
        assertNull(publishing("R_NAME", "tag0000000000001"));

        tag("tag0000000000002", "v2");
        // Removing through the tag page answers with a page that no longer lists v2, and its row
        // is gone.
        assertTrue(!ok(WebAppFixture.post("/r/tag/remove/tag0000000000002")).contains("v2"));
        assertNull(publishing("R_NAME", "tag0000000000002"));
    }

    @Test
    void aProjectGroupsBooksAndKeepsAtLeastOneLeader() throws Exception
    {
        ok(WebAppFixture.get("/r/project/create"));
        // Creates the project, finds its id by name, then renames it and checks that the same id
        // now carries the new name.
        ok(WebAppFixture.post("/r/project/create", "project[name]", "Manuals", "project[description]", "all manuals"));
        String id = WebAppFixture.query("SELECT R_ID FROM R_PROJECT WHERE R_NAME = ?", "Manuals");
        ok(WebAppFixture.get("/r/project/update/" + id));
        ok(WebAppFixture.post("/r/project/update/" + id, "project[name]", "Guides", "project[description]", "all guides"));
        assertEquals(id, WebAppFixture.query("SELECT R_ID FROM R_PROJECT WHERE R_NAME = ?", "Guides"));

        ok(WebAppFixture.get("/r/project/assign_document/" + id));
        // Assigning the project stores its id on the book row.
        ok(WebAppFixture.post("/r/project/assign_document/" + id, "doc", bookId));
        assertEquals(id, WebAppFixture.query("SELECT R_PROJECT_ID FROM R_BOOK WHERE R_ID = ?", bookId));
        ok(WebAppFixture.post("/r/project/sort", "project", id));

        ok(WebAppFixture.get("/r/project_access/load/" + id));
        String admin = WebAppFixture.query("SELECT R_ID FROM R_USER WHERE R_USERID = ?", WebAppFixture.USERID);
        // without a leader the form comes back with its message and the grants stay
        assertTrue(ok(WebAppFixture.post("/r/project_access/save/" + id)).contains("leader"));
        // With the administrator as leader, the project's access control row names the
        // administrator as accessor.
        ok(WebAppFixture.post("/r/project_access/save/" + id, "leader", admin));
        assertEquals(admin, WebAppFixture.query("SELECT R_ACCESSOR FROM R_ACCESS_CONTROL WHERE R_SUBJECT = ?", id));

        ok(WebAppFixture.post("/r/project/remove/" + id));
        // Removing the project deletes its row.
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_PROJECT WHERE R_ID = ?", id));

        // the breadcrumb of a nested project names its ancestors as written
        ok(WebAppFixture.post("/r/project/create", "project[name]", "Tools & Tips", "project[description]", "d"));
        // Three projects are nested: Saws under "Tools & Tips", and Blades under Saws.
        String tools = WebAppFixture.query("SELECT R_ID FROM R_PROJECT WHERE R_NAME = ?", "Tools & Tips");
        ok(WebAppFixture.post("/r/project/create", "project[name]", "Saws", "project[description]", "d", "project[parent_id]", tools));
        String saws = WebAppFixture.query("SELECT R_ID FROM R_PROJECT WHERE R_NAME = ?", "Saws");
        ok(WebAppFixture.post("/r/project/create", "project[name]", "Blades", "project[description]", "d", "project[parent_id]", saws));
        String blades = WebAppFixture.query("SELECT R_ID FROM R_PROJECT WHERE R_NAME = ?", "Blades");
        String crumbs = ok(WebAppFixture.get("/r/book/list/project/" + blades));
        // The breadcrumb of Blades shows its top ancestor with the ampersand escaped once, as
        // "Tools &amp; Tips".
        assertTrue(crumbs.contains(">Tools &amp; Tips</a>"), crumbs);
    }

    @Test
    void aBookIsPublishedAtAUniqueDocumentLink() throws Exception
    {
        ok(WebAppFixture.get("/r/publishing/load/" + bookId));
        // After the publishing page is loaded, the book's ALWAYS_PRESENT row is read by type.
        String always = WebAppFixture.query("SELECT R_ID FROM R_PUBLISHING WHERE R_BOOK_ID = ? AND R_TYPE = 'ALWAYS_PRESENT'", bookId);
        // Makes the book public at the document link "shared-book", passing the ALWAYS_PRESENT
        // row's id in both path segments.
        ok(WebAppFixture.post("/r/publishing/load/" + bookId + "/" + always + "/" + always, "is_public", "true",
                "publishing_type", "ALWAYS_PRESENT", "document_link", "shared-book"));
        assertEquals("shared-book", publishing("R_LINK", always));

        // Each pair is a link and the word the check must answer with: the link already taken, a
        // leading slash, an "r/" start, a space, and a free link.
        String[][] links = {{"shared-book", "is_not_unique"}, {"/lead", "slash_is_not_allowed"}, {"r/x", "r_slash_is_not_allowed"},
            {"a b", "invalid_document_link"}, {"free-link", "ok"}};
        for (String[] link : links)
        {
            // The space is sent as %20, and the answer comes in the X-JSON header.
            String answer = WebAppFixture.get("/r/publishing/is_unique?link=" + link[0].replace(" ", "%20")).headers()
                    .firstValue("X-JSON").orElseThrow();
            assertTrue(answer.contains(link[1]), link[0] + ": " + answer);
        }
        // the book's own link is free for it
        assertTrue(WebAppFixture.get("/r/publishing/check_link/" + bookId + "?link=shared-book").headers()
                .firstValue("X-JSON").orElseThrow().contains("\"ok\""));

        // The rebuild panel must load and the page cache removal must succeed for the published
        // row.
        ok(WebAppFixture.get("/r/publishing/get_rebuild_panel/" + always));
        ok(WebAppFixture.post("/r/publishing/remove_web_page_cache/" + always));

        // Moving the published row to present time creates a tag row under the id in the path; the
        // link goes to that row and leaves the old row without one.
        ok(WebAppFixture.post("/r/publishing/change_to_present_time/" + always + "/tag0000000000009", "tag_name", "today"));
        assertEquals("shared-book", publishing("R_LINK", "tag0000000000009"));
        assertNull(publishing("R_LINK", always));
    }

    @Test
    void aBookIsPublishedAtTheTimeTagChosenInTheForm() throws Exception
    {
        // A second book, so that its one time tag is the only choice the publishing form offers.
        String book = WebAppFixture.createBook(DocumentType.BOOK, "Tagged");
        String theme = WebAppFixture.query("SELECT MIN(R_ID) FROM R_THEME WHERE R_ID > ?", "");
        String layout = WebAppFixture.query("SELECT MIN(R_ID) FROM R_PDF_PAGE_LAYOUT WHERE R_ID > ?", "");
        ok(WebAppFixture.post("/r/tag/create/" + book + "/tag0000000000031", "name", "v3", "description", "cut",
                "time_tag", String.valueOf(System.currentTimeMillis()), "pdf_theme", theme, "pdf_page_layout", layout, "epub_theme", theme));
        // The form's tag_id field must carry the tag just created.
        java.util.regex.Matcher choice = java.util.regex.Pattern.compile("name=\"tag_id\" value=\"([^\"]*)\"")
                .matcher(ok(WebAppFixture.get("/r/publishing/load/" + book)));
        assertTrue(choice.find());
        assertEquals("tag0000000000031", choice.group(1));
        String always = WebAppFixture.query("SELECT R_ID FROM R_PUBLISHING WHERE R_BOOK_ID = ? AND R_TYPE = 'ALWAYS_PRESENT'", book);
        // the chosen tag goes as the last path segment, where the controller reads it
        ok(WebAppFixture.post("/r/publishing/load/" + book + "/" + always + "/" + choice.group(1), "is_public", "true",
                "publishing_type", "TIME_TAG", "document_link", "tagged-book"));
        // Publishing as TIME_TAG puts the link on the tag's row.
        assertEquals("tagged-book", publishing("R_LINK", "tag0000000000031"));
    }
}
