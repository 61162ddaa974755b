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

/** Behind the licence: the chapter editor's element operations over HTTP, as the editor's script posts them. */
class EditorJobsTest
{
    private static final String CONTENT = "SELECT R_CONTENT FROM R_CHAPTER_ELEMENT WHERE R_ID = ?";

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
        HttpResponse<String> saved = WebAppFixture.post("/r/editor/save", "id", ids[2], "chapter_id", ids[1],
                "type", "normal", "content", "Second words");
        assertEquals(200, saved.statusCode());
        assertTrue(WebAppFixture.query(CONTENT, ids[2]).contains("Second words"));
        WebAppFixture.get("/r/editor/undo/" + ids[1]);
        assertTrue(WebAppFixture.query(CONTENT, ids[2]).contains("First words"));
        WebAppFixture.get("/r/editor/redo/" + ids[1]);
        assertTrue(WebAppFixture.query(CONTENT, ids[2]).contains("Second words"));
    }

    @Test
    void aNewElementIsInsertedAfterAnotherAndRemoved() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor insert", "Before");
        HttpResponse<String> saved = WebAppFixture.post("/r/editor/save", "id", "", "chapter_id", ids[1],
                "previous_id", ids[2], "next_id", "", "type", "normal", "content", "Inserted words");
        assertEquals(200, saved.statusCode());
        String inserted = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE R_CONTENT LIKE ?", "%Inserted words%");
        assertNotNull(inserted, saved.body());
        assertEquals(ids[2], WebAppFixture.query("SELECT R_PREV_ID FROM R_CHAPTER_ELEMENT_L WHERE R_ID = ?", inserted));
        WebAppFixture.post("/r/editor/remove", "id", inserted, "previous_id", ids[2], "next_id", "");
        assertNull(WebAppFixture.query(CONTENT, inserted));
    }

    @Test
    void findAndReplaceChangeTheChapterText() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor find", "colour and colour");
        assertTrue(WebAppFixture.post("/r/editor_find/find/" + ids[1], "text", "colour").body().contains(ids[2]));
        WebAppFixture.post("/r/editor_find/replaceAll/" + ids[1], "text", "colour", "replace_with", "color");
        assertTrue(WebAppFixture.query(CONTENT, ids[2]).contains("color and color"));
    }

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
        WebAppFixture.post("/r/editor/changeType", "id", ids[2], "type", "heading1", "chapter_id", ids[1]);
        assertEquals("heading1", WebAppFixture.query("SELECT R_TYPE FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", ids[2]));
        WebAppFixture.post("/r/editor/indent", "id", ids[2], "chapter_id", ids[1]);
        assertTrue(WebAppFixture.query("SELECT R_CONFIG FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", ids[2]).contains("indent"));
        WebAppFixture.post("/r/editor/outdent", "id", ids[2], "chapter_id", ids[1]);
        String config = WebAppFixture.query("SELECT R_CONFIG FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", ids[2]);
        assertTrue(config == null || !config.contains("indent"), config);
    }

    @Test
    void elementsAreCopiedMergedAndMoved() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor move", "Alpha words");
        String beta = insertAfter(ids, ids[2], "Beta words");
        HttpResponse<String> merged = WebAppFixture.post("/r/editor/mergeElements", "id", ids[2] + "|" + beta);
        assertTrue(merged.body().contains("Alpha words") && merged.body().contains("Beta words"), merged.body());
        WebAppFixture.post("/r/editor/copyElement", "id", ids[2], "chapter_id", ids[1], "previous_id", beta, "next_id", "");
        assertEquals("2", WebAppFixture.query("SELECT CAST(COUNT(*) AS CHAR(5)) FROM R_CHAPTER_ELEMENT WHERE R_CONTENT LIKE ?", "%Alpha words%").trim());
        String copy = WebAppFixture.query("SELECT R_NEXT_ID FROM R_CHAPTER_ELEMENT_L WHERE R_ID = ?", beta);
        WebAppFixture.post("/r/editor/move", "first", beta, "last", beta, "previous_id", copy, "next_id", "",
                "before_previous_id", ids[2], "before_next_id", copy);
        assertEquals(copy, WebAppFixture.query("SELECT R_PREV_ID FROM R_CHAPTER_ELEMENT_L WHERE R_ID = ?", beta));
        assertTrue(WebAppFixture.get("/r/editor/refresh/" + ids[1]).body().contains("Beta words"));
        assertEquals(200, WebAppFixture.get("/r/editor/closeEditor/" + ids[1]).statusCode());
    }

    @Test
    void theEditorsPanelsRender() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor panels", "Panel words");
        String c = ids[1], e = ids[2];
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
    void theChapterTitleAndAnElementsOptionsAreSaved() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor title", "Option words");
        WebAppFixture.post("/r/editor_tool/updateTitle/" + ids[1], "title", "Retitled chapter");
        assertEquals("Retitled chapter", WebAppFixture.query("SELECT R_TITLE FROM R_CHAPTER WHERE R_ID = ?", ids[1]));
        WebAppFixture.post("/r/editor_option/save/" + ids[2], "alias", "intro");
        assertEquals("intro", WebAppFixture.query("SELECT R_ALIAS FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", ids[2]));
    }

    @Test
    void aRelatedLinkIsAddedToAChapter() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor related", "text");
        HttpResponse<String> created = WebAppFixture.post("/r/see_also2/create/" + ids[1], "see_also2[type]", "WEB",
                "see_also2[title]", "Home page", "see_also2[link]", "http://localhost/home");
        assertEquals("/r/see_also2/load", created.headers().firstValue("send_to").orElse(null), created.body());
        assertEquals(ids[1], WebAppFixture.query("SELECT R_CHAPTER_ID FROM R_SEE_ALSO WHERE R_TITLE = ?", "Home page"));
        assertTrue(WebAppFixture.get("/r/see_also2/loadSeeAlso/" + ids[1]).body().contains("Home page"));
    }

    @Test
    void anUploadedImageBecomesAnImageElement() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Editor image", "text");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 3, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        String boundary = "----image" + System.nanoTime();
        StringBuilder fields = new StringBuilder();
        String[] values = {"chapter_id", ids[1], "id", "unknown1", "previous_id", ids[2], "next_id", "", "caption", "A figure"};
        for (int i = 0; i < values.length; i += 2)
        {
            fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(values[i])
                    .append("\"\r\n\r\n").append(values[i + 1]).append("\r\n");
        }
        fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"dot.png\"\r\n")
                .append("Content-Type: image/png\r\n\r\n");
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        body.write(fields.toString().getBytes(StandardCharsets.UTF_8));
        body.write(png.toByteArray());
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpResponse<String> uploaded = WebAppFixture.postBody("/r/editor_image/upload/" + ids[1], "multipart/form-data; boundary=" + boundary,
                body.toByteArray());
        String image = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE R_TYPE = 'image' AND R_CHAPTER_ID = ?", ids[1]);
        assertNotNull(image, uploaded.statusCode() + uploaded.body());
        assertTrue(WebAppFixture.query("SELECT R_CONFIG FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", image).contains("\"width\": \"4\""));
    }
}
