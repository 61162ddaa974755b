/*
 * Builds the exports of books (PDF, EPUB, HTML, Word, page-layout previews, library sites and book
 * archives) through their form routes on one server started for the class, then downloads and
 * reads them back: PDFs by PDFBox text extraction and font listing, zip-based files unpacked into
 * name-to-text maps, EPUB documents parsed as XML. Each test takes the theme the form would post
 * by default from its first option, posts the build, then downloads from the matching download
 * route. The book made in start is shared by several tests; others make their own books so that
 * what they change or check stays apart. One test changes a global preference and resets it in a
 * finally block.
 */
package com.zensario.book.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.book.BookApplicationLoader;
import com.zensario.book.BookTestData;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The exports of a book as the export forms call them: build, then download, then read what was written. */
class ExportJobsTest
{
    /**
     * Set once in start: element 0 is the book id the export routes take, element 1 a chapter id,
     * as used by the single-chapter build and download.
     */
    static String[] book;

    @BeforeAll
    static void start() throws Exception
    {
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
        book = BookTestData.bookWithText("Export me", "Lighthouse keepers count the waves.");
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    /** The first option of the form's drop-down of that name: the value the page posts by default. */
    static String firstOption(String form, String name)
    {
        // DOTALL lets ".*?" cross lines from the name attribute to the first option, and "[^\"]+"
        // skips empty values, so `<option value=""></option><option value="t1">` gives "t1".
        Matcher m = Pattern.compile("name=\"" + name + "\".*?<option[^>]*value=\"([^\"]+)\"", Pattern.DOTALL).matcher(form);
        assertTrue(m.find(), name + " in " + form);
        return m.group(1);
    }

    static Map<String, String> unzip(byte[] bytes) throws Exception
    {
        // Entry order is kept so a test can check which entry came first.
        Map<String, String> entries = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes)))
        {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;)
            {
                // Every entry is decoded as UTF-8 text, binary ones too; an entry whose name
                // repeats replaces the earlier one.
                entries.put(entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }

    static byte[] downloaded(String path) throws Exception
    {
        HttpResponse<byte[]> file = WebAppFixture.download(path);
        // The body, read as text, is the failure message, so a failed build shows the server's
        // answer.
        assertEquals(200, file.statusCode(), new String(file.body(), StandardCharsets.UTF_8));
        return file.body();
    }

    static boolean anyContains(Map<String, String> entries, String text)
    {
        return entries.values().stream().anyMatch(content -> content.contains(text));
    }

    @Test
    void pdf() throws Exception
    {
        String form = WebAppFixture.get("/r/pdf/form/" + book[0]).body();
        // An empty page layout is posted, so the build runs without one.
        WebAppFixture.post("/r/pdf/build/" + book[0], "pdf_theme", firstOption(form, "pdf_theme"),
                "pdf_page_layout", "");
        String text = pdfText(downloaded("/r/pdf/download/" + book[0]));
        assertTrue(text.contains("Lighthouse keepers count the waves."), text);
        // the first chapter's title takes the first number of the theme's chapter numbering
        assertTrue(text.startsWith("1. Export me chapter"), text);
        // the editor builds the PDF of one chapter
        assertEquals(200, WebAppFixture.post("/r/pdf/build/" + book[1], "pdf_theme", firstOption(form, "pdf_theme"),
                "pdf_page_layout", "").statusCode());
    }

    /** The general preferences' file name pattern names the download; a bracketed text without prefix: or suffix: stays as written. */
    @Test
    void theFileNamePatternNamesTheDownload() throws Exception
    {
        String[] other = BookTestData.bookWithText("Named", "Moles dig under the lawn.");
        String form = WebAppFixture.get("/r/pdf/form/" + other[0]).body();
        WebAppFixture.post("/r/pdf/build/" + other[0], "pdf_theme", firstOption(form, "pdf_theme"), "pdf_page_layout", "");
        // The pattern is saved after the build and before the download, so the name is applied
        // when the file is downloaded: "[Draft] ${title}" with the title "Named" gives "[Draft]
        // Named.pdf".
        WebAppFixture.post("/r/preference/save", "EXPORT_FILENAME_PATTERN", "[Draft] ${title}");
        try
        {
            String name = WebAppFixture.download("/r/pdf/download/" + other[0]).headers().firstValue("Content-Disposition").orElse("");
            assertTrue(name.contains("\"[Draft] Named.pdf\""), name);
        }
        finally
        {
            // Resetting the pattern in finally keeps the download names of later tests on this
            // shared server as they were, even when the assertion fails.
            WebAppFixture.post("/r/preference/save", "EXPORT_FILENAME_PATTERN", "");
        }
    }

    /** The form's page layout names the fonts an install lays out; the PDF embeds them. */
    @Test
    void pdfWithTheFormsPageLayoutEmbedsItsFonts() throws Exception
    {
        // The fonts that the page layout names must be on the server before the build.
        DesignJobsTest.uploadInstalledFonts();
        String[] other = BookTestData.bookWithText("Laid out", "Cranes dance on the frozen lake.");
        String form = WebAppFixture.get("/r/pdf/form/" + other[0]).body();
        WebAppFixture.post("/r/pdf/build/" + other[0], "pdf_theme", firstOption(form, "pdf_theme"),
                "pdf_page_layout", firstOption(form, "pdf_page_layout"));
        byte[] bytes = downloaded("/r/pdf/download/" + other[0]);
        assertTrue(pdfText(bytes).contains("Cranes dance on the frozen lake."));
        // A sorted set keeps each font name once and makes the failure message readable.
        Set<String> fonts = new TreeSet<>();
        try (PDDocument pdf = PDDocument.load(bytes))
        {
            for (PDPage page : pdf.getPages())
            {
                for (COSName name : page.getResources().getFontNames())
                {
                    fonts.add(page.getResources().getFont(name).getName());
                }
            }
        }
        // endsWith allows the subset tag that embedded fonts carry before the name.
        assertTrue(fonts.stream().anyMatch(name -> name.endsWith("NotoSans-Regular")), fonts.toString());
    }

    @Test
    void epub() throws Exception
    {
        String form = WebAppFixture.get("/r/epub/form/" + book[0]).body();
        WebAppFixture.post("/r/epub/build/" + book[0], "epub_theme", firstOption(form, "epub_theme"));
        Map<String, String> epub = unzip(downloaded("/r/epub/download/" + book[0]));
        // The check relies on the map's insertion order: EPUB requires the mimetype entry to be
        // the first in the archive.
        assertEquals("mimetype", epub.keySet().iterator().next());
        assertEquals("application/epub+zip", epub.get("mimetype"));
        assertNotNull(epub.get("META-INF/container.xml"));
        assertTrue(anyContains(epub, "Lighthouse keepers count the waves."), epub.keySet().toString());
        // a reader parses the package document and every content document as XML, fetching no DTD
        DocumentBuilderFactory xml = DocumentBuilderFactory.newInstance();
        // This Xerces feature stops the parser from loading the external DTD named in a document's
        // doctype; any document that is not well-formed throws and fails the test.
        xml.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        for (Map.Entry<String, String> entry : epub.entrySet())
        {
            if (entry.getKey().matches(".*\\.(opf|ncx|xhtml|html)$"))
            {
                xml.newDocumentBuilder().parse(new ByteArrayInputStream(entry.getValue().getBytes(StandardCharsets.UTF_8)));
            }
        }
    }

    @Test
    void html() throws Exception
    {
        // a book of its own, for which no EPUB theme was ever chosen: the HTML export styles with the HTML theme
        String[] book = BookTestData.bookWithText("Export me", "Lighthouse keepers count the waves.");
        String form = WebAppFixture.get("/r/html/form/" + book[0]).body();
        WebAppFixture.post("/r/html/build/" + book[0], "html_theme", firstOption(form, "html_theme"));
        Map<String, String> html = unzip(downloaded("/r/html/download/" + book[0]));
        assertTrue(anyContains(html, "Lighthouse keepers count the waves."), html.keySet().toString());
        // the shipped bundles: jQuery 3 from its package, the program's own from web/resource
        assertTrue(html.get("resource/script/jquery3.js").contains("jQuery v3"), html.keySet().toString());
        assertTrue(html.containsKey("resource/style/wvtmaterial.css"), html.keySet().toString());
    }

    /** A part's page lists the chapters under it, also for a book that never chose an EPUB theme. */
    @Test
    void htmlOfAPart() throws Exception
    {
        // A separate book is used so the part and chapter added below don't change the shared
        // book.
        String[] book = BookTestData.bookWithText("Parted", "Gulls follow the ferry.");
        WebAppFixture.post("/r/chapter/create/" + book[0], "chapter[title]", "Sea part", "chapter[type]", "PART");
        // The chapter is created after the part, so it follows it in the book, and the part's page
        // must list it as a link in a list item.
        WebAppFixture.post("/r/chapter/create/" + book[0], "chapter[title]", "Tides", "chapter[type]", "CHAPTER");
        String form = WebAppFixture.get("/r/html/form/" + book[0]).body();
        WebAppFixture.post("/r/html/build/" + book[0], "html_theme", firstOption(form, "html_theme"));
        Map<String, String> html = unzip(downloaded("/r/html/download/" + book[0]));
        assertTrue(html.values().stream().anyMatch(page -> page.contains("Sea part") && page.contains(">Tides</a></li>")),
                html.keySet().toString());
    }

    @Test
    void word() throws Exception
    {
        String form = WebAppFixture.get("/r/word/form/" + book[0]).body();
        WebAppFixture.post("/r/word/build/" + book[0], "word_theme", firstOption(form, "word_theme"));
        Map<String, String> docx = unzip(downloaded("/r/word/download/" + book[0]));
        // Every Word package holds [Content_Types].xml at its root, so its presence shows the
        // download is a document package.
        assertTrue(docx.containsKey("[Content_Types].xml"), docx.keySet().toString());
        assertTrue(docx.get("word/document.xml").contains("Lighthouse keepers count the waves."));
    }

    static String pdfText(byte[] bytes) throws Exception
    {
        // The document is closed when the text has been read, also when extraction throws.
        try (PDDocument pdf = PDDocument.load(bytes))
        {
            return new PDFTextStripper().getText(pdf);
        }
    }

    @Test
    void pdfOfAChapterAndForPublishing() throws Exception
    {
        String[] other = BookTestData.bookWithText("Chapter export", "Foxes dig their dens in spring.");
        String form = WebAppFixture.get("/r/pdf/form/" + other[0]).body();
        // The publishing build takes a target id, a mode and a name, yet its result is fetched
        // from the plain download route of the book.
        WebAppFixture.post("/r/pdf/build_for_publishing/" + other[0] + "/p1/ALWAYS_PRESENT", "pdf_theme",
                firstOption(form, "pdf_theme"), "pdf_page_layout", "", "name", "Published foxes");
        assertTrue(pdfText(downloaded("/r/pdf/download/" + other[0])).contains("Foxes dig their dens in spring."));
        // The chapter download takes the book id and the chapter id (element 1); its text must
        // start from the numbered chapter title.
        String chapter = pdfText(downloaded("/r/pdf/download_chapter/" + other[0] + "/" + other[1]));
        assertTrue(chapter.contains("1. Chapter export chapter") && chapter.contains("Foxes dig their dens in spring."), chapter);
    }

    /** The EPUB, HTML and Word builds of a time tag (as publishing calls them) are downloaded under the tag's id. */
    @Test
    void buildsForATimeTag() throws Exception
    {
        String[] other = BookTestData.bookWithText("Tagged", "Otters hold hands while they sleep.");
        // A fixed tag id, under which the downloads below are fetched instead of the book id.
        String tag = "tagexport0000001";
        String pdfForm = WebAppFixture.get("/r/pdf/form/" + other[0]).body();
        // The tag is created with the current time and with the PDF and EPUB themes the forms
        // offer first.
        assertEquals(200, WebAppFixture.post("/r/tag/create/" + other[0] + "/" + tag, "name", "v1", "description", "d",
                "time_tag", String.valueOf(System.currentTimeMillis()), "pdf_theme", firstOption(pdfForm, "pdf_theme"),
                "pdf_page_layout", "", "epub_theme", firstOption(WebAppFixture.get("/r/epub/form/" + other[0]).body(), "epub_theme")).statusCode());
        for (String format : new String[] {"epub", "html", "word"})
        {
            String form = WebAppFixture.get("/r/" + format + "/form/" + other[0]).body();
            WebAppFixture.post("/r/" + format + "/build_for_publishing/" + other[0] + "/" + tag + "/TIME_TAG",
                    format + "_theme", firstOption(form, format + "_theme"));
            // Each format's build of the tag is downloaded under the tag id, not the book id.
            Map<String, String> file = unzip(downloaded("/r/" + format + "/download/" + tag));
            assertTrue(anyContains(file, "Otters hold hands while they sleep."), format + " " + file.keySet());
        }
    }

    @Test
    void pageLayoutPreview() throws Exception
    {
        String[] other = BookTestData.bookWithText("Preview me", "Bees dance to point at flowers.");
        String to = WebAppFixture.post("/r/pdf_page_layout/create", "pdf_page_layout[name]", "Plain", "pdf_page_layout[locale]", "en",
                "pdf_page_layout[page_width]", "21", "pdf_page_layout[page_height]", "29.7").headers().firstValue("send_to").orElseThrow();
        // The id is the text after the last slash of send_to, as idOf takes it; orElseThrow fails
        // the test when the header is missing.
        String layout = to.substring(to.lastIndexOf('/') + 1);
        // Name and value alternate, so with 24 elements the item style's value sits at index 21
        // (length − 3) and the item content's at index 23 (length − 1); the later steps overwrite
        // exactly these.
        String[] page = {"paper_size", "A4", "page_width", "21", "page_height", "29.7", "margin_top", "2.54", "margin_bottom", "2.54",
                "margin_inside_left", "1.91", "margin_outside_left", "1.91", "margin_inside_right", "1.91", "margin_outside_right", "1.91",
                "item_class", "pdf_page_layout_item TEXT chapter_first_page", "item_style", "left: 72px; top: 40px; font-family: Helvetica",
                "item_content", "Running head ${p}"};
        assertEquals(200, WebAppFixture.post("/r/pdf_page_layout/update_page_layout/" + layout, page).statusCode());
        String form = WebAppFixture.get("/r/pdf/form/" + other[0]).body();
        // The copy is two elements longer, so the theme pair goes to indexes 24 and 25 while the
        // layout fields keep their indexes.
        String[] preview = java.util.Arrays.copyOf(page, page.length + 2);
        preview[page.length] = "pdf_theme";
        preview[page.length + 1] = firstOption(form, "pdf_theme");
        // The book is passed as a query parameter; the layout id is in the path.
        assertEquals(200, WebAppFixture.post("/r/pdf_page_layout_previwer/preview/" + layout + "?book_id=" + other[0], preview).statusCode());
        // By the time of this request the preview build must already report a rate of 100.
        assertEquals("{\"rate\": \"100\"}", WebAppFixture.get("/r/pdf_page_layout_previwer/monitor/" + other[0])
                .headers().firstValue("X-JSON").orElse(""));
        String text = pdfText(downloaded("/r/pdf_page_layout_previwer/download/" + other[0]));
        // "${p}" in the item content must be written as 1 on the first page.
        assertTrue(text.contains("Bees dance to point at flowers.") && text.contains("Running head 1"), text);

        // a chapter title with a dollar sign fills the running head; a callout inside emphasis is kept
        String[] dollar = BookTestData.bookWithText("Pay $5", "Turn the <em>valve <span class=\"callout\">7</span></em> slowly.");
        // Only the content value changes; the theme pair and layout fields are posted as before.
        preview[page.length - 1] = "Head ${chapter}";
        WebAppFixture.post("/r/pdf_page_layout_previwer/preview/" + layout + "?book_id=" + dollar[0], preview);
        text = pdfText(downloaded("/r/pdf_page_layout_previwer/download/" + dollar[0]));
        assertTrue(text.contains("Head 1. Pay $5 chapter") && text.contains("Turn the valve 7 slowly."), text);

        // a running head set in the Symbol font draws the Greek letters it holds
        preview[page.length - 3] = "left: 72px; top: 40px; font-family: Symbol";
        preview[page.length - 1] = "αβγ";
        // The same book as the first preview, now with the Symbol style and Greek content.
        WebAppFixture.post("/r/pdf_page_layout_previwer/preview/" + layout + "?book_id=" + other[0], preview);
        text = pdfText(downloaded("/r/pdf_page_layout_previwer/download/" + other[0]));
        assertTrue(text.contains("αβγ"), text);
    }

    @Test
    void exportLibrary() throws Exception
    {
        String[] other = BookTestData.bookWithText("Shelved", "Herons wait at the river bank.");
        // The library id is what is left of send_to after its view prefix is removed.
        String library = WebAppFixture.post("/r/library/create", "library[name]", "Export shelf", "library[description]", "d",
                "library[locale]", "en").headers().firstValue("send_to").orElse("").replace("/r/library/view/", "");
        WebAppFixture.post("/r/library_item/create_menu/" + library, "library_item[name]", "Reading",
                "library_item[type]", "MENU_DOCUMENT", "library_item[document]", other[0]);
        // a published web page of text cards, one linked, one not, and one whose tag names no card
        String hours = WebAppFixture.post("/r/web_page_setting/create", "web_page[name]", "Hours",
                "web_page[type]", "PAGE", "web_page[locale]", "en").body().trim();
        // In the JSON, "\\\"" in the Java text becomes \" in the JSON and a plain quote in the
        // saved markup.
        WebAppFixture.postBody("/r/web_page_editor/save/" + hours + "/html", "application/json; charset=UTF-8",
                ("{\"code\": \"<r-text title=\\\"Visit us\\\" href=\\\"/visit\\\">Open all day</r-text>"
                        + "<r-text title=\\\"Closed\\\">On Sundays</r-text><r-card>Soon</r-card>\"}").getBytes(StandardCharsets.UTF_8));
        // The page is published with the url "hours", which names its file in the exported site.
        WebAppFixture.post("/r/web_page_setting/publish/" + hours, "web_page_publishing[is_public]", "true", "url", "hours");
        WebAppFixture.post("/r/library_item/create_menu/" + library, "library_item[name]", "Visit",
                "library_item[type]", "MENU_DOCUMENT", "library_item[document]", hours);
        assertEquals(200, WebAppFixture.get("/r/export_library/load/" + library).statusCode());
        assertEquals(200, WebAppFixture.post("/r/export_library/build/" + library + "/x1").statusCode());
        Map<String, String> site = unzip(downloaded("/r/export_library/download/" + library));
        assertTrue(anyContains(site, "Herons wait at the river bank."), site.keySet().toString());
        String page = site.get("hours.html");
        // The linked card's href /visit must become the site-relative visit.html, the card without
        // a link must write its title as a heading, and the r-card tag must be written as unknown.
        assertTrue(page.contains("href=\"visit.html\"") && page.contains("<h1>Closed</h1>")
                && page.contains("unknown component(r-card)"), page);
        // the site files of web/resource/html and the icons the viewer names, from the shipped icon set
        assertTrue(site.keySet().stream().anyMatch(name -> name.endsWith("resource/style/html.css")), site.keySet().toString());
        // The folder between svg and the icon name is matched by any lowercase, hyphenated name.
        assertTrue(site.keySet().stream().anyMatch(name -> name.matches(".*resource/image/svg/[a-z-]+/home\\.svg")), site.keySet().toString());
        String revisions = WebAppFixture.get("/r/export_library/revisions/" + library).body();
        // The greedy leading ".*" takes the id of the last row in the revisions list.
        String file = revisions.replaceAll("(?s).*<tr id=\"([0-9a-f]+)\".*", "$1");
        assertEquals(200, WebAppFixture.post("/r/export_library/remove/" + file).statusCode());
        assertTrue(!WebAppFixture.get("/r/export_library/revisions/" + library).body().contains(file));
    }

    @Test
    void exportBook() throws Exception
    {
        Map<String, String> books = unzip(downloaded("/r/export_book/export?book=" + book[0]));
        // The archive holds the book as book/<id>.xml, here with its text, beside
        // image/images.xml.
        assertTrue(books.get("book/" + book[0] + ".xml").contains("Lighthouse keepers count the waves."), books.keySet().toString());
        assertTrue(books.containsKey("image/images.xml"));
        String list = WebAppFixture.get("/r/export_book/load").body();
        assertTrue(list.contains("Export me"), list);
        // Without a book parameter the export route answers 404.
        assertEquals(404, WebAppFixture.get("/r/export_book/export").statusCode());
    }
}
