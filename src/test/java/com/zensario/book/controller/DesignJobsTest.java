/*
 * Drives the design pages (themes and their styles, user style types, PDF page layouts, fonts and
 * alternative fonts, hyphenation patterns, charts, resources and style export) over HTTP against
 * one server started for the class, asserting status codes and fragments of the returned pages. A
 * create or update answers with a send_to header whose last path segment is the record's id; idOf
 * takes that id and later calls address the record with it. All tests share the server, so fonts,
 * themes and preferences changed by one test stay on it for the tests after. The static helpers
 * idOf, ok, uploadInstalledFonts and assertPng are also used by the other export tests in this
 * package.
 */
package com.zensario.book.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.book.BookApplicationLoader;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Themes, page layouts, viewer styles, fonts, hyphenation patterns and resources, as their pages call them. */
class DesignJobsTest
{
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
     * Fails with the status and body when the header is missing; otherwise returns the text after
     * the last slash, so "/r/theme/view/abc" gives "abc". Several calls use it only to assert that
     * the page redirected, discarding the id.
     */
    static String idOf(HttpResponse<?> created)
    {
        String to = created.headers().firstValue("send_to").orElse(null);
        assertNotNull(to, "no send_to header: " + created.statusCode() + " " + created.body());
        return to.substring(to.lastIndexOf('/') + 1);
    }

    /**
     * Returns the same response so a call can chain straight on to body() or headers().
     */
    static HttpResponse<String> ok(HttpResponse<String> response)
    {
        assertEquals(200, response.statusCode(), response.body());
        return response;
    }

    @Test
    void theme() throws Exception
    {
        // The create form itself must load before the create post is tried.
        assertEquals(200, WebAppFixture.get("/r/theme/create").statusCode());
        String id = idOf(WebAppFixture.post("/r/theme/create", "theme[name]", "Quiet web", "theme[type]", "WEB",
                "theme[locale]", "en", "theme[description]", "d"));
        assertTrue(ok(WebAppFixture.get("/r/theme/view/" + id)).body().contains("Quiet web"));
        assertTrue(ok(WebAppFixture.get("/r/theme/view/" + id)).body().contains("<a href=\"#\" type=\"strong\">"));
        // The update post must answer with a send_to header; the id it carries is not needed.
        idOf(WebAppFixture.post("/r/theme/update/" + id, "theme[name]", "Loud web", "theme[locale]", "en",
                "theme[description]", "d"));
        assertTrue(ok(WebAppFixture.get("/r/theme/list")).body().contains("Loud web"));
        ok(WebAppFixture.get("/r/theme/view_style/" + id + "/normal"));
        ok(WebAppFixture.get("/r/theme/get_style_option/" + id + "/normal"));
        ok(WebAppFixture.post("/r/theme/update_style/" + id + "/normal", "color", "#ff0000"));
        // The preview receives the style values in the post and must answer with a non-empty body.
        assertTrue(ok(WebAppFixture.post("/r/theme/preview/" + id + "/normal", "color", "#ff0000")).body().length() > 0);
        idOf(WebAppFixture.post("/r/theme/configure_css/" + id, "theme[css]", "p { margin: 0 }"));
        ok(WebAppFixture.post("/r/theme/sort", "sort_mode", "desc", "sort_column", "NAME"));
        // The copy answers with the theme list; the name found at two different positions shows at
        // least two themes of that name, the original and its copy.
        String copies = ok(WebAppFixture.post("/r/theme/copy/" + id)).body();
        assertTrue(copies.indexOf("Loud web") != copies.lastIndexOf("Loud web"), copies);
        ok(WebAppFixture.post("/r/theme/remove/" + id));
    }

    @Test
    void horizontalLineWithAFractionalWidthIsCentred() throws Exception
    {
        String id = idOf(WebAppFixture.post("/r/theme/create", "theme[name]", "Lines", "theme[type]", "WEB",
                "theme[locale]", "en", "theme[description]", "d"));
        // The width leaves 100 − 50.5 = 49.5% of the line, half of it 24.75% on each side, which
        // the preview must write as a whole 25% margin on both sides.
        String preview = ok(WebAppFixture.post("/r/theme/preview/" + id + "/horizontal_line", "style_width", "50.5%")).body();
        assertTrue(preview.contains("margin-left: 25%; margin-right: 25%;"), preview);
    }

