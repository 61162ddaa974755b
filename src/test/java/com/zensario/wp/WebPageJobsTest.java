/*
 * Drives the web-page screens over HTTP against one application started for the whole class. It
 * checks pages, templates, web fonts and image assets from creation to removal. Each test makes
 * what it needs through /r/web_page_setting/create, whose answer is the new page's id. It then
 * follows that id through the editor, publishing, the explorer or the theme font route. No test
 * relies on another's data; only the LOGIN_CSS style and the logo_asset image use fixed names.
 */
package com.zensario.wp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.book.BookApplicationLoader;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Web pages, behind the licence: a page is made in the settings, its code is written in the
 * editor, it is published, and image assets are uploaded and served at /r/wp.
 */
class WebPageJobsTest
{
    @BeforeAll
    static void start() throws Exception
    {
        // Runs once before every test, and stop runs once after all of them, so all tests talk to
        // the same running application.
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    /**
     * Sends the editor's save request as the JSON body {"code": ...}. The code is pasted in
     * unescaped, so it must hold no double quote, backslash or control character; every caller
     * here passes text without them.
     */
    static void save(String path, String code) throws Exception
    {
        WebAppFixture.postBody(path, "application/json; charset=UTF-8",
                ("{\"code\": \"" + code + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void aPageIsMadeWrittenInTheEditorAndPublished() throws Exception
    {
        // The create answer's body is the new page's id, trimmed of surrounding whitespace before
        // it is built into paths.
        String id = WebAppFixture.post("/r/web_page_setting/create", "web_page[name]", "Welcome",
                "web_page[type]", "PAGE", "web_page[locale]", "en").body().trim();
        assertTrue(WebAppFixture.get("/r/web_page_setting/get_profile/" + id).body().contains("Welcome"));
        assertEquals(200, WebAppFixture.get("/r/web_page_editor/editor").statusCode());

        String editing = WebAppFixture.get("/r/web_page_editor/get/" + id + "/html").body();
        // The editor's JSON carries its save address with each slash escaped as \/, so the test
        // looks for that escaped form of /r/web_page_editor/save/<id>/html.
        assertTrue(editing.contains("\\/r\\/web_page_editor\\/save\\/" + id + "\\/html"), editing);
        save("/r/web_page_editor/save/" + id + "/html", "<p>Hello readers</p>");
        assertTrue(WebAppFixture.get("/r/web_page_editor/get/" + id + "/html").body().contains("Hello readers"));

        // A publish with an empty url must be refused. The refusal shows as a header ending in
        // -Validation-Error with the value true, not as a status code.
        HttpResponse<String> missing = WebAppFixture.post("/r/web_page_setting/publish/" + id,
                "web_page_publishing[is_public]", "true", "url", "");
        assertTrue(validationError(missing), missing.headers().toString());
        HttpResponse<String> published = WebAppFixture.post("/r/web_page_setting/publish/" + id,
                "web_page_publishing[is_public]", "true", "url", "welcome");
        assertFalse(validationError(published), published.body());

        // Once the page is removed, the editor no longer finds it and answers 404.
        WebAppFixture.post("/r/web_page_setting/remove/" + id);
        assertEquals(404, WebAppFixture.get("/r/web_page_editor/get/" + id + "/html").statusCode());
    }

    @Test
    void theLoginStyleIsEditedBeforeItExists() throws Exception
    {
        // LOGIN_CSS is a fixed id rather than one from create; fetching it before anything is
        // saved must still return editor data with a save_url.
        assertTrue(WebAppFixture.get("/r/web_page_editor/get/LOGIN_CSS/css").body().contains("save_url"));
        save("/r/web_page_editor/save/LOGIN_CSS/css", "body { color: teal; }");
        assertTrue(WebAppFixture.get("/r/web_page_editor/get/LOGIN_CSS/css").body().contains("teal"));
    }

    @Test
    void anImageAssetIsUploadedServedAndRemoved() throws Exception
    {
        byte[] png = java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        WebAppFixture.upload("/r/web_page_image_asset/upload/logo_asset", "logo.png", png);
        // Upload progress is read from the X-JSON response header, which must mention a size once
        // the upload has finished.
        assertTrue(WebAppFixture.get("/r/web_page_image_asset/monitor_progress/logo_asset").headers().firstValue("X-JSON").orElse("").contains("size"));
        assertTrue(WebAppFixture.get("/r/web_page_image_asset").body().contains("logo_asset"));
        assertTrue(WebAppFixture.get("/r/web_page_image_asset/get_item/logo_asset").body().contains("logo_asset"));
        // ImageIO must be able to read the thumbnail bytes, and the thumbnail is expected to be 1
        // pixel wide.
        java.awt.image.BufferedImage thumbnail = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(
                WebAppFixture.download("/r/web_page_image_asset/thumbnail/logo_asset").body()));
        assertEquals(1, thumbnail.getWidth());
        HttpResponse<String> served = WebAppFixture.get("/r/wp/logo_asset");
        assertEquals(200, served.statusCode());
        // The image served under /r/wp must carry a non-empty ETag, and its downloaded bytes must
        // equal the uploaded ones exactly.
        assertFalse(served.headers().firstValue("ETag").orElse("").isEmpty());
        assertArrayEquals(png, WebAppFixture.download("/r/wp/logo_asset").body());

        WebAppFixture.post("/r/web_page_image_asset/remove/logo_asset");
        assertEquals(404, WebAppFixture.get("/r/wp/logo_asset").statusCode());
    }

    @Test
    void thePickersAndTheExplorerRender() throws Exception
    {
        assertEquals(200, WebAppFixture.get("/r/web_page_color").statusCode());
        // the icon picker lists the icon sets that the web resources ship under the program's home, one group a style
        String icons = WebAppFixture.get("/r/web_page_icon").body();
        // Two style groups and one named icon must all appear for the picker to count as rendered.
        assertTrue(icons.contains("<h2>filled</h2>") && icons.contains("<h2>two-tone</h2>") && icons.contains("data-icon=\"arrow_upward\""));
        String id = WebAppFixture.post("/r/web_page_setting/create", "web_page[name]", "Help",
                "web_page[type]", "PAGE", "web_page[locale]", "en").body().trim();
        assertTrue(WebAppFixture.get("/r/web_page_explorer/get_profile/" + id).body().contains("Help"));
        assertTrue(WebAppFixture.get("/r/web_page_explorer/get_item/" + id).body().contains("Help"));
    }

    @Test
    void aPagesSettingsAreChangedAndItsEditorOpens() throws Exception
    {
        assertTrue(WebAppFixture.get("/r/web_page_setting/add").body().contains("web_page[name]"));
        String id = WebAppFixture.post("/r/web_page_setting/create", "web_page[name]", "About",
                "web_page[type]", "PAGE", "web_page[locale]", "en").body().trim();
        assertTrue(WebAppFixture.get("/r/web_page_setting/get_form/" + id).body().contains("About"));
        WebAppFixture.post("/r/web_page_setting/update/" + id, "web_page[name]", "About us", "web_page[description]", "who we are",
                "web_page[locale]", "en");
        assertTrue(WebAppFixture.get("/r/web_page_setting/get_profile/" + id).body().contains("About us"));

        assertEquals(200, WebAppFixture.get("/r/web_page_editor/open_editor/" + id).statusCode());
        assertEquals(200, WebAppFixture.get("/r/web_page_editor/setting/" + id).statusCode());
        // the editor's older addresses lead to its setting page
        for (String action : new String[] {"publish", "update_setting"})
        {
            // Each older action must answer with a Location header naming the setting page. The
            // header is read off the first response, so the test expects the redirect itself back
            // rather than the page it leads to.
            assertEquals("/r/web_page_editor/setting/" + id,
                    WebAppFixture.get("/r/web_page_editor/" + action + "/" + id).headers().firstValue("Location").orElse(""), action);
        }
        // The editor's create action without an id leads back to the editor's root.
        assertEquals("/r/web_page_editor", WebAppFixture.get("/r/web_page_editor/create").headers().firstValue("Location").orElse(""));
    }

    @Test
    void aTemplateWithADottedCapitalIKeepsItsBodyEnd() throws Exception
    {
        String id = WebAppFixture.post("/r/web_page_setting/create", "web_page[name]", "Site",
                "web_page[type]", "TEMPLATE", "web_page[locale]", "en").body().trim();
        save("/r/web_page_editor/save/" + id + "/html", "<html><head></head><body><p>\u0130stanbul</p></body></html>");
        String page = WebAppFixture.get("/r/web_page/load/" + id).body();
        assertTrue(page.contains("</body></html>"), page);
    }

    /** WebPageSettingController's refusal header: its name ends in "-Validation-Error". */
    private static boolean validationError(HttpResponse<String> response)
    {
        // Header names are lower-cased before matching, so any letter case counts. Each header
        // maps to a list of values, and one of them must equal "true".
        return response.headers().map().entrySet().stream()
                .anyMatch(h -> h.getKey().toLowerCase().endsWith("-validation-error") && h.getValue().contains("true"));
    }

    @Test
    void aWebFontsStyleIsServedToThemes() throws Exception
    {
        String font = WebAppFixture.post("/r/web_page_setting/create", "web_page[name]", "Face",
                "web_page[type]", "WEB_FONT", "web_page[locale]", "en").body().trim();
        save("/r/web_page_editor/save/" + font + "/css", "@font-face { font-family: Face; }");
        // For a WEB_FONT page, the theme route returns the saved CSS with a text/css content type.
        HttpResponse<String> css = WebAppFixture.get("/r/theme/get_font_css/" + font);
        assertTrue(css.body().contains("font-family: Face"), css.body());
        assertTrue(css.headers().firstValue("Content-Type").orElse("").startsWith("text/css"));
        String page = WebAppFixture.post("/r/web_page_setting/create", "web_page[name]", "Plain",
                "web_page[type]", "PAGE", "web_page[locale]", "en").body().trim();
        // A PAGE has no font CSS, so the same route answers 404 for it.
        assertEquals(404, WebAppFixture.get("/r/theme/get_font_css/" + page).statusCode());
    }
}
