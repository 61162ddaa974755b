/*
 * Drives the chapter editor and its side panels through HTTP requests, the way the editor's script
 * posts them, and then checks the results in database rows or in response bodies and headers. Most
 * tests first build a fresh book with BookTestData.bookWithText. They use the returned array as
 * the book id at index 0, the chapter id at index 1 and the first element id at index 2. One
 * application and one database are started before the first test and shared by all of them, so
 * queries by title or content rely on each test using its own text. Several tests run a block as a
 * newly created writer and then check that the guarded rows kept their values. Small helpers build
 * urlencoded, multipart and JSON bodies and blank PNG images.
 */
package com.zensario.book;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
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

/** Behind the licence: the chapter editor's element operations over HTTP, as the editor's script posts them. */
class EditorJobsTest
{
    /**
     * Reads one element's stored content by its id. The tests treat a null result as meaning that
     * no element row has that id.
     */
    private static final String CONTENT = "SELECT R_CONTENT FROM R_CHAPTER_ELEMENT WHERE R_ID = ?";

    /**
     * Starts the shared application once for the whole class, with the book, visual and drive
     * loaders, behind the licence. Every test below depends on this one running server and its
     * database.
     */
    @BeforeAll
    static void start() throws Exception
    {
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
    }

    /**
     * Shuts down the shared application after the last test. It must not run earlier, because all
     * tests use the same instance.
     */
    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    /**
     * The chapter editor page must answer 200 and embed the chapter id. The single-element editor,
     * asked with a version parameter of 1, must return the element's text.
     */
    @Test
    void theEditorOpensTheChapterAndAnElement() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor open", "Opening words");
        HttpResponse<String> editor = WebAppFixture.get("/r/editor/edit/" + ids[1]);
        assertEquals(200, editor.statusCode());
        assertTrue(editor.body().contains(ids[1]));
        assertTrue(WebAppFixture.get("/r/editor/editElement/" + ids[2] + "?version=1").body().contains("Opening words"));
    }

    @Test
    void anUpdateIsUndoneAndRedone() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor undo", "First words");
        // Saving with an existing element id overwrites that element's content rather than
        // creating a new one.
        HttpResponse<String> saved = WebAppFixture.post("/r/editor/save", "id", ids[2], "chapter_id", ids[1],
                "type", "normal", "content", "Second words");
        assertEquals(200, saved.statusCode());
        assertTrue(WebAppFixture.query(CONTENT, ids[2]).contains("Second words"));
        // Undo and redo are addressed by chapter id, not element id. Their responses are ignored,
        // and each step is judged only by the content stored afterwards.
        WebAppFixture.get("/r/editor/undo/" + ids[1]);
        assertTrue(WebAppFixture.query(CONTENT, ids[2]).contains("First words"));
        WebAppFixture.get("/r/editor/redo/" + ids[1]);
        assertTrue(WebAppFixture.query(CONTENT, ids[2]).contains("Second words"));
    }

    @Test
    void aWriterSavesNoElementOfABookTheyMayNotEdit() throws Exception
    {
        String[] foreign = BookTestData.bookWithText("Guarded element", "Kept words");
        // The second writer creates a book and chapter of their own, then posts a save that names
        // the first book's element together with their own chapter id. The check after the block
        // requires the first element to still hold its original text.
        WebAppFixture.asNewWriter("editor2", "Editor-pass-2", () -> {
            // The new book's id is the send_to header with its view prefix stripped. If the header
            // is missing, the id becomes an empty string.
            String own = WebAppFixture.post("/r/book/create/", "book[title]", "Own notes", "book[locale]", "en")
                    .headers().firstValue("send_to").orElse("").replace("/r/book/view/", "");
            WebAppFixture.post("/r/chapter/create/" + own, "chapter[title]", "Own chapter", "chapter[type]", "CHAPTER");
            // Looks up the chapter just created in the writer's own book, so the save below pairs
            // the foreign element with a chapter this writer created.
            String chapter = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_BOOK_ID = ?", own);
            WebAppFixture.post("/r/editor/save", "id", foreign[2], "chapter_id", chapter, "type", "normal", "content", "Taken words");
        });
        // The stored content is passed as the failure message, so a failing run shows what was
        // actually written.
        assertTrue(WebAppFixture.query(CONTENT, foreign[2]).contains("Kept words"), WebAppFixture.query(CONTENT, foreign[2]));
    }

    @Test
    void aNewElementIsInsertedAfterAnotherAndRemoved() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor insert", "Before");
        // An empty id, with previous_id set to the first element and an empty next_id, creates a
        // new element placed after the first one.
        HttpResponse<String> saved = WebAppFixture.post("/r/editor/save", "id", "", "chapter_id", ids[1],
                "previous_id", ids[2], "next_id", "", "type", "normal", "content", "Inserted words");
        assertEquals(200, saved.statusCode());
        // The new row is found by a LIKE match on its text, because the save response is not
        // parsed for an id.
        String inserted = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE R_CONTENT LIKE ?", "%Inserted words%");
        assertNotNull(inserted, saved.body());
        // R_CHAPTER_ELEMENT_L holds the element order as previous and next links. The inserted
        // element's previous link must be the first element.
        assertEquals(ids[2], WebAppFixture.query("SELECT R_PREV_ID FROM R_CHAPTER_ELEMENT_L WHERE R_ID = ?", inserted));
        // Removal also names the element's neighbours. After it, the content query returns null,
        // which means the row is gone.
        WebAppFixture.post("/r/editor/remove", "id", inserted, "previous_id", ids[2], "next_id", "");
        assertNull(WebAppFixture.query(CONTENT, inserted));
    }

    @Test
    void findAndReplaceChangeTheChapterText() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor find", "colour and colour");
        // Find on the chapter must list the id of the element that matches. replaceAll must then
        // rewrite every occurrence, so both "colour" words become "color".
        assertTrue(WebAppFixture.post("/r/editor_find/find/" + ids[1], "text", "colour").body().contains(ids[2]));
        WebAppFixture.post("/r/editor_find/replaceAll/" + ids[1], "text", "colour", "replace_with", "color");
        assertTrue(WebAppFixture.query(CONTENT, ids[2]).contains("color and color"));
    }

    @Test
    void aMatchAcrossALineBreakIsHighlightedWithOneBreak() throws Exception
    {
        // The stored text has a <br> between "gr" and "ey". Finding "grey" must match across the
        // break and wrap it in one span that still holds exactly one <br>.
        String[] ids = BookTestData.bookWithText("Editor find break", "gr<br>ey");
        String found = WebAppFixture.post("/r/editor_find/find/" + ids[1], "text", "grey").body();
        assertTrue(found.contains("find\">gr<br>ey</span>"), found);
    }

    @Test
    void aMatchThatBeginsInsideAFailedPartialMatchIsFoundAndReplaced() throws Exception
    {
        // In "Mississippi", a match attempt starting at index 1 reads "issi" and then fails on "s"
        // against "p". The real match starts at index 4, inside that failed attempt, and covers
        // indexes 4 to 8. A scan that resumed after the failed characters would miss it, so the
        // highlight and the replacement must both fall on "issip" after "Miss".
        String[] ids = BookTestData.bookWithText("Editor find restart", "Mississippi");
        String found = WebAppFixture.post("/r/editor_find/find/" + ids[1], "text", "issip").body();
        assertTrue(found.contains("Miss<span class=\"find\">issip</span>pi"), found);
        WebAppFixture.post("/r/editor_find/replaceAll/" + ids[1], "text", "issip", "replace_with", "ISSIP");
        assertEquals("MissISSIPpi", WebAppFixture.query(CONTENT, ids[2]));
    }

    /**
     * Returns the description cell of the help row whose key ends with keyPattern. Splitting once
     * on the pattern, followed by the closing kbd tag, a newline and an opening td, keeps the text
     * after the first such row. Splitting again on a newline keeps that row's description.
     * keyPattern is a regular expression, which is why callers escape the plus sign. If no row
     * matches, index 1 is out of range and the test fails with an exception.
     */
    private static String shortcutDescription(String table, String keyPattern)
    {
        return table.split(keyPattern + "</kbd>\n<td>", 2)[1].split("\n", 2)[0];
    }

    /**
     * Creates a normal element after previous in the chapter at ids[1] and returns its id. The id
     * is found by a LIKE match on the text, so the text must be unique in the shared database and
     * free of % and _. Otherwise the match can cover other rows.
     */
    private static String insertAfter(String[] ids, String previous, String text) throws Exception
    {
        WebAppFixture.post("/r/editor/save", "id", "", "chapter_id", ids[1], "previous_id", previous, "next_id", "",
                "type", "normal", "content", text);
        return WebAppFixture.query("SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE R_CONTENT LIKE ?", "%" + text + "%");
    }

    @Test
    void elementsChangeTypeIndentAndOutdent() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor type", "A heading");
        // changeType stores the new type name as given in R_TYPE.
        WebAppFixture.post("/r/editor/changeType", "id", ids[2], "type", "heading1", "chapter_id", ids[1]);
        assertEquals("heading1", WebAppFixture.query("SELECT R_TYPE FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", ids[2]));
        WebAppFixture.post("/r/editor/indent", "id", ids[2], "chapter_id", ids[1]);
        // Indent is checked only through the element's config, which must then mention indent.
        assertTrue(WebAppFixture.query("SELECT R_CONFIG FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", ids[2]).contains("indent"));
        WebAppFixture.post("/r/editor/outdent", "id", ids[2], "chapter_id", ids[1]);
        String config = WebAppFixture.query("SELECT R_CONFIG FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", ids[2]);
        // After outdent, the config may be null or may simply lack the indent key; both count as
        // outdented.
        assertTrue(config == null || !config.contains("indent"), config);
    }

    @Test
    void elementsAreCopiedMergedAndMoved() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor move", "Alpha words");
        // The chapter now runs Alpha, then Beta.
        String beta = insertAfter(ids, ids[2], "Beta words");
        // mergeElements takes the ids joined by a pipe. Only the response body is checked here,
        // for both texts; the rows are not inspected after the merge.
        HttpResponse<String> merged = WebAppFixture.post("/r/editor/mergeElements", "id", ids[2] + "|" + beta);
        assertTrue(merged.body().contains("Alpha words") && merged.body().contains("Beta words"), merged.body());
        // Copies Alpha to the place after Beta, giving the order Alpha, Beta, copy of Alpha, so
        // the Alpha text now sits in two rows.
        WebAppFixture.post("/r/editor/copyElement", "id", ids[2], "chapter_id", ids[1], "previous_id", beta, "next_id", "");
        // COUNT is cast to CHAR(5) and trimmed, so it compares as the string "2" regardless of any
        // padding the database adds.
        assertEquals("2", WebAppFixture.query("SELECT CAST(COUNT(*) AS CHAR(5)) FROM R_CHAPTER_ELEMENT WHERE R_CONTENT LIKE ?", "%Alpha words%").trim());
        // The copy's id is read as Beta's next link.
        String copy = WebAppFixture.query("SELECT R_NEXT_ID FROM R_CHAPTER_ELEMENT_L WHERE R_ID = ?", beta);
        // Moves the one-element range from Beta to Beta so that it sits after the copy.
        // before_previous_id and before_next_id give Beta's neighbours before the move, Alpha and
        // the copy. The expected order is Alpha, copy, Beta, which the check of Beta's previous
        // link confirms.
        WebAppFixture.post("/r/editor/move", "first", beta, "last", beta, "previous_id", copy, "next_id", "",
                "before_previous_id", ids[2], "before_next_id", copy);
        assertEquals(copy, WebAppFixture.query("SELECT R_PREV_ID FROM R_CHAPTER_ELEMENT_L WHERE R_ID = ?", beta));
        // refresh must still show Beta's text, and closeEditor only has to answer 200.
        assertTrue(WebAppFixture.get("/r/editor/refresh/" + ids[1]).body().contains("Beta words"));
        assertEquals(200, WebAppFixture.get("/r/editor/closeEditor/" + ids[1]).statusCode());
    }

    @Test
    void aCopyThatMeetsARemovedElementCanStillBeUndone() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor copy", "Gamma words");
        // Delta is inserted after Gamma and then removed, so its id no longer has a row.
        String removed = insertAfter(ids, ids[2], "Delta words");
        WebAppFixture.post("/r/editor/remove", "id", removed, "previous_id", ids[2], "next_id", "");
        // The copy names both Gamma and the removed Delta, joined by a pipe. The count shows one
        // new Gamma row is made anyway, and undo on the chapter takes it away again, back to a
        // count of 1.
        WebAppFixture.post("/r/editor/copyElement", "id", ids[2] + "|" + removed, "chapter_id", ids[1], "previous_id", ids[2], "next_id", "");
        String copies = "SELECT CAST(COUNT(*) AS CHAR(5)) FROM R_CHAPTER_ELEMENT WHERE R_CONTENT LIKE ?";
        assertEquals("2", WebAppFixture.query(copies, "%Gamma words%").trim());
        WebAppFixture.get("/r/editor/undo/" + ids[1]);
        assertEquals("1", WebAppFixture.query(copies, "%Gamma words%").trim());
    }

    @Test
    void theEditorsPanelsRender() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor panels", "Panel words");
        // c holds the chapter id and e the first element id, matching the id each route below
        // takes in its path.
        String c = ids[1], e = ids[2];
        // Every panel path must answer 200. The bodies are not checked, and ids[0] is used where a
        // route takes the book id.
        for (String path : new String[] {"/r/editor_help", "/r/editor_find/load/" + c, "/r/editor_link/displayPanel/" + c,
                "/r/editor_link/getChapters/" + ids[0], "/r/editor_link_file/listBookFile/" + c, "/r/editor_link_file/listOwnerFile/" + c,
                "/r/editor_style/load/" + c, "/r/editor_tool/getContents/" + c, "/r/editor_tool/displayOutline/" + c,
                "/r/editor_option/getElementOption/" + e, "/r/editor_visual/get/" + e, "/r/editor_image/view/" + e,
                "/r/inline_editor/load/" + c, "/r/inline_see_also/load/" + e, "/r/see_also/get/" + c,
                "/r/see_also2/load", "/r/see_also2/create/" + c, "/r/outline", "/r/suggestion/get/" + c, "/r/figure/byChapter/" + c,
                "/r/include_element/getChapterPanel/" + c, "/r/save_image_internally/load/" + c,
                "/r/inline_image/load", "/r/editor_print_image/get/" + e, "/r/see_also/getOverlay/" + c, "/r/see_also2/loadSeeAlso/" + c })
        {
            HttpResponse<String> response = WebAppFixture.get(path);
            assertEquals(200, response.statusCode(), path);
        }
        HttpResponse<String> error = WebAppFixture.get("/r/document_build_error/load/" + e);
        assertEquals("/r/editor/edit/" + c + "#" + e, error.headers().firstValue("Location").orElse("").replaceAll("^https?://[^/]+", ""));
    }

    @Test
    void theHelpsHeadingShortcutsShowTheirOwnDescriptions() throws Exception
    {
        String general = WebAppFixture.get("/r/editor_help").body().split("</table>")[0];
        assertNotEquals(shortcutDescription(general, "Ctrl</kbd>\\+<kbd>I"), shortcutDescription(general, "Ctrl</kbd>\\+<kbd>1"), general);
        assertNotEquals(shortcutDescription(general, "Alt</kbd>\\+<kbd>I"), shortcutDescription(general, "Alt</kbd>\\+<kbd>1"), general);
    }

    @Test
    void theChapterTitleAndAnElementsOptionsAreSaved() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor title", "Option words");
        // The chapter title is updated through the tool route by chapter id. The element's alias
        // is saved through the option route by element id.
        WebAppFixture.post("/r/editor_tool/updateTitle/" + ids[1], "title", "Retitled chapter");
        assertEquals("Retitled chapter", WebAppFixture.query("SELECT R_TITLE FROM R_CHAPTER WHERE R_ID = ?", ids[1]));
        WebAppFixture.post("/r/editor_option/save/" + ids[2], "alias", "intro");
        assertEquals("intro", WebAppFixture.query("SELECT R_ALIAS FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", ids[2]));
    }

    @Test
    void aChapterTitleWithABackslashStaysValidJsonInTheLinkDialog() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor link titles", "text");
        // The stored title has one backslash. In the JSON of the link dialog it must appear
        // escaped as two, which the Java literal writes as four.
        WebAppFixture.post("/r/editor_tool/updateTitle/" + ids[1], "title", "Paths C:\\temp");
        assertTrue(WebAppFixture.get("/r/editor_link/getChapters/" + ids[0]).body().contains("\"Paths C:\\\\temp\""));
    }

    @Test
    void aRelatedLinkIsAddedToAChapter() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor related", "text");
        // A WEB related link is created for the chapter with a title and a URL.
        HttpResponse<String> created = WebAppFixture.post("/r/see_also2/create/" + ids[1], "see_also2[type]", "WEB",
                "see_also2[title]", "Home page", "see_also2[link]", "http://localhost/home");
        // The send_to header must name the related list's load route, and the body is shown if it
        // does not.
        assertEquals("/r/see_also2/load", created.headers().firstValue("send_to").orElse(null), created.body());
        // The new row must belong to the chapter that was posted to, and the chapter's list must
        // show its title.
        assertEquals(ids[1], WebAppFixture.query("SELECT R_CHAPTER_ID FROM R_SEE_ALSO WHERE R_TITLE = ?", "Home page"));
        assertTrue(WebAppFixture.get("/r/see_also2/loadSeeAlso/" + ids[1]).body().contains("Home page"));
    }

    @Test
    void aLinkToAWebPageShowsThePageNameAsText() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor page link", "text");
        // The create response body, trimmed, is used as the new web page's id. The page name
        // contains angle brackets.
        String page = WebAppFixture.post("/r/web_page_setting/create", "web_page[name]", "Using <b> and <i>",
                "web_page[type]", "PAGE", "web_page[locale]", "en").body().trim();
        // The element links to the page through an href fragment of web_page_link_ followed by
        // that id, with "page" as the written link text.
        WebAppFixture.post("/r/editor/save", "id", ids[2], "chapter_id", ids[1], "type", "normal",
                "content", "See <a class=\"reference\" href=\"#web_page_link_" + page + "\">page</a>");
        String shown = WebAppFixture.get("/r/editor/refresh/" + ids[1]).body();
        // The refreshed chapter must show the page's name, with its angle brackets escaped, as the
        // link's text.
        assertTrue(shown.contains("Using &lt;b&gt; and &lt;i&gt;</a>"), shown);
    }

    @Test
    void anUploadedImageBecomesAnImageElement() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor image", "text");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A blank 4 by 3 RGB image, encoded as PNG bytes.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 3, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // nanoTime makes the boundary unlikely to occur inside the image bytes, which a multipart
        // body requires.
        String boundary = "----image" + System.nanoTime();
        StringBuilder fields = new StringBuilder();
        // Form fields written as name and value pairs and read two at a time below. previous_id
        // and the empty next_id place the new element after the first one.
        String[] values = {"chapter_id", ids[1], "id", "unknown1", "previous_id", ids[2], "next_id", "", "caption", "A figure"};
        for (int i = 0; i < values.length; i += 2)
        {
            // Each text part is a boundary line, a Content-Disposition header, a blank line and
            // the value, all ended by CRLF as multipart expects.
            fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(values[i])
                    .append("\"\r\n\r\n").append(values[i + 1]).append("\r\n");
        }
        fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"dot.png\"\r\n")
                .append("Content-Type: image/png\r\n\r\n");
        // The text parts are written as UTF-8, the image as raw bytes, and then the closing
        // boundary with its two trailing dashes.
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        body.write(fields.toString().getBytes(StandardCharsets.UTF_8));
        body.write(png.toByteArray());
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpResponse<String> uploaded = WebAppFixture.postBody("/r/editor_image/upload/" + ids[1], "multipart/form-data; boundary=" + boundary,
                body.toByteArray());
        // The new element is found as the chapter's image row. Its config must record a width of
        // 4, taken from the PNG.
        String image = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE R_TYPE = 'image' AND R_CHAPTER_ID = ?", ids[1]);
        assertNotNull(image, uploaded.statusCode() + uploaded.body());
        assertTrue(WebAppFixture.query("SELECT R_CONFIG FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", image).contains("\"width\": \"4\""));
    }

    @Test
    void anEmbeddedPlayerKeepsItsFrameWithoutItsScript() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor embed", "text");
        // Saves an element in mode "other" whose content is an iframe followed by a script tag.
        // The stored image row must keep the iframe with its src but contain no "script" text at
        // all.
        WebAppFixture.post("/r/editor_image/save", "id", "", "chapter_id", ids[1], "previous_id", ids[2], "next_id", "",
                "mode", "other", "caption", "", "other_content", "<iframe src=\"https://player.example.com/video/1\" width=\"640\" height=\"360\">"
                        + "</iframe><script src=\"https://player.example.com/api/player.js\"></script>");
        String embed = WebAppFixture.query("SELECT R_CONTENT FROM R_CHAPTER_ELEMENT WHERE R_TYPE = 'image' AND R_CHAPTER_ID = ?", ids[1]);
        assertTrue(embed.contains("<iframe src=\"https://player.example.com/video/1\"") && !embed.contains("script"), embed);
    }

    /**
     * Posts a raw urlencoded body, used where a field name repeats, such as several id values. The
     * body is sent as given, so callers must encode any values themselves.
     */
    private static HttpResponse<String> form(String path, String body) throws Exception
    {
        return WebAppFixture.postBody(path, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
    }

    /** The form that the print image dialog posts: the element's id and a 6 by 6 PNG as the file. */
    private static byte[] printImageForm(String boundary, String elementId) throws Exception
    {
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        // The id part and the headers of the file part go out as one UTF-8 string. The PNG bytes
        // follow, then the closing boundary.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"id\"\r\n\r\n" + elementId + "\r\n--" + boundary
                + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"print.png\"\r\nContent-Type: image/png\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        body.write(png(6, 6));
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }

    /**
     * Encodes a blank RGB image of the given size as PNG bytes. Tests later look for these sizes,
     * such as width 4 or 7, in an element's config.
     */
    private static byte[] png(int width, int height) throws Exception
    {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    @Test
    void paragraphsSetAsAnOrderedListBecomeOneElement() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor list", "First item");
        String second = insertAfter(ids, ids[2], "Second item");
        // Both ids are sent under the repeated id field, with empty neighbours, and the last part
        // of the path names the new type.
        form("/r/editor_type/update/ordered_list", "id=" + ids[2] + "&id=" + second + "&previous_id=&next_id=");
        assertEquals("ordered_list", WebAppFixture.query("SELECT R_TYPE FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", ids[2]));
        String list = WebAppFixture.query(CONTENT, ids[2]);
        assertTrue(list.contains("First item") && list.contains("Second item"), list);
        // After the change the first element holds both items, and the second element's row is
        // gone.
        assertNull(WebAppFixture.query(CONTENT, second));
        // Undo must restore both rows with their separate texts, and the second element's previous
        // link back to the first.
        WebAppFixture.get("/r/editor/undo/" + ids[1]);
        assertEquals("First item", WebAppFixture.query(CONTENT, ids[2]));
        assertEquals("Second item", WebAppFixture.query(CONTENT, second));
        assertEquals(ids[2], WebAppFixture.query("SELECT R_PREV_ID FROM R_CHAPTER_ELEMENT_L WHERE R_ID = ?", second));
    }

    @Test
    void objectsAndTablesAreInsertedAndUpdated() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor objects", "text");
        // An empty id creates a toc object after the first element, and the level of 2 must end up
        // in its config.
        WebAppFixture.post("/r/editor_object/save", "id", "", "chapter_id", ids[1], "previous_id", ids[2], "next_id", "",
                "object_type", "toc", "object_toc_level", "2");
        String toc = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE R_TYPE = 'toc' AND R_CHAPTER_ID = ?", ids[1]);
        assertTrue(WebAppFixture.query("SELECT R_CONFIG FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", toc).contains("toc_level"));
        // Saving with the toc's id and version 1 changes that same row into a space object, as the
        // type check shows.
        WebAppFixture.post("/r/editor_object/save", "id", toc, "chapter_id", ids[1], "version", "1", "object_type", "space",
                "object_space_height", "30");
        assertEquals("space", WebAppFixture.query("SELECT R_TYPE FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", toc));
        // The table ends with an empty row. The expected content runs straight from the wrapped
        // cell to the closing tbody, so the cell must be wrapped in a div and the empty row
        // dropped.
        WebAppFixture.post("/r/editor_table/save", "id", "", "chapter_id", ids[1], "previous_id", toc, "next_id", "",
                "content", "<table><tbody><tr><td>cell one</td></tr><tr></tr></tbody></table>");
        String table = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE R_TYPE = 'table' AND R_CHAPTER_ID = ?", ids[1]);
        assertTrue(WebAppFixture.query(CONTENT, table).contains("<td><div>cell one</div></td></tr></tbody>"), WebAppFixture.query(CONTENT, table));
        // The table follows the toc row, now a space, as previous_id asked.
        assertEquals(toc, WebAppFixture.query("SELECT R_PREV_ID FROM R_CHAPTER_ELEMENT_L WHERE R_ID = ?", table));
    }

    @Test
    void aDrawingIsSavedCroppedAsTheElementsImage() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor drawing", "text");
        // The drawing is a 40 by 30 PNG sent as a data URL.
        String dataUrl = "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(png(40, 30));
        // The crop box runs from (5, 5) to (25, 15), so it is 20 wide and 10 high, and the config
        // check looks for the 20. The d field is JSON, and the get route must return it unchanged.
        HttpResponse<String> saved = WebAppFixture.post("/r/editor_visual/save", "id", ids[2], "t", dataUrl, "d", "{\"objects\": []}",
                "min_x", "5", "min_y", "5", "max_x", "25", "max_y", "15");
        assertEquals(200, saved.statusCode(), saved.body());
        assertTrue(WebAppFixture.query("SELECT R_CONFIG FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", ids[2]).contains("20"));
        assertEquals("{\"objects\": []}", WebAppFixture.get("/r/editor_visual/get/" + ids[2]).body());
    }

    @Test
    void aPrintImageIsUploadedShownAndRemoved() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor print", "text");
        String boundary = "----print" + System.nanoTime();
        byte[] body = printImageForm(boundary, ids[2]);
        // The same p1 from this upload path is polled for progress below.
        HttpResponse<String> uploaded = WebAppFixture.postBody("/r/editor_print_image/upload/p1", "multipart/form-data; boundary=" + boundary,
                body);
        String config = WebAppFixture.query("SELECT R_CONFIG FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", ids[2]);
        // The element's config must now mention print_image. The status and body are shown if it
        // does not.
        assertTrue(config != null && config.contains("print_image"), uploaded.statusCode() + uploaded.body());
        // Each of the four routes' monitorProgress for p1 must report 100 in its X-JSON header.
        for (String route : new String[] {"editor_print_image", "editor_image", "editor_inline_image", "static"})
        {
            assertTrue(WebAppFixture.get("/r/" + route + "/monitorProgress/p1").headers().firstValue("X-JSON").orElse("").contains("100"), route);
        }
        // The image is fetched with download while it exists. After removal, a plain get on the
        // same view path must answer 404.
        assertEquals(200, WebAppFixture.download("/r/editor_print_image/view/" + ids[2]).statusCode());
        WebAppFixture.post("/r/editor_print_image/remove/" + ids[2]);
        assertEquals(404, WebAppFixture.get("/r/editor_print_image/view/" + ids[2]).statusCode());
    }

    @Test
    void aTableWithAnEmptyRowBeforeAnotherIsSaved() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor empty row", "text");
        // The table's first row is empty and carries a class, and the filled row after it must
        // still be stored with its text.
        WebAppFixture.post("/r/editor_table/save", "id", "", "chapter_id", ids[1], "previous_id", ids[2], "next_id", "",
                "content", "<table><tbody><tr class=\"empty\"></tr><tr><td>cell two</td></tr></tbody></table>");
        assertTrue(WebAppFixture.query("SELECT R_CONTENT FROM R_CHAPTER_ELEMENT WHERE R_TYPE = 'table' AND R_CHAPTER_ID = ?", ids[1])
                .contains("cell two"));
    }

    @Test
    void aPastedTableWithSpaceAfterItsCaptionKeepsItsRows() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor pasted table", "text");
        // The pasted HTML is saved as a normal element but must be stored as a table row. The
        // whitespace between the caption and the colgroup must not lose the rows, so the Tea cell
        // appears wrapped in a div.
        WebAppFixture.post("/r/editor/save", "id", "", "chapter_id", ids[1], "previous_id", ids[2], "next_id", "", "type", "normal",
                "content", "<table><caption>Prices</caption> <colgroup><col></colgroup><tbody><tr><td>Tea</td><td>2</td></tr></tbody></table>");
        String table = WebAppFixture.query("SELECT R_CONTENT FROM R_CHAPTER_ELEMENT WHERE R_TYPE = 'table' AND R_CHAPTER_ID = ?", ids[1]);
        assertTrue(table != null && table.contains("<td><div>Tea</div></td>"), table);
    }

    @Test
    void anInlineImageIsUploadedUnderTheEditorsName() throws Exception
    {
        // The last part of the upload path is used as the upload row's id. The stored name must be
        // the file name that was sent.
        HttpResponse<String> uploaded = WebAppFixture.upload("/r/editor_inline_image/upload/inline1234567890", "inline.png", png(3, 3));
        assertEquals("inline.png", WebAppFixture.query("SELECT R_NAME FROM R_UPLOAD WHERE R_ID = ?", "inline1234567890"),
                uploaded.statusCode() + uploaded.body());
    }

    @Test
    void aLinkedImageIsSavedInsideTheProgram() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor linked", "text");
        // A 7 by 5 PNG is written under the fixture's home directory, and an image element is
        // saved with that file's URI as its content.
        java.io.File file = new java.io.File(WebAppFixture.home(), "linked.png");
        java.nio.file.Files.write(file.toPath(), png(7, 5));
        WebAppFixture.post("/r/editor/save", "id", "", "chapter_id", ids[1], "previous_id", ids[2], "next_id", "",
                "type", "image", "content", file.toURI().toString());
        String image = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE R_TYPE = 'image' AND R_CHAPTER_ID = ?", ids[1]);
        // After save_image_internally is called with the element id, the config must record a
        // width of 7 and book_image must serve the image.
        assertEquals(200, WebAppFixture.get("/r/save_image_internally/" + image).statusCode());
        assertTrue(WebAppFixture.query("SELECT R_CONFIG FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", image).contains("\"width\": \"7\""));
        assertEquals(200, WebAppFixture.download("/r/book_image/get/" + image).statusCode());
    }

    @Test
    void aWebLinkIsAddedAsSeeAlso() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor see also", "text");
        // The see_also add route must answer with the new title, and the row must belong to the
        // chapter.
        HttpResponse<String> added = WebAppFixture.post("/r/see_also/add/" + ids[1], "see_also_type", "web", "title", "Manual",
                "link", "http://localhost/manual");
        assertTrue(added.body().contains("Manual"), added.body());
        assertEquals(ids[1], WebAppFixture.query("SELECT R_CHAPTER_ID FROM R_SEE_ALSO WHERE R_TITLE = ?", "Manual"));
    }

    @Test
    void aLinkedFileIsDownloadedOnlyWhileItIsAFileOfTheBook() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor file", "text");
        byte[] content = "handout text".getBytes(StandardCharsets.UTF_8);
        WebAppFixture.ok(WebAppFixture.upload("/r/file/upload/f1", "handout.txt", content));
        // The uploaded file's id is looked up by its name and then linked from the element's
        // content through the file download route.
        String file = WebAppFixture.query("SELECT R_ID FROM R_UPLOAD WHERE R_NAME = ?", "handout.txt");
        WebAppFixture.post("/r/editor/save", "id", ids[2], "chapter_id", ids[1], "version", "1", "type", "normal",
                "content", "See <a href=\"/r/file/download/" + file + "\">handout</a>");
        String c = ids[1];
        // Both the owner file list and its first page must show the file, and sorting by name
        // ascending must keep it.
        for (String path : new String[] {"listOwnerFile/" + c, "pageOwnerFile/" + c + "/1"})
        {
            assertTrue(WebAppFixture.get("/r/editor_link_file/" + path).body().contains("handout.txt"), path);
        }
        assertTrue(WebAppFixture.post("/r/editor_link_file/sortOwnerFile/" + c, "sort_mode", "asc", "sort_column", "NAME").body().contains("handout.txt"));
        // Before include, the book's file list must not show the file.
        assertTrue(!WebAppFixture.get("/r/editor_link_file/listBookFile/" + c).body().contains("handout.txt"));
        WebAppFixture.post("/r/editor_link_file/include/" + c + "/" + file);
        assertTrue(WebAppFixture.get("/r/editor_link_file/pageBookFile/" + c + "/1").body().contains("handout.txt"));
        assertTrue(WebAppFixture.post("/r/editor_link_file/sortBookFile/" + c, "sort_mode", "asc", "sort_column", "NAME").body().contains("handout.txt"));
        // The public chapter page is scanned for a book_file download link, which must return the
        // uploaded bytes.
        String page = WebAppFixture.get("/r/a/" + ids[0] + "/" + c).body();
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("/r/book_file/download/[^\"]+").matcher(page);
        assertTrue(link.find(), page);
        assertEquals("handout text", new String(WebAppFixture.download(link.group()).body(), StandardCharsets.UTF_8));
        // After exclude, the same link must answer 404, so downloads depend on the file still
        // being included in the book.
        WebAppFixture.post("/r/editor_link_file/exclude/" + c + "/" + file);
        assertEquals(404, WebAppFixture.get(link.group()).statusCode());
    }

    @Test
    void oneMatchIsReplacedAndOptionsAreSavedForSeveralElements() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor replace", "grey and grey");
        // Index 1 picks the second match, counting from zero, so "grey and grey" becomes "grey and
        // gray".
        WebAppFixture.post("/r/editor_find/replace/" + ids[2], "text", "grey", "replace_with", "gray", "index", "1");
        assertTrue(WebAppFixture.query(CONTENT, ids[2]).contains("grey and gray"), WebAppFixture.query(CONTENT, ids[2]));
        String second = insertAfter(ids, ids[2], "Other words");
        // saveAll sends two ids and two export_exclude values. Each element's config must then
        // hold them joined by a comma, in the order sent.
        form("/r/editor_option/saveAll/" + ids[1], "id=" + ids[2] + "&id=" + second + "&export_exclude=pdf&export_exclude=epub");
        String config = "SELECT R_CONFIG FROM R_CHAPTER_ELEMENT WHERE R_ID = ?";
        assertTrue(WebAppFixture.query(config, second).contains("pdf,epub"), WebAppFixture.query(config, second));
        assertTrue(WebAppFixture.query(config, ids[2]).contains("pdf,epub"));
    }

    @Test
    void theEditorsSmallDialogsAndLinksAnswer() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor dialogs", "text");
        // The text dialog's body must mention html, and the link, index and special character
        // dialogs must each answer 200.
        assertTrue(WebAppFixture.get("/r/inline_editor/text").body().contains("html"));
        for (String dialog : new String[] {"link", "index", "specialCharacter"})
        {
            assertEquals(200, WebAppFixture.get("/r/inline_editor/" + dialog).statusCode(), dialog);
        }
        HttpResponse<String> byElement = WebAppFixture.get("/r/editor_link/byElement/" + ids[2]);
        // The Location is matched by its ending, so any scheme and host before it are allowed. The
        // status, headers and body form the failure message.
        assertTrue(byElement.headers().firstValue("Location").orElse("").endsWith("/r/editor/edit/" + ids[1] + "#" + ids[2]),
                byElement.statusCode() + byElement.headers().map().toString() + byElement.body());
        assertEquals(200, WebAppFixture.get("/r/editor_style/loadByBook/" + ids[0]).statusCode());
        // Creates an inline_see_also object whose value is a JSON list naming this chapter. Its
        // get route must show the text "Editor dialogs chapter".
        WebAppFixture.post("/r/editor_object/save", "id", "", "chapter_id", ids[1], "previous_id", ids[2], "next_id", "",
                "object_type", "inline_see_also", "object_inline_see_also", "[{\"type\": \"chapter\", \"id\": \"" + ids[1] + "\"}]");
        String links = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE R_TYPE = 'inline_see_also' AND R_CHAPTER_ID = ?", ids[1]);
        assertTrue(WebAppFixture.get("/r/inline_see_also/get/" + links).body().contains("Editor dialogs chapter"));
        assertEquals(200, WebAppFixture.get("/r/figure/getInlineImage/" + ids[1]).statusCode());
    }

    @Test
    void relatedDocumentsAreGroupedMovedSortedAndRemoved() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor related group", "text");
        // A second book is used only as a related-item target.
        String[] other = BookTestData.bookWithText("Related target", "text");
        String c = ids[1];
        assertTrue(WebAppFixture.post("/r/see_also/create/" + c, "title", "Guide", "url", "http://localhost/guide").body().contains("Guide"));
        assertTrue(WebAppFixture.post("/r/see_also/createGroup/" + c, "group[title]", "Reading").body().contains("Reading"));
        String web = WebAppFixture.query("SELECT R_ID FROM R_SEE_ALSO WHERE R_TITLE = ?", "Guide");
        String group = WebAppFixture.query("SELECT R_ID FROM R_SEE_ALSO WHERE R_TITLE = ?", "Reading");
        assertEquals(200, WebAppFixture.get("/r/see_also/updateGroup/" + group).statusCode());
        assertTrue(WebAppFixture.post("/r/see_also/updateGroup/" + group, "group[title]", "Further reading").body().contains("Further reading"));
        // Moves the web link under the group, and its parent id must become the group's id.
        form("/r/see_also/move/" + web, "parent_id=" + group + "&sibling=" + web);
        assertEquals(group, WebAppFixture.query("SELECT R_PARENT_ID FROM R_SEE_ALSO WHERE R_ID = ?", web));
        // Sort posts the group first and the web link second. The web link's sort must then read
        // 2, so positions count from 1.
        form("/r/see_also/sort/" + c, "value=" + group + "&value=" + web);
        assertEquals("2", WebAppFixture.query("SELECT CAST(R_SORT AS CHAR(5)) FROM R_SEE_ALSO WHERE R_ID = ?", web).trim());
        // Adds the other book as a related item, and its row is found by an R_LINK equal to that
        // book's id.
        assertTrue(WebAppFixture.post("/r/see_also2/addToSeeAlso/" + c + "/" + other[0]).body().contains("Related target"));
        String book = WebAppFixture.query("SELECT R_ID FROM R_SEE_ALSO WHERE R_LINK = ?", other[0]);
        // Updating the web link by chapter and id changes both its title and its link.
        WebAppFixture.post("/r/see_also2/update/" + c + "/" + web, "see_also2[title]", "Handbook", "see_also2[link]", "http://localhost/handbook");
        assertEquals("http://localhost/handbook", WebAppFixture.query("SELECT R_LINK FROM R_SEE_ALSO WHERE R_TITLE = ?", "Handbook"));
        WebAppFixture.post("/r/see_also2/removeSeeAlso/" + c + "/" + book);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_SEE_ALSO WHERE R_ID = ?", book));
        WebAppFixture.post("/r/see_also/remove/" + c + "/" + web);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_SEE_ALSO WHERE R_ID = ?", web));
        // Posts a create with the book id where a chapter id usually goes. loadRelatedDocuments
        // for the book must then show the new title.
        WebAppFixture.post("/r/see_also/create/" + ids[0], "title", "Book wide", "url", "http://localhost/wide");
        assertTrue(WebAppFixture.get("/r/see_also/loadRelatedDocuments/" + ids[0]).body().contains("Book wide"));
        assertEquals(200, WebAppFixture.get("/r/see_also/label/" + ids[0] + "/" + c + "/none").statusCode());
    }

    @Test
    void aWriterRenamesNoRelatedDocumentGroupOfABookTheyMayNotEdit() throws Exception
    {
        String c = BookTestData.bookWithText("Guarded group", "text")[1];
        WebAppFixture.post("/r/see_also/createGroup/" + c, "group[title]", "Kept group");
        String group = WebAppFixture.query("SELECT R_ID FROM R_SEE_ALSO WHERE R_TITLE = ?", "Kept group");
        // As another writer, tries to rename a group in the first writer's book. The title must
        // stay unchanged afterwards.
        WebAppFixture.asNewWriter("grouper1", "Grouper-pass-1", () -> {
            WebAppFixture.post("/r/see_also/updateGroup/" + group, "group[title]", "Taken group");
        });
        assertEquals("Kept group", WebAppFixture.query("SELECT R_TITLE FROM R_SEE_ALSO WHERE R_ID = ?", group));
    }

    @Test
    void aWriterAddsMovesAndRemovesNoRelatedDocumentOfABookTheyMayNotEdit() throws Exception
    {
        String c = BookTestData.bookWithText("Guarded related", "text")[1];
        WebAppFixture.post("/r/see_also/create/" + c, "title", "Kept link", "url", "http://localhost/kept");
        WebAppFixture.post("/r/see_also/createGroup/" + c, "group[title]", "Kept folder");
        String web = WebAppFixture.query("SELECT R_ID FROM R_SEE_ALSO WHERE R_TITLE = ?", "Kept link");
        String group = WebAppFixture.query("SELECT R_ID FROM R_SEE_ALSO WHERE R_TITLE = ?", "Kept folder");
        // Inside the block, each request aims at the first book's link, group or chapter,
        // sometimes paired with the writer's own chapter id. The checks after the block require
        // the link to still exist with no parent, the same sort and the same title, and no "Taken
        // link" row.
        WebAppFixture.asNewWriter("grouper2", "Grouper-pass-2", () -> {
            String own = WebAppFixture.post("/r/book/create/", "book[title]", "Own links", "book[locale]", "en")
                    .headers().firstValue("send_to").orElse("").replace("/r/book/view/", "");
            WebAppFixture.post("/r/chapter/create/" + own, "chapter[title]", "Own links chapter", "chapter[type]", "CHAPTER");
            String chapter = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_BOOK_ID = ?", own);
            form("/r/see_also/move/" + web, "parent_id=" + group + "&sibling=" + web);
            WebAppFixture.post("/r/see_also/remove/" + chapter + "/" + web);
            WebAppFixture.post("/r/see_also/add/" + c, "see_also_type", "web", "title", "Taken link", "link", "http://localhost/taken");
            form("/r/see_also/sort/" + c, "value=" + group + "&value=" + web);
            WebAppFixture.post("/r/see_also2/update/" + chapter + "/" + web, "see_also2[title]", "Taken title", "see_also2[link]", "http://localhost/taken");
            WebAppFixture.post("/r/see_also2/removeSeeAlso/" + chapter + "/" + web);
        });
        assertEquals(web, WebAppFixture.query("SELECT R_ID FROM R_SEE_ALSO WHERE R_ID = ?", web));
        assertNull(WebAppFixture.query("SELECT R_PARENT_ID FROM R_SEE_ALSO WHERE R_ID = ?", web));
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_SEE_ALSO WHERE R_TITLE = ?", "Taken link"));
        // The sort must still read 1, because the sort request above would have set the web link
        // to 2.
        assertEquals("1", WebAppFixture.query("SELECT CAST(R_SORT AS CHAR(5)) FROM R_SEE_ALSO WHERE R_ID = ?", web).trim());
        assertEquals("Kept link", WebAppFixture.query("SELECT R_TITLE FROM R_SEE_ALSO WHERE R_ID = ?", web));
    }

    /**
     * Posts a JSON body and returns only the response body as text.
     */
    private static String json(String path, String body) throws Exception
    {
        return WebAppFixture.postBody(path, "application/json", body.getBytes(StandardCharsets.UTF_8)).body();
    }

    @Test
    void anOutlineGrowsIsRearrangedAndBecomesABook() throws Exception
    {
        // The outline id is the send_to path with its view prefix removed.
        String view = WebAppFixture.post("/r/outline/create", "outline[name]", "Planned", "outline[locale]", "en")
                .headers().firstValue("send_to").orElse("");
        String outline = view.replace("/r/outline/view/", "");
        WebAppFixture.post("/r/outline/update/" + outline, "outline[name]", "Planned book", "outline[locale]", "en");
        // Top-level items use the outline id as parentId, while Intro uses Part one's id so it is
        // nested.
        json("/r/outline/addItem/" + outline, "{\"title\": \"Part one\", \"parentId\": \"" + outline + "\"}");
        String part = WebAppFixture.query("SELECT R_ID FROM R_OUTLINE_ITEM WHERE R_TITLE = ?", "Part one");
        json("/r/outline/addItem/" + outline, "{\"title\": \"Intro\", \"parentId\": \"" + part + "\"}");
        json("/r/outline/addItem/" + outline, "{\"title\": \"Closing\", \"parentId\": \"" + outline + "\"}");
        String intro = WebAppFixture.query("SELECT R_ID FROM R_OUTLINE_ITEM WHERE R_TITLE = ?", "Intro");
        String closing = WebAppFixture.query("SELECT R_ID FROM R_OUTLINE_ITEM WHERE R_TITLE = ?", "Closing");
        json("/r/outline/updateItem/" + intro, "{\"title\": \"Introduction\"}");
        WebAppFixture.post("/r/outline/setType/" + part + "/PART");
        // Moves Closing to the bottom under Part one, which its parent id must then show.
        json("/r/outline/moveItem/" + closing, "{\"position\": \"bottom\", \"parentId\": \"" + part + "\"}");
        assertEquals(part, WebAppFixture.query("SELECT R_PARENT_ID FROM R_OUTLINE_ITEM WHERE R_ID = ?", closing));
        // Building must create a book named after the updated outline name, with a chapter from
        // the renamed Intro item. The build response must contain the new book's id.
        String built = WebAppFixture.post("/r/outline/build/" + outline).body();
        String book = WebAppFixture.query("SELECT R_ID FROM R_BOOK WHERE R_TITLE = ?", "Planned book");
        assertTrue(built.contains(book), built);
        assertNotNull(WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_TITLE = 'Introduction' AND R_BOOK_ID = ?", book));
        // Removes the item and then the outline, and each row must be gone.
        WebAppFixture.post("/r/outline/removeItem/" + closing);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_OUTLINE_ITEM WHERE R_ID = ?", closing));
        WebAppFixture.post("/r/outline/remove/" + outline);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_OUTLINE WHERE R_ID = ?", outline));
    }

    @Test
    void inlineImageGroupsAreSavedAndMovedIntoFolders() throws Exception
    {
        WebAppFixture.upload("/r/editor_inline_image/upload/icon123456789012", "icon.png", png(2, 2));
        assertEquals(200, WebAppFixture.get("/r/inline_image/getGroup").statusCode());
        // Saves one group named Icons holding the uploaded image. migrate must then create a
        // project folder named Icons and set the upload's directory to it.
        WebAppFixture.post("/r/inline_image/save", "value", "[{\"name\": \"Icons\", \"images\": [\"icon123456789012\"]}]");
        WebAppFixture.post("/r/inline_image/migrate");
        String folder = WebAppFixture.query("SELECT R_ID FROM R_PROJECT WHERE R_NAME = ?", "Icons");
        assertEquals(folder, WebAppFixture.query("SELECT R_DIRECTORY_ID FROM R_UPLOAD WHERE R_ID = ?", "icon123456789012"));
        String[] ids = BookTestData.bookWithText("Editor inline images", "text");
        assertEquals(200, WebAppFixture.get("/r/inline_image/getInlineImages/" + ids[0]).statusCode());
        // The inline image is fetched with the chapter id and the upload id joined by an
        // underscore.
        assertEquals(200, WebAppFixture.download("/r/book_image/inline/" + ids[1] + "_icon123456789012").statusCode());
    }

    @Test
    void aWriterWhoMayNotEditTheBookSetsNoPrintImage() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Guarded print", "text");
        String boundary = "----print" + System.nanoTime();
        // The form is built before the block. Only the upload itself runs as the new writer, and
        // the element's config must then be null or lack print_image.
        byte[] body = printImageForm(boundary, ids[2]);
        WebAppFixture.asNewWriter("printer1", "Printer-pass-1", () -> {
            WebAppFixture.postBody("/r/editor_print_image/upload/p2", "multipart/form-data; boundary=" + boundary, body);
        });
        String config = WebAppFixture.query("SELECT R_CONFIG FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", ids[2]);
        assertTrue(config == null || !config.contains("print_image"), config);
    }

    @Test
    void seeAlsoLabelsWithMarkupAreShownAsText() throws Exception
    {
        String c = BookTestData.bookWithText("Editor related markup", "text")[1];
        // A group title and a web title both carry bold tags.
        WebAppFixture.post("/r/see_also2/create/" + c, "see_also2[type]", "GROUP", "see_also2[title]", "<b>Bold</b> reading");
        WebAppFixture.post("/r/see_also2/create/" + c, "see_also2[type]", "WEB", "see_also2[title]", "<b>Web</b> guide",
                "see_also2[link]", "http://localhost/guide");
        String items = WebAppFixture.get("/r/see_also2/loadSeeAlso/" + c).body();
        // Both titles must come back with their tags escaped in the see_also2 list.
        assertTrue(items.contains("&lt;b&gt;Bold&lt;/b&gt; reading") && items.contains("&lt;b&gt;Web&lt;/b&gt; guide"), items);
        String panel = WebAppFixture.get("/r/see_also/get/" + c).body();
        // The see_also panel must also escape them and must not contain the raw tag.
        assertTrue(panel.contains("&lt;b&gt;Bold&lt;/b&gt; reading") && !panel.contains("<b>Bold</b>"), panel);
    }
}
