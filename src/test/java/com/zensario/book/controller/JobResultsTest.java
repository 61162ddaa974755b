package com.zensario.book.controller;

import static com.zensario.WebAppFixture.ok;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.update.SoftwareUpdater;
import com.zensario.book.BookApplicationLoader;
import com.zensario.book.domain.DocumentType;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs read back for their result, behind the licence: the dashboard's projects, the revision
 * detail list, book validation, a profile alarm, favourite chapters, the web page navigator, the
 * contents of an HTML export, the PDF of a list, the changed-chapters API call and the data
 * migrations after an update from a 2020 build.
 */
class JobResultsTest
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

    /** A book with one chapter written over HTTP as the editor saves its paragraphs, one after another: {book id, chapter id}. */
    private static String[] book(String title, String chapter, String... paragraphs) throws Exception
    {
        String bookId = WebAppFixture.createBook(DocumentType.BOOK, title);
        return new String[] {bookId, chapter(bookId, chapter, "normal", paragraphs)};
    }

    private static String chapter(String bookId, String title, String type, String... paragraphs) throws Exception
    {
        WebAppFixture.post("/r/chapter/create/" + bookId, "chapter[title]", title, "chapter[type]", "CHAPTER");
        String chapterId = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_TITLE = ?", title);
        String previous = "";
        for (String paragraph : paragraphs)
        {
            ok(WebAppFixture.post("/r/editor/save", "id", "", "chapter_id", chapterId, "previous_id", previous, "next_id", "",
                    "type", type, "content", paragraph));
            previous = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE R_CONTENT LIKE ?", "%" + paragraph + "%");
        }
        return chapterId;
    }

    private static String group(String text, String regex)
    {
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
        assertTrue(m.find(), regex + " in " + text);
        return m.group(1);
    }

    @Test
    void projectsMadeFromTheFormAreListedOnTheDashboardWithTheirBooks() throws Exception
    {
        assertTrue(ok(WebAppFixture.get("/r/project/create")).contains("project[name]"));
        String[] projects = {"Atlas project", "Boreal project"};
        for (String name : projects)
        {
            ok(WebAppFixture.post("/r/project/create", "project[name]", name, "project[description]", "d"));
            String project = WebAppFixture.query("SELECT R_ID FROM R_PROJECT WHERE R_NAME = ?", name);
            ok(WebAppFixture.post("/r/project/assign_document/" + project, "doc",
                    WebAppFixture.createBook(DocumentType.BOOK, name + " book")));
        }
        WebAppFixture.post("/r/directory/create/image", "directory[name]", "Picture folder");

        String dashboard = ok(WebAppFixture.get("/r/book/list/project"));
        for (String name : projects)
        {
            // each project lists its book among its documents
            assertTrue(Pattern.compile("<h1>" + name + "</h1>((?!<h1>).)*class=\"documents\"><ul><li><a [^>]*>" + name + " book</a>")
                    .matcher(dashboard).find(), dashboard);
        }
        assertFalse(dashboard.contains("Picture folder"), dashboard);
        // the book form offers the projects from the same tree
        String form = ok(WebAppFixture.get("/r/book/create"));
        assertTrue(form.contains("&quot;name&quot;:&quot;Atlas project&quot;") && !form.contains("Picture folder"), form);
    }

    @Test
    void theRevisionDetailListsEachChangeThatTheCountCounts() throws Exception
    {
        long start = System.currentTimeMillis();
        String[] ids = book("Edited often", "Often edited", "one", "two", "three", "four", "five");
        for (String controller : new String[] {"chapter_revision", "element_revision"})
        {
            String detail = ok(WebAppFixture.get("/r/" + controller + "/detail/" + ids[1] + "/" + start + "/" + System.currentTimeMillis()));
            assertEquals(5, detail.split("name=\"revision_time\"").length - 1, detail);
        }
    }

    @Test
    void aValidationReachesItsEndAndReportsItsFindings() throws Exception
    {
        String[] ids = book("Validated", "Checked", "Write to <a href=\"mailto:nobody-at-all\">us</a>.");
        ok(WebAppFixture.get("/r/book_analytics/validate/" + ids[0] + "/run1"));
        HttpResponse<String> monitor = WebAppFixture.get("/r/book_analytics/monitor/run1");
        assertEquals("{\"code\": \"error\"}", monitor.headers().firstValue("X-JSON").orElse(""));
        assertTrue(monitor.body().contains("INVALID_EMAIL") && monitor.body().contains("nobody-at-all"), monitor.body());
    }

    @Test
    void anAlarmSetFromTheProfileBecomesANotificationWhenDue() throws Exception
    {
        String profile = ok(WebAppFixture.get("/r/my_profile"));
        String type = group(profile, "new AnyAlarm\\('(\\w+)'");
        String subject = group(profile, "new AnyAlarm\\('\\w+', '([^']+)'");
        ok(WebAppFixture.get("/r/alarm/create/" + subject + "/" + type));
        ok(WebAppFixture.postBody("/r/alarm/create/" + subject + "/" + type, "application/json",
                ("{\"alarm[title]\": \"Renew the passport\", \"alarm_date\": \"" + LocalDate.now().minusDays(1)
                        + "\", \"alarm_hour\": 9}").getBytes(StandardCharsets.UTF_8)));
        ok(WebAppFixture.post("/r/alarm/trigger"));
        String panel = ok(WebAppFixture.get("/r/notification/get_panel"));
        assertTrue(panel.contains("Renew the passport"), panel);
    }

    @Test
    void aChapterStarredOnTheBookPageIsListedInTheFavourites() throws Exception
    {
        String[] ids = book("Starred", "Star chapter", "text");
        String page = ok(WebAppFixture.get("/r/book/view/" + ids[0]));
        String chapter = group(page, "class=\"favorite\" data-type=\"chapter\" data-id=\"([^\"]+)\"");
        assertTrue(ok(WebAppFixture.post("/r/favorite/star/chapter/" + chapter)).contains("\"starred\""));
        String favourites = ok(WebAppFixture.get("/r/book_favorite/star"));
        assertTrue(favourites.contains("/r/editor/edit/" + ids[1]) && favourites.contains("Star chapter"), favourites);
    }

    @Test
    void theWebPageNavigatorShowsTheChapter() throws Exception
    {
        String[] ids = book("Navigated", "Navigated chapter", "text");
        String to = WebAppFixture.post("/r/web_page/create", "web_page[name]", "Navigator", "web_page[description]", "d",
                "web_page[locale]", "en").headers().firstValue("send_to").orElse("");
        String page = to.substring(to.lastIndexOf('/') + 1);
        ok(WebAppFixture.post("/r/web_page/save/" + page, "html_template", "<html><head></head><body>${subpage}</body></html>", "css_template", "",
                "html_dashboard", "", "css_dashboard", "", "html_content", "${type:navigator}", "css_content", "",
                "html_search", "", "css_search", ""));
        String content = ok(WebAppFixture.get("/r/web_page/content/" + page + "/" + ids[1]));
        assertTrue(content.contains("rabbitz_selected") && content.contains("Navigated chapter"), content);
    }

    @Test
    void eachContentsLinkOfAnExportedHtmlSiteReachesItsChapter() throws Exception
    {
        String[] ids = book("Exported site", "First stop", "Harbour");
        chapter(ids[0], "Second stop", "normal", "Lighthouse");
        String form = WebAppFixture.get("/r/html/form/" + ids[0]).body();
        WebAppFixture.post("/r/html/build/" + ids[0], "html_theme", ExportJobsTest.firstOption(form, "html_theme"));
        Map<String, String> site = ExportJobsTest.unzip(ExportJobsTest.downloaded("/r/html/download/" + ids[0]));
        String index = site.get("index.xhtml");
        String contents = group(index, "<div id=\"contents\">(.*?)<div id=\"content\">");
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\"").matcher(contents);
        int links = 0;
        for (; link.find(); links++)
        {
            String href = link.group(1);
            assertTrue(href.startsWith("#") && index.contains("id=\"" + href.substring(1) + "\""), href + " in " + index);
        }
        assertEquals(2, links, contents);
    }

    @Test
    void thePdfOfAChapterWithAListHoldsItsItems() throws Exception
    {
        String bookId = WebAppFixture.createBook(DocumentType.BOOK, "Listed");
        chapter(bookId, "Shopping", "unordered_list", "* Apples\n* Pears");
        String form = WebAppFixture.get("/r/pdf/form/" + bookId).body();
        WebAppFixture.post("/r/pdf/build/" + bookId, "pdf_theme", ExportJobsTest.firstOption(form, "pdf_theme"), "pdf_page_layout", "");
        String text = ExportJobsTest.pdfText(ExportJobsTest.downloaded("/r/pdf/download/" + bookId));
        assertTrue(text.contains("Apples") && text.contains("Pears"), text);
    }

    @Test
    void theApiAnswersTheContentOfTheChangedChapters() throws Exception
    {
        String[] ids = book("Called", "Unchanged chapter", "Old words");
        Thread.sleep(20);
        long since = System.currentTimeMillis();
        Thread.sleep(20);
        chapter(ids[0], "Changed chapter", "normal", "New words");
        String view = WebAppFixture.post("/r/api_manager/create", "api[name]", "Changes", "api[type]", "DOC", "api[caller]", "",
                "api[description]", "d").headers().firstValue("send_to").orElse("");
        String api = view.substring(view.lastIndexOf('/') + 1);
        WebAppFixture.post("/r/api_manager/set_attribute/" + api + "/doc/" + ids[0] + "/true");
        String answer = ok(WebAppFixture.get("/r/api/call/" + api + "?action=DOC_CHANGED_CHAPTER_CONTENT&docId=" + ids[0]
                + "&startTime=" + since));
        assertTrue(answer.contains("\"success\"") && answer.contains("New words"), answer);
        assertFalse(answer.contains("Old words"), answer);
        assertTrue(ok(WebAppFixture.get("/r/api/call/" + api + "?action=DOC_CHANGED_CHAPTER_CONTENT&docId=" + ids[0]))
                .contains("REQUIRED_PARAMETER_MISSING"));
    }

    @Test
    void anUpdateFromA2020BuildRunsThatBuildsSteps() throws Exception
    {
        WebAppFixture.createBook(DocumentType.MEMO, "A memo");
        File content = new File(SystemSettings.dbDir.get(), "content");
        content.mkdirs();
        ok(WebAppFixture.post("/r/glossary/create", "glossary[name]", "Updated terms", "glossary[description]", "d"));
        String glossary = WebAppFixture.query("SELECT R_ID FROM R_GLOSSARY WHERE R_NAME = ?", "Updated terms");
        String controls = "SELECT CAST(COUNT(*) AS CHAR(9)) FROM R_ACCESS_CONTROL WHERE R_SUBJECT = ?";
        int before = Integer.parseInt(WebAppFixture.query(controls, glossary).trim());

        // the work file as the update leaves it: the task's class and the build it updated from
        Files.writeString(new File(WebAppFixture.home(), "work.properties").toPath(),
                "com.zensario.book.BookSoftwareUpdateWork\r\n2020-0030");
        SoftwareUpdater.resumePendingUpdate();

        assertFalse(new File(WebAppFixture.home(), "work.properties").exists());
        assertTrue(SystemSettings.supportMemo.isTrue());
        assertFalse(content.exists());
        assertEquals(before + 1, Integer.parseInt(WebAppFixture.query(controls, glossary).trim()));
        // 2020-0030 is not older than 2020-0022: the settings that step copies from system properties stay
        assertEquals("false", SystemSettings.supportTagPublishing.get());
    }
}
