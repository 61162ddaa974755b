package com.zensario.analytics.controller;

import static com.zensario.WebAppFixture.ok;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.book.BookApplicationLoader;
import com.zensario.book.BookTestData;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.util.SimpleDate;
import com.zensario.visual.VisualApplicationLoader;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Statistics and analytics of the books, behind the licence, as the statistics pages call them.
 */
class AnalyticsJobsTest
{
    private static String[] book;

    @BeforeAll
    static void start() throws Exception
    {
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
        book = BookTestData.bookWithText("Ledger", "Revenue grew in the third quarter. TODO check the numbers.");
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    @Test
    void visitsRecordedByTheViewerAreCounted() throws Exception
    {
        String[] visited = BookTestData.bookWithText("Atlas", "Maps of the world.");
        String[] other = BookTestData.bookWithText("Globe", "A round map.");
        ok(WebAppFixture.get("/r/viewer/content/" + visited[0] + "/" + visited[1]));
        ok(WebAppFixture.get("/r/viewer/content/" + visited[0] + "/" + visited[1]));
        ok(WebAppFixture.get("/r/viewer/content/" + other[0] + "/" + other[1]));
        assertEquals("2", WebAppFixture.query("SELECT COUNT(*) FROM R_VISIT WHERE R_CATEGORY = ?", visited[0]));
        ok(WebAppFixture.get("/r/visit_statistics"));
        String today = SimpleDate.today().toString();
        String period = "?start_date=" + today + "&end_date=" + today + "&bot_filter=&user_filter=";
        String all = ok(WebAppFixture.get("/r/visit_statistics/get2" + period));
        assertTrue(all.contains("\"label\":\"Atlas\",\"value\":2"), all);
        assertTrue(ok(WebAppFixture.get("/r/visit_statistics/get" + period)).contains(visited[0]));
        // the bar counts the visits of one book on the days of the period that get2 kept
        String bar = ok(WebAppFixture.get("/r/visit_statistics/get_bar/" + other[0]));
        assertTrue(bar.matches(".*\"models\":\\[\\{[^]]*\"value\":1}].*"), bar);
        String documents = ok(WebAppFixture.get("/r/visit_statistics/get_documents/" + today));
        assertTrue(documents.contains("\"label\":\"Atlas\",\"value\":2"), documents);
        assertTrue(documents.contains("\"label\":\"Globe\",\"value\":1"), documents);
        for (String excel : new String[] {"excel", "excel2"})
        {
            HttpResponse<byte[]> file = WebAppFixture.download("/r/visit_statistics/" + excel + period);
            assertEquals(200, file.statusCode());
            assertEquals('P', file.body()[0]);
        }
    }

    @Test
    void searchStatisticsCountTheQueriesOfTheViewer() throws Exception
    {
        ok(WebAppFixture.get("/r/viewer/search/" + book[0] + "?keyword=revenue&uuid=s1"));
        ok(WebAppFixture.get("/r/search_statistics"));
        String today = SimpleDate.today().toString();
        ok(WebAppFixture.post("/r/search_statistics/summary", "start_date", today, "end_date", today));
        assertTrue(ok(WebAppFixture.get("/r/search_statistics/get/" + book[0])).contains("revenue"));
    }

    @Test
    void documentStatisticsAndAnalysis() throws Exception
    {
        ok(WebAppFixture.get("/r/document_statistics"));
        ok(WebAppFixture.get("/r/document_statistics/get/" + book[0]));
        ok(WebAppFixture.get("/r/reference_statistics"));
        ok(WebAppFixture.get("/r/reference_statistics/get/" + book[0]));
        ok(WebAppFixture.get("/r/todo_statistics"));
        ok(WebAppFixture.get("/r/todo_statistics/get/" + book[0]));
        ok(WebAppFixture.get("/r/build_file_statistics"));
        ok(WebAppFixture.get("/r/build_file_statistics/get/" + book[0]));
        ok(WebAppFixture.get("/r/escape_doc_content/load/" + book[0]));
        assertTrue(ok(WebAppFixture.get("/r/word_analysis/get/" + book[0] + "/" + book[1])).contains("Revenue"));
        ok(WebAppFixture.get("/r/book_analytics/validate/" + book[0] + "/check1"));
        ok(WebAppFixture.get("/r/book_analytics/monitor/check1"));
        ok(WebAppFixture.get("/r/book_analytics/validate_tags/" + book[0]));
    }

    @Test
    void buildFilesAreListedDownloadedAndRemoved() throws Exception
    {
        String[] built = BookTestData.bookWithText("Almanac", "Tides and moons.");
        java.util.regex.Matcher theme = java.util.regex.Pattern.compile("name=\"epub_theme\".*?<option[^>]*value=\"([^\"]+)\"",
                java.util.regex.Pattern.DOTALL).matcher(ok(WebAppFixture.get("/r/epub/form/" + built[0])));
        assertTrue(theme.find());
        for (String remove : new String[] {"remove/", "remove_selected/"})
        {
            WebAppFixture.post("/r/epub/build/" + built[0], "epub_theme", theme.group(1));
            String file = WebAppFixture.query("SELECT R_ID FROM R_EXPORT_FILE WHERE R_REFERENCE = ?", built[0]);
            assertTrue(ok(WebAppFixture.get("/r/build_file_statistics/get/" + built[0])).contains(file));
            assertEquals('P', WebAppFixture.download("/r/build_file_statistics/download/" + built[0] + "/" + file).body()[0]);
            ok(remove.equals("remove/") ? WebAppFixture.post("/r/build_file_statistics/remove/" + built[0] + "/" + file)
                    : WebAppFixture.post("/r/build_file_statistics/remove_selected/" + built[0], "id", file));
            assertEquals(null, WebAppFixture.query("SELECT R_ID FROM R_EXPORT_FILE WHERE R_REFERENCE = ?", built[0]));
        }
    }

    @Test
    void revisionStatisticsAndPerformanceMonitor() throws Exception
    {
        ok(WebAppFixture.get("/r/revision_statistics"));
        String today = SimpleDate.today().toString();
        ok(WebAppFixture.get("/r/revision_statistics/get?start_date=" + today + "&end_date=" + today + "&user_filter="));
        ok(WebAppFixture.get("/r/performance_monitor"));
        ok(WebAppFixture.post("/r/performance_monitor/start"));
        ok(WebAppFixture.get("/r/book/list"));
        ok(WebAppFixture.post("/r/performance_monitor/refresh"));
        ok(WebAppFixture.post("/r/performance_monitor/stop"));
        ok(WebAppFixture.post("/r/performance_monitor/clear"));
    }

    @Test
    void storedVisitsGetTheirBookAndTheirBotFlagAgain() throws Exception
    {
        String[] read = BookTestData.bookWithText("Tides", "High and low water.");
        ok(WebAppFixture.get("/r/viewer/content/" + read[0] + "/" + read[1], "User-Agent", "Mozilla/5.0 LateReader-7"));
        String type = "SELECT TRIM(CHAR(MOD(R_TYPE, 2))) FROM R_VISIT WHERE R_SUBJECT = ?";
        assertEquals("0", WebAppFixture.query(type, read[1]));
        // a visit kept by an older version under another category
        String db = new java.io.File(WebAppFixture.home(), "data/db/database").getAbsolutePath();
        try (java.sql.Connection connection = java.sql.DriverManager.getConnection("jdbc:derby:" + db, "DATABASE", "");
             java.sql.PreparedStatement update = connection.prepareStatement("UPDATE R_VISIT SET R_CATEGORY = 'old' WHERE R_SUBJECT = ?"))
        {
            update.setString(1, read[1]);
            update.executeUpdate();
        }
        ok(WebAppFixture.post("/r/visit_statistics/configure_category"));
        assertEquals(read[0], WebAppFixture.query("SELECT R_CATEGORY FROM R_VISIT WHERE R_SUBJECT = ?", read[1]));

        WebAppFixture.post("/r/crawler/update", "patterns", "LateReader-7");
        ok(WebAppFixture.post("/r/visit_statistics/configure_user_agent"));
        assertEquals("1", WebAppFixture.query(type, read[1]));
    }

    @Test
    void theReferenceDetailOfABookIsRefusedToAWriterWithoutRightsOnIt() throws Exception
    {
        com.zensario.base.RequestContext.runWithContext(() -> {
            com.zensario.base.domain.User user = new com.zensario.base.domain.User();
            user.setUserid("analyst2");
            user.setName("Analyst");
            user.setEmail("analyst2@localhost");
            user.setType(com.zensario.base.domain.UserStatus.ACTIVE);
            user.setLocale(java.util.Locale.ENGLISH);
            user.setRoles(new com.zensario.base.domain.Role[] {com.zensario.base.domain.Role.WRITER});
            user.save();
            com.zensario.base.domain.Password password = new com.zensario.base.domain.Password();
            password.setPassword("analyst-secret-2");
            user.addElement(password);
        });
        try
        {
            ok(WebAppFixture.post("/r/signon/login", "userid", "analyst2", "password", "analyst-secret-2"));
            assertEquals(401, WebAppFixture.get("/r/reference_statistics/get/" + book[0]).statusCode());
        }
        finally
        {
            WebAppFixture.post("/r/signon/login", "userid", WebAppFixture.USERID, "password", WebAppFixture.PASSWORD);
        }
        ok(WebAppFixture.get("/r/reference_statistics/get/" + book[0]));
    }

    @Test
    void anExportFileIsDownloadedAndRemovedOnlyThroughItsOwnBook() throws Exception
    {
        String[] built = BookTestData.bookWithText("Gazetteer", "Places and names.");
        String[] other = BookTestData.bookWithText("Register", "Names only.");
        java.util.regex.Matcher theme = java.util.regex.Pattern.compile("name=\"epub_theme\".*?<option[^>]*value=\"([^\"]+)\"",
                java.util.regex.Pattern.DOTALL).matcher(ok(WebAppFixture.get("/r/epub/form/" + built[0])));
        assertTrue(theme.find());
        WebAppFixture.post("/r/epub/build/" + built[0], "epub_theme", theme.group(1));
        String file = WebAppFixture.query("SELECT R_ID FROM R_EXPORT_FILE WHERE R_REFERENCE = ?", built[0]);
        assertEquals(0, WebAppFixture.download("/r/build_file_statistics/download/" + other[0] + "/" + file).body().length);
        WebAppFixture.post("/r/build_file_statistics/remove/" + other[0] + "/" + file);
        assertEquals(file, WebAppFixture.query("SELECT R_ID FROM R_EXPORT_FILE WHERE R_REFERENCE = ?", built[0]));
        assertEquals('P', WebAppFixture.download("/r/build_file_statistics/download/" + built[0] + "/" + file).body()[0]);
    }
}
