/*
 * Drives the visual editor's page endpoints once the licence gate is passed, against one VISUAL
 * document, "Slides", made in start(). Most tests add their own pages to it. Two helpers pull
 * values out of replies: dataId takes the first data-id attribute from HTML, and version takes the
 * number after "version" in the X-JSON header. A save names the version it started from. A save
 * with an older version is answered with version_conflict, while override saves without naming
 * one.
 */
package com.zensario.visual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.book.BookApplicationLoader;
import com.zensario.book.domain.DocumentType;
import com.zensario.drive.DriveApplicationLoader;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The visual editor, behind the licence: pages and groups of a visual document are made, moved,
 * saved with their version, restored to a revision and read by the viewer.
 */
class VisualJobsTest
{
    /**
     * Id of the shared "Slides" document, set once in start().
     */
    private static String book;

    @BeforeAll
    static void start() throws Exception
    {
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
        book = WebAppFixture.createBook(DocumentType.VISUAL, "Slides");
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    /**
     * Takes the first data-id="..." in the HTML; the create calls below use it to learn the new
     * page's or group's id, and the test fails if none is present.
     */
    static String dataId(String html)
    {
        Matcher id = Pattern.compile("data-id=\"([^\"]+)\"").matcher(html);
        assertTrue(id.find(), html);
        return id.group(1);
    }

    static String version(HttpResponse<String> response)
    {
        String json = response.headers().firstValue("X-JSON").orElse("");
        // The quote before the digits is optional, so both {"version": "12"} and {"version":12}
        // give "12".
        Matcher version = Pattern.compile("\"version\"\\s*:\\s*\"?(\\d+)").matcher(json);
        assertTrue(version.find(), json);
        return version.group(1);
    }

    @Test
    void pagesAreMadeGroupedSavedAndRemoved() throws Exception
    {
        // the editor opens for the browsers it supports
        String editor = WebAppFixture.get("/r/visual/" + book, "User-Agent",
                "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36").body();
        // The editor opens for the browser named in the User-Agent header and shows the document
        // title.
        assertTrue(editor.contains("Slides"), editor);
        String form = WebAppFixture.get("/r/visual_page/create/" + book).body();
        assertTrue(form.contains("page[title]"), form);
        // Each create replies with HTML carrying the new item's data-id.
        String page = dataId(WebAppFixture.post("/r/visual_page/create/" + book, "page[title]", "Cover").body());
        String group = dataId(WebAppFixture.post("/r/visual_page/create_group/" + book, "group[title]", "Part one").body());
        // Moves the page under the group, then sorts it; only get_tab, which must still show the
        // title, is checked.
        WebAppFixture.post("/r/visual_page/move/" + page, "parent_id", group, "sibling", page);
        WebAppFixture.post("/r/visual_page/sort/" + page, "id", page);
        assertTrue(WebAppFixture.get("/r/visual_page/get_tab/" + page).body().contains("Cover"));

        // The version read here is the one the save must name; the save replies with a new
        // version, kept in saved.
        String version = version(WebAppFixture.get("/r/visual_page/get/" + page));
        String saved = version(WebAppFixture.post("/r/visual_page/save/" + page + "/" + version, "d", "{\"shapes\": [1]}"));
        assertTrue(WebAppFixture.get("/r/visual_page/get/" + page).body().contains("\"shapes\": [1]"));
        // The viewer's data lists the page by its id once content is saved.
        assertTrue(WebAppFixture.get("/r/visual_viewer/get/" + book).body().contains("\"id\": \"" + page + "\""));

        // a save from an older version is refused until it overrides
        HttpResponse<String> conflict = WebAppFixture.post("/r/visual_page/save/" + page + "/" + version, "d", "{\"shapes\": [2]}");
        // The save still names the version from before, now out of date, so the reply reports
        // version_conflict and the content stays [1].
        assertTrue(conflict.headers().firstValue("X-JSON").orElse("").contains("version_conflict"));
        assertTrue(WebAppFixture.get("/r/visual_page/get/" + page).body().contains("[1]"));
        // Override saves anyway and replies with a version different from saved.
        assertFalse(saved.equals(version(WebAppFixture.post("/r/visual_page/override/" + page, "d", "{\"shapes\": [2]}"))));
        assertTrue(WebAppFixture.get("/r/visual_page/get/" + page).body().contains("[2]"));

        WebAppFixture.post("/r/visual_page/remove/" + page);
        // A removed page is no longer in the viewer's data.
        assertFalse(WebAppFixture.get("/r/visual_viewer/get/" + book).body().contains(page));
    }

    @Test
    void aPageIsViewedAndRestoredAtARevision() throws Exception
    {
        String page = dataId(WebAppFixture.post("/r/visual_page/create/" + book, "page[title]", "Chart").body());
        // The override reply gives the version that the save below must name.
        String version = version(WebAppFixture.post("/r/visual_page/override/" + page, "d", "{\"bars\": 1}"));
        // The 300 ms sleeps on each side put between after the first revision and before the
        // second, so viewing or restoring at between gives the first content.
        Thread.sleep(300);
        long between = System.currentTimeMillis();
        Thread.sleep(300);
        WebAppFixture.post("/r/visual_page/save/" + page + "/" + version, "d", "{\"bars\": 2}");

        assertEquals(200, WebAppFixture.get("/r/visual_page_revision/get_count_list/" + page).statusCode());
        // "current_time" is sent as written in the path; only the status is checked.
        assertEquals(200, WebAppFixture.get("/r/visual_page_revision/get_detail_list/" + page + "/0/current_time").statusCode());
        assertTrue(WebAppFixture.get("/r/visual_page_revision/view/" + page + "/" + between).body().contains("\"bars\": 1"));
        WebAppFixture.post("/r/visual_page_revision/restore/" + page + "/" + between);
        assertTrue(WebAppFixture.get("/r/visual_page/get/" + page).body().contains("\"bars\": 1"));
    }

    @Test
    void aPageTabIsOpenedAndClosedAndPagesAndGroupsAreRenamed() throws Exception
    {
        String page = dataId(WebAppFixture.post("/r/visual_page/create/" + book, "page[title]", "Intro").body());
        // Open tabs are stored as a preference named VISUAL_PAGES_ plus the document id; get_tab
        // adds the page id to it and close removes it.
        String opened = "SELECT R_VALUE FROM R_PREFERENCE WHERE R_NAME = ?";
        WebAppFixture.get("/r/visual_page/get_tab/" + page);
        assertTrue(WebAppFixture.query(opened, "VISUAL_PAGES_" + book).contains(page));
        WebAppFixture.post("/r/visual_page/close/" + page);
        assertFalse(WebAppFixture.query(opened, "VISUAL_PAGES_" + book).contains(page));

        assertTrue(WebAppFixture.get("/r/visual_page/update/" + page).body().contains("page[title]"));
        // An update replies with the new title as its body.
        assertEquals("Introduction", WebAppFixture.post("/r/visual_page/update/" + page, "page[title]", "Introduction").body().trim());
        String group = dataId(WebAppFixture.post("/r/visual_page/create_group/" + book, "group[title]", "Part two").body());
        assertTrue(WebAppFixture.get("/r/visual_page/update_group/" + group).body().contains("Part two"));
        assertEquals("Part 2", WebAppFixture.post("/r/visual_page/update_group/" + group, "group[title]", "Part 2").body().trim());
    }

    @Test
    void aDocumentOfGroupsOnlyOpensAndIsCopiedWithItsGroups() throws Exception
    {
        // A separate document whose only page entry is a group, so the editor must open with no
        // plain page.
        String sections = WebAppFixture.createBook(DocumentType.VISUAL, "Sections");
        WebAppFixture.post("/r/visual_page/create_group/" + sections, "group[title]", "Section one");
        HttpResponse<String> editor = WebAppFixture.get("/r/visual/" + sections, "User-Agent",
                "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36");
        assertTrue(editor.statusCode() == 200 && editor.body().contains("Sections"), editor.body());

        // The copy is looked up right away by its new title, and its page row must still be a
        // GROUP.
        WebAppFixture.postBody("/r/book_copy/copy/" + sections + "/v1", "application/json",
                "{\"title\": \"Sections copy\", \"others\": []}".getBytes(StandardCharsets.UTF_8));
        String copy = WebAppFixture.query("SELECT R_ID FROM R_BOOK WHERE R_TITLE = ?", "Sections copy");
        assertEquals("GROUP", WebAppFixture.query("SELECT R_TYPE FROM R_VISUAL_PAGE WHERE R_BOOK_ID = ?", copy));
    }

    @Test
    void theViewerListsAPageWithALayoutAndNoContent() throws Exception
    {
        String layout = dataId(WebAppFixture.post("/r/visual_page/create/" + book, "page[title]", "Grid").body());
        // The second page takes the first as its layout; the viewer must list it with a "layout"
        // key right after its id, though it has no content.
        String page = dataId(WebAppFixture.post("/r/visual_page/create/" + book, "page[title]", "Blank", "page[layout_id]", layout).body());
        String pages = WebAppFixture.get("/r/visual_viewer/get/" + book).body();
        assertTrue(pages.contains("\"id\": \"" + page + "\", \"layout\": "), pages);
    }

    @Test
    void theViewerShowsAVisualDocument() throws Exception
    {
        // The viewer's main page carries the document title and the url it loads the page data
        // from.
        String page = WebAppFixture.get("/r/viewer/main/" + book).body();
        assertTrue(page.contains("<title>Slides</title>") && page.contains("/r/visual_viewer/get/" + book), page);
    }
}