    @Test
    void removedUserStyleLeavesTheThemeThatHeldOnlyIt() throws Exception
    {
        // Creating a user style type answers with the list of insertable styles; the regex takes
        // the id of the entry listed as r_quote_p, the key that the theme's style routes use
        // below. With no such entry, replaceAll returns the whole body unchanged.
        String types = ok(WebAppFixture.post("/r/user_style_type/create", "key", "quote", "name", "Quote", "type", "normal")).body();
        String type = types.replaceAll("(?s).*<li id=\"([^\"]+)\" class=\"insertable\" value=\"r_quote_p\".*", "$1");
        String id = idOf(WebAppFixture.post("/r/theme/create", "theme[name]", "Quotes", "theme[type]", "WEB",
                "theme[locale]", "en", "theme[description]", "d"));
        ok(WebAppFixture.post("/r/theme/update_style/" + id + "/r_quote_p", "style_color", "#ff0000"));
        assertTrue(ok(WebAppFixture.get("/r/theme/view_style/" + id + "/r_quote_p")).body().contains("#ff0000"));
        // Removing the style type must also drop the colour the theme held for it, as the next
        // check shows.
        ok(WebAppFixture.post("/r/user_style_type/remove/" + type));
        assertTrue(!ok(WebAppFixture.get("/r/theme/view_style/" + id + "/r_quote_p")).body().contains("#ff0000"));
    }

    @Test
    void themeNamedWithAnAmpersandKeepsItsStyles() throws Exception
    {
        // The ampersand in the name must not keep the style saved below from showing on its view
        // page.
        String id = idOf(WebAppFixture.post("/r/theme/create", "theme[name]", "Tom & Jerry", "theme[type]", "WEB",
                "theme[locale]", "en", "theme[description]", "d"));
        ok(WebAppFixture.post("/r/theme/update_style/" + id + "/normal", "style_color", "#ff0000"));
        String page = ok(WebAppFixture.get("/r/theme/view_style/" + id + "/normal")).body();
        assertTrue(page.contains("#ff0000"), page);
    }

    /** The fonts that the build lays out as an install's web/resource/font, uploaded in one zip as the font page takes them. */
    static void uploadInstalledFonts() throws Exception
    {
        // The code source is the place the test classes were loaded from; its parent is taken as
        // the build directory holding web/resource/font. If that folder is missing, listFiles
        // returns null and the loop throws a NullPointerException.
        File build = new File(DesignJobsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped))
        {
            for (File font : new File(build, "web/resource/font").listFiles())
            {
                // Each font becomes a top-level entry named by its file name, the layout the
                // upload page takes.
                zip.putNextEntry(new ZipEntry(font.getName()));
                zip.write(FileUtils.readFileToByteArray(font));
            }
        }
        ok(WebAppFixture.upload("/r/font/upload/installed", "fonts.zip", zipped.toByteArray()));
    }

    static void assertPng(String path) throws Exception
    {
        HttpResponse<byte[]> png = WebAppFixture.download(path);
        assertEquals(200, png.statusCode(), path);
        // ImageIO.read returns null for bytes no reader knows, so a non-image body fails here with
        // a NullPointerException instead of a width check.
        assertTrue(ImageIO.read(new ByteArrayInputStream(png.body())).getWidth() > 0, path);
    }

    @Test
    void previewsAreDrawnWithTheInstalledFonts() throws Exception
    {
        String pdf = idOf(WebAppFixture.post("/r/theme/create", "theme[name]", "Print", "theme[type]", "PDF",
                "theme[locale]", "en", "theme[description]", "d"));
        // Name and value alternate in the array, which the post helper takes as its form fields.
        String[] normal = {"style_font_family", "Helvetica", "style_font_size", "11pt"};
        // a PDF theme's preview is drawn with the Liberation fonts: before they are installed the page asks for them
        assertEquals("<div class=\"warning\">Require standard fonts</div>",
                ok(WebAppFixture.post("/r/theme/preview/" + pdf + "/normal", normal)).body());
        // Only after this upload does the same preview post answer with an image instead of the
        // warning, so the warning assertion above depends on the standard fonts not yet being on
        // the server.
        uploadInstalledFonts();
        String preview = ok(WebAppFixture.post("/r/theme/preview/" + pdf + "/normal", normal)).body();
        assertTrue(preview.startsWith("<img src='/r/theme/get_preview_image/"), preview);
        // The regex keeps only the single-quoted src of the img tag, which is then fetched as a
        // PNG.
        assertPng(preview.replaceAll(".*src='([^']+)'.*", "$1"));

        String layout = idOf(WebAppFixture.post("/r/pdf_page_layout/create", "pdf_page_layout[name]", "Heads",
                "pdf_page_layout[locale]", "en", "pdf_page_layout[page_width]", "21", "pdf_page_layout[page_height]", "29.7"));
        // The font family is quoted as CSS quotes it and names one of the installed fonts; this
        // preview answers with the image's path itself, not an img tag.
        String text = ok(WebAppFixture.post("/r/pdf_page_layout/preview_text/" + layout, "text", "Running head",
                "font-family", "\"NotoSans-Regular\"", "font-size", "12pt", "color", "#000000", "width", "300")).body();
        assertTrue(text.startsWith("/r/pdf_page_layout/get_preview_text_image/"), text);
        assertPng(text);
    }

    @Test
    void pdfPageLayout() throws Exception
    {
        assertEquals(200, WebAppFixture.get("/r/pdf_page_layout/create").statusCode());
        // Page size and all six margins are given, so the layout is created with every field it
        // offers filled in.
        String id = idOf(WebAppFixture.post("/r/pdf_page_layout/create", "pdf_page_layout[name]", "A5 narrow",
                "pdf_page_layout[locale]", "en", "pdf_page_layout[page_width]", "148", "pdf_page_layout[page_height]", "210",
                "pdf_page_layout[margin_top]", "20", "pdf_page_layout[margin_bottom]", "20",
                "pdf_page_layout[margin_inside_left]", "15", "pdf_page_layout[margin_outside_left]", "15",
                "pdf_page_layout[margin_inside_right]", "15", "pdf_page_layout[margin_outside_right]", "15"));
        assertTrue(ok(WebAppFixture.get("/r/pdf_page_layout/view/" + id)).body().contains("A5 narrow"));
        assertTrue(ok(WebAppFixture.get("/r/pdf_page_layout/list")).body().contains("A5 narrow"));
        // The update sends only name, description and locale, and must still redirect.
        idOf(WebAppFixture.post("/r/pdf_page_layout/update/" + id, "pdf_page_layout[name]", "A5 wide",
                "pdf_page_layout[description]", "d", "pdf_page_layout[locale]", "en"));
        ok(WebAppFixture.post("/r/pdf_page_layout/sort", "sort_mode", "desc", "sort_column", "NAME"));
        ok(WebAppFixture.post("/r/pdf_page_layout/copy/" + id));
        ok(WebAppFixture.post("/r/pdf_page_layout/remove/" + id));
    }

    @Test
    void hyphenationPattern() throws Exception
    {
        // The multipart body is written by hand: a "locale" part holding "de" and a "file" part
        // holding two pattern lines, each part opened by "--" and the boundary and the body closed
        // by the boundary with a trailing "--", all with CRLF line ends.
        String boundary = "----pattern";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"locale\"\r\n\r\nde\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"hyph-de.tex\"\r\n"
                + "Content-Type: text/plain\r\n\r\n1ta\na1b\n\r\n--" + boundary + "--\r\n";
        ok(WebAppFixture.postBody("/r/hyphenation_pattern/upload/p1", "multipart/form-data; boundary=" + boundary,
                body.getBytes(StandardCharsets.UTF_8)));
        // The upload is finished by the time of this call: the progress JSON in the X-JSON header
        // must already report a rate of 100.
        assertTrue(ok(WebAppFixture.get("/r/hyphenation_pattern/monitor_progress/p1")).headers().firstValue("X-JSON").orElse("")
                .contains("\"rate\": \"100\""));
        String patterns = ok(WebAppFixture.get("/r/hyphenation_pattern/list")).body();
        assertTrue(patterns.contains("hyph-de.tex"), patterns);
        // The leading greedy ".*" with DOTALL makes the regex take the last row with a hex id on
        // the page, not the first.
        String id = patterns.replaceAll("(?s).*<tr id=\"([0-9a-f]+)\".*", "$1");
        ok(WebAppFixture.get("/r/hyphenation_pattern/update/" + id));
        // Exceptions are posted one per line; the list shows them joined by a comma and a space.
        WebAppFixture.post("/r/hyphenation_pattern/update/" + id, "exceptions", "ta-ble\nhy-phen");
        assertTrue(ok(WebAppFixture.get("/r/hyphenation_pattern/list")).body().contains("ta-ble, hy-phen"));
        assertTrue(!ok(WebAppFixture.post("/r/hyphenation_pattern/remove/" + id)).body().contains("hyph-de.tex"));
    }

    @Test
    void chart() throws Exception
    {
        // A chart of 1 out of 4 is requested as JSON, and the SVG must carry its title.
        String svg = ok(WebAppFixture.postBody("/r/chart/get", "application/json",
                "{\"title\": \"Done\", \"numerator\": 1, \"denominator\": 4}".getBytes(StandardCharsets.UTF_8))).body();
        assertTrue(svg.contains("Done"), svg);
    }

    @Test
    void resource() throws Exception
    {
        ok(WebAppFixture.get("/r/resource"));
        String id = idOf(WebAppFixture.post("/r/resource/create", "resource[key]", "fonts1", "resource[name]", "Fonts",
                "resource[type]", "FONT", "resource[description]", "d"));
        // Font settings of a resource are addressed by output type and language, here pdf and de.
        ok(WebAppFixture.get("/r/resource/get_font_form/" + id + "/pdf/de"));
        String fonts = ok(WebAppFixture.post("/r/resource/save_font/" + id + "/pdf/de", "font", "Times-Roman")).body();
        assertTrue(fonts.contains("Times-Roman"), fonts);
        ok(WebAppFixture.post("/r/resource/remove_font/" + id + "/pdf/de"));
        String numbering = idOf(WebAppFixture.post("/r/resource/create", "resource[key]", "numbers1",
                "resource[name]", "Numbers", "resource[type]", "NUMBERING", "resource[description]", "d"));
        // With a language segment the numbering form edits that language; without one it is a new
        // entry and offers the resource_language field.
        ok(WebAppFixture.get("/r/resource/get_numbering_form/" + numbering + "/de"));
        String newNumbering = ok(WebAppFixture.get("/r/resource/get_numbering_form/" + numbering)).body();
        assertTrue(newNumbering.contains("resource_language"), newNumbering);
        // HEADING1 is the form field, UPPER_ROMAN the numbering chosen for it in de.
        ok(WebAppFixture.post("/r/resource/save_numbering/" + numbering + "/de", "HEADING1", "UPPER_ROMAN"));
        ok(WebAppFixture.get("/r/resource/update/" + numbering));
        idOf(WebAppFixture.post("/r/resource/update/" + numbering, "resource[name]", "Numbers", "resource[description]", "d2"));
        assertTrue(ok(WebAppFixture.post("/r/resource/sort", "sort_column", "NAME", "sort_mode", "desc")).body().contains("Numbers"));
        assertTrue(ok(WebAppFixture.get("/r/resource/view/" + numbering)).body().contains("Numbers"));
        // The language's numbering is removed before the resource itself.
        ok(WebAppFixture.post("/r/resource/remove_numbering/" + numbering + "/de"));
        ok(WebAppFixture.post("/r/resource/remove/" + numbering));
    }

    @Test
    void exportStyleAndBookForms() throws Exception
    {
        ok(WebAppFixture.get("/r/export_style"));
    }

    @Test
    void font() throws Exception
    {
        // The font comes from PDFBox's own resources; it is uploaded under the id f1, which the
        // progress check then asks about.
        byte[] ttf = DesignJobsTest.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf").readAllBytes();
        ok(WebAppFixture.upload("/r/font/upload/f1", "LiberationSans-Regular.ttf", ttf));
        ok(WebAppFixture.get("/r/font/monitor_progress/f1"));
        // The list shows the family name with a space, while the JSON and the option list below
        // use the id without one.
        assertTrue(ok(WebAppFixture.get("/r/font/list")).body().contains("Liberation Sans"));
        assertTrue(ok(WebAppFixture.get("/r/font/get_json")).body().contains("\"id\": \"LiberationSans\""));
        assertTrue(ok(WebAppFixture.get("/r/font/list_font")).body().contains("value='LiberationSans'"));
        ok(WebAppFixture.get("/r/font/update/LiberationSans"));
        // Saving an alternative font must redirect back to the font list.
        assertEquals("/r/font/list", WebAppFixture.post("/r/alternative_font/save/LiberationSans", "alternative_fonts", "Helvetica",
                "alternative_fonts_scale", "90").headers().firstValue("send_to").orElse(null));
        // This second save, with the font as its own alternative, is not checked; the form below
        // must still show the scale of 90.
        WebAppFixture.post("/r/alternative_font/save/LiberationSans", "alternative_fonts", "LiberationSans", "alternative_fonts_scale", "90");
        assertTrue(ok(WebAppFixture.get("/r/font/update/LiberationSans")).body().contains("name=\"alternative_fonts_scale\" value=\"90\""));
        ok(WebAppFixture.post("/r/font/remove/LiberationSans"));
        // After removal the font is gone from the JSON list too.
        assertTrue(!ok(WebAppFixture.get("/r/font/get_json")).body().contains("\"id\": \"LiberationSans\""));
    }

    @Test
    void exportStyle() throws Exception
    {
        String form = ok(WebAppFixture.get("/r/export_style/load")).body();
        // The regex takes the value of the first option after the empty one of the pdf_theme
        // select; it expects the empty option to come first.
        String pdfTheme = form.replaceAll("(?s).*name=\"pdf_theme\"><option value=\"\"></option><option value=\"([^\"]+)\".*", "$1");
        HttpResponse<byte[]> zip = WebAppFixture.download("/r/export_style/export?pdf_theme=" + pdfTheme);
        assertEquals(200, zip.statusCode());
        // The headers are the failure message, so a failed export shows what the server sent back.
        assertTrue(ExportJobsTest.unzip(zip.body()).keySet().stream().anyMatch(name -> name.endsWith(".xml")), zip.headers().map().toString());
    }
}
