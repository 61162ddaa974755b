/*
 * Starts the web app behind the licence with the book, visual and drive loaders, and drives its
 * admin and system pages over HTTP as the fixture's logged-in user. Results are checked in
 * response bodies, in the send_to, Location and X-JSON headers, in status codes, and in the
 * database through WebAppFixture.query. All tests share one running app and one database, so each
 * makes its own rows with distinct names or ids. Several tests first repeat a step as a new writer
 * through asNewWriter and check that nothing changed. The scheduler test shortens two task
 * intervals and posts their saved values back afterwards.
 */
package com.zensario.system.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.analytics.domain.VisitClearScheduler;
import com.zensario.base.RequestContext;
import com.zensario.base.domain.LoginHistoryClearScheduler;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.UserTokenClearScheduler;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.backup.BackupScheduler;
import com.zensario.base.tool.event.Alarm;
import com.zensario.base.tool.event.AlarmScheduler;
import com.zensario.base.tool.event.EventClearTask;
import com.zensario.base.tool.event.EventFlushTask;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.log.LogFileCompressor;
import com.zensario.base.tool.mail.MailClearScheduler;
import com.zensario.base.tool.scheduler.FixtimeSchedulerInstance;
import com.zensario.base.tool.scheduler.IntervalSchedulerInstance;
import com.zensario.base.tool.scheduler.Scheduler;
import com.zensario.base.tool.scheduler.SchedulerInstance;
import com.zensario.book.BookApplicationLoader;
import com.zensario.book.BookTestData;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.time.LocalTime;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Behind the licence, with the book app: the groups and the system tools that the book loader
 * registers (admin.controller, system.controller), the comments and the API of the book app.
 */
class SystemJobsTest
{
    /** A PNG of one pixel. */
    private static final String DOT_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @BeforeAll
    static void start() throws Exception
    {
        // One app is started for all tests of the class and stopped after the last.
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    @Test
    void aGroupIsCreatedGetsMembersAndIsRemoved() throws Exception
    {
        // The group page wraps its groups in a group_container.
        assertTrue(WebAppFixture.get("/r/group").body().contains("group_container"));
        assertEquals("/r/group", WebAppFixture.post("/r/group/create", "group[groupid]", "team1", "group[name]", "Team")
                .headers().firstValue("send_to").orElse(""));
        String id = WebAppFixture.query("SELECT R_ID FROM R_GROUP WHERE R_GROUPID = ?", "team1");
        assertNotNull(id);
        // A taken id is reported as not unique. With /true appended the same id gives an empty
        // answer. a%20b arrives as a b, which contains a space and is invalid.
        assertEquals("Is not unique groupid", WebAppFixture.get("/r/group/validate_groupid/team1").body());
        assertEquals("", WebAppFixture.get("/r/group/validate_groupid/team1/true").body());
        assertEquals("Invalid groupid", WebAppFixture.get("/r/group/validate_groupid/a%20b").body());
        // Creating a group with the invalid id fails with status 500.
        assertEquals(500, WebAppFixture.post("/r/group/create", "group[groupid]", "a b", "group[name]", "Bad").statusCode());

        WebAppFixture.post("/r/group/update/" + id, "group[name]", "Team two", "group[description]", "d");
        assertEquals("Team two", WebAppFixture.query("SELECT R_NAME FROM R_GROUP WHERE R_ID = ?", id));

        String userId = Users.findUser(WebAppFixture.USERID).getId();
        WebAppFixture.post("/r/group/add_user/" + id + "/" + userId);
        // The change form lists member ids in quotes, so a quoted user id shows the membership.
        assertTrue(WebAppFixture.get("/r/group/change/" + id).body().contains("\"" + userId + "\""));
        WebAppFixture.post("/r/group/remove_group/" + id + "/" + userId);
        // remove_group with the user's id takes the user out of the group.
        assertFalse(WebAppFixture.get("/r/group/change/" + id).body().contains(userId));

        WebAppFixture.post("/r/group/remove/" + id);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_GROUP WHERE R_ID = ?", id));
    }

    @Test
    void theConsoleRunsACommand() throws Exception
    {
        assertEquals(200, WebAppFixture.get("/r/console").statusCode());
        // The server-id command answers with the token that AppRegistry holds.
        String answer = WebAppFixture.post("/r/console/run", "command", "server-id").body();
        assertTrue(answer.contains(com.zensario.base.domain.AppRegistry.getToken()), answer);
        // The answer to an unknown command contains the word error.
        assertTrue(WebAppFixture.post("/r/console/run", "command", "no-such-command").body().contains("error"));
    }

    @Test
    void theSystemPagesAnswer() throws Exception
    {
        assertTrue(WebAppFixture.get("/r/system/statistics").body().contains("System statistics"));
        assertEquals("[]", WebAppFixture.get("/r/sql_monitor/get").body());
        assertTrue(WebAppFixture.get("/r/sql_monitor").body().contains("SQL Monitor"));
        assertTrue(WebAppFixture.get("/r/external_system").body().contains("import_from_external_system"));
        assertTrue(WebAppFixture.get("/r/external_system_manager").body().contains("External system"));
        assertTrue(WebAppFixture.get("/r/file_explorer/get_files").body().contains("<table"));
        assertTrue(WebAppFixture.get("/r/image_explorer/get_images").body().contains("image_list"));
        assertTrue(WebAppFixture.get("/r/inline_image_explorer").body().contains("Inline image"));
        assertTrue(WebAppFixture.get("/r/import_inline_image").body().contains("list_filter_panel"));
        assertTrue(WebAppFixture.get("/r/label_explorer/get_labels").body().contains("label_list"));
        assertTrue(WebAppFixture.get("/r/template_explorer").body().contains("Template"));
        assertTrue(WebAppFixture.get("/r/template/all").body().startsWith("["));
        assertTrue(WebAppFixture.get("/r/notification_setting").body().contains("notification_setting_form"));
        // Saving notification settings with no fields sends the browser to the profile page.
        assertEquals("/r/my_profile", WebAppFixture.post("/r/notification_setting/save").headers().firstValue("send_to").orElse(""));
    }

    @Test
    void aCommentIsSavedAndListed() throws Exception
    {
        // The comment is saved under three path parts ending in BOOK. The result header must read
        // success, and loading the same three parts lists its body.
        HttpResponse<String> saved = WebAppFixture.post("/r/comment/save/s1/c1/BOOK", "body", "Nice chapter");
        assertEquals("success", saved.headers().firstValue("result").orElse(""), saved.body());
        assertTrue(WebAppFixture.get("/r/comment/load/s1/c1/BOOK").body().contains("Nice chapter"));
    }

    @Test
    void aTemplateIsCreatedListedRenamedAndRemoved() throws Exception
    {
        // The directory is created first so the template can be created straight into it by its
        // id.
        WebAppFixture.post("/r/directory/create/template", "directory[name]", "Letters");
        String folder = WebAppFixture.query("SELECT R_ID FROM R_PROJECT WHERE R_NAME = ?", "Letters");
        assertEquals("/r/template_explorer", WebAppFixture.post("/r/template_explorer/create/" + folder, "template[title]", "Letter")
                .headers().firstValue("send_to").orElse(""));
        // Templates are rows of R_CHAPTER, found here by title.
        String id = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_TITLE = ?", "Letter");
        assertTrue(WebAppFixture.get("/r/template_explorer/get_templates/" + folder).body().contains("Letter"));
        WebAppFixture.post("/r/template_explorer/update/" + id, "template[title]", "Memo letter");
        assertTrue(WebAppFixture.get("/r/template_explorer/get_templates/" + folder).body().contains("Memo letter"));
        WebAppFixture.post("/r/template_explorer/remove/" + id);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_ID = ?", id));
    }

    @Test
    void aReadersPageIsCachedListedAndRemoved() throws Exception
    {
        // The web cache must be on before the reader's page is read, so that the visit is stored.
        assertTrue(WebAppFixture.post("/r/console/run", "command", "enable-web-cache").body().contains("enabled"));
        String[] book = BookTestData.bookWithText("Cached guide", "Cached text");
        // Loading the publishing page gives the book an ALWAYS_PRESENT publishing row. Posting to
        // that row makes it public with a document link, so a reader without a login can read the
        // book.
        WebAppFixture.get("/r/publishing/load/" + book[0]);
        String always = WebAppFixture.query("SELECT R_ID FROM R_PUBLISHING WHERE R_BOOK_ID = ? AND R_TYPE = 'ALWAYS_PRESENT'", book[0]);
        WebAppFixture.ok(WebAppFixture.post("/r/publishing/load/" + book[0] + "/" + always + "/" + always, "is_public", "true",
                "publishing_type", "ALWAYS_PRESENT", "document_link", "cached-guide"));
        // a reader who is not logged in
        String page = java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(
                java.net.URI.create(WebAppFixture.url("/r/viewer/content/" + book[0] + "/" + book[1]))).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(page.contains("Cached text"), page);
        // The key is the page path followed by not_ajax and the language en. The cache management
        // page shows it as an element id.
        String key = "/r/viewer/content/" + book[0] + "/" + book[1] + "/not_ajax/en";
        assertTrue(WebAppFixture.get("/r/cache_management").body().contains("id=\"" + key + "\""));
        // The key already starts with a slash, so it is appended directly to the remove path.
        WebAppFixture.ok(WebAppFixture.post("/r/cache_management/remove" + key));
        assertFalse(WebAppFixture.get("/r/cache_management").body().contains(key));
    }

    @Test
    void theBaseSchedulersRunTheirTasksOnceTheSchedulerFormTriggersThem() throws Exception
    {
        // These are the live scheduler instances, keyed by task class name. The scheduler form
        // changes them and the test reads their kinds and intervals from them.
        Map<String, SchedulerInstance> schedulers = Scheduler.getInstance().getInstances();
        // an alarm that is due, and a chapter whose creation waits for the event creator
        String[] book = BookTestData.bookWithText("Scheduled guide", "Text");
        // Alarm.save runs inside a request context with the fixture user as the current user. The
        // alarm is scheduled for the day before at hour 9, so it is already due.
        RequestContext.runWithContext(() -> {
            RequestContext.setCurrentUser(Users.findByUserid(WebAppFixture.USERID));
            Alarm alarm = new Alarm();
            alarm.setSubject(book[0]);
            alarm.setTitle("Wake up");
            alarm.setType(EventType.NOTIFICATION_SEND);
            alarm.setScheduledTime(java.time.LocalDate.now().minusDays(1).toString(), 9);
            alarm.save();
        });
        WebAppFixture.post("/r/chapter/create/" + book[0], "chapter[title]", "Waiting", "chapter[type]", "CHAPTER");
        String chapter = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_TITLE = ?", "Waiting");
        // The chapter's id shows in the event monitor until its event is handled.
        waitFor(() -> WebAppFixture.get("/r/event_monitor/refresh").body().contains(chapter));
        Map<String, String> intervals = new java.util.HashMap<>();
        // Each task's interval text is kept, and the interval is set to 0.1 minutes, six seconds,
        // so both tasks run within the waits below. The kept texts are posted back afterwards.
        for (Class<?> task : new Class<?>[] {EventFlushTask.class, AlarmScheduler.class})
        {
            String key = task.getName();
            intervals.put(key, ((IntervalSchedulerInstance) schedulers.get(key)).getIntervalText());
            WebAppFixture.post("/r/scheduler/update/" + key, "interval_time_in_minutes", "0.1");
        }
        // Sending the due alarm sets its state to SENT and leaves an event under its title.
        waitFor(() -> "SENT".equals(WebAppFixture.query("SELECT R_STATE FROM R_ALARM WHERE R_SUBJECT = ?", book[0])));
        String event = WebAppFixture.query("SELECT R_ID FROM R_EVENT WHERE R_TITLE = ?", "Wake up");
        assertNotNull(event);
        waitFor(() -> !WebAppFixture.get("/r/event_monitor/refresh").body().contains(chapter));
        for (Map.Entry<String, String> interval : intervals.entrySet())
        {
            WebAppFixture.post("/r/scheduler/update/" + interval.getKey(), "interval_time_in_minutes", interval.getValue());
        }

        // rows older than each retention: a remembered login, a mail, a visit and the alarm's event; a log of an old month
        WebAppFixture.post("/r/signon/login", "userid", WebAppFixture.USERID, "password", WebAppFixture.PASSWORD, "remember_me", "true");
        // a mail server that refuses: the mail stays on record as failed
        int closed;
        // Binding port 0 gives a free port, and closing the socket leaves nothing listening on it,
        // so the mail connection is refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0))
        {
            closed = socket.getLocalPort();
        }
        WebAppFixture.post("/r/preference/update_mail_preference", "mail_from_address", "books@localhost", "smtp_host", "localhost",
                "smtp_port", String.valueOf(closed), "smtp_support_ssl", "false", "smtp_support_tls", "false");
        WebAppFixture.post("/r/preference/send_test_mail", "to_address", "old@localhost", "sebject_of_mail", "Old", "body", "Old");
        // Sender and host are cleared again, so later mail does not go to the closed port.
        WebAppFixture.post("/r/preference/update_mail_preference", "mail_from_address", "", "smtp_host", "");
        // A reader's visit to the book writes an R_VISIT row under the book id.
        WebAppFixture.ok(WebAppFixture.get("/r/viewer/content/" + book[0] + "/" + book[1]));
        // Each row gives a table, the time column to age, a key column and a key value.
        String[][] aged = {{"R_LOGIN", "R_CREATE_TIME", "R_USERID", WebAppFixture.USERID}, {"R_USER_TOKEN", "R_UPDATE_TIME", "R_USER_ID",
            Users.findByUserid(WebAppFixture.USERID).getId()}, {"R_MAIL", "R_UPDATE_TIME", "R_RECIPIENT", "old@localhost"},
            {"R_VISIT", "R_CREATE_TIME", "R_CATEGORY", book[0]}, {"R_EVENT", "R_CREATE_TIME", "R_ID", event}};
        String db = new File(WebAppFixture.home(), "data/db/database").getAbsolutePath();
        // A second connection goes straight to the embedded database under the app home, so the
        // aged times can be written in SQL.
        try (Connection connection = DriverManager.getConnection("jdbc:derby:" + db, "DATABASE", ""))
        {
            for (String[] row : aged)
            {
                // Each row is first checked to exist, so a later disappearance means a clearing
                // task removed it. Its time is then set far in the past, beyond any retention.
                assertNotNull(WebAppFixture.query("SELECT R_ID FROM " + row[0] + " WHERE " + row[2] + " = ?", row[3]), row[0]);
                try (PreparedStatement update = connection.prepareStatement(
                        "UPDATE " + row[0] + " SET " + row[1] + " = TIMESTAMP('2000-01-03 00:00:00') WHERE " + row[2] + " = ?"))
                {
                    update.setString(1, row[3]);
                    update.executeUpdate();
                }
            }
        }
        File logs = new File(WebAppFixture.home(), "logs");
        logs.mkdirs();
        // A log file named for an old month, which the compressor later packs into that month's
        // zip and deletes.
        Files.writeString(new File(logs, "catalina.2000-01-15.log").toPath(), "old\n");
        File backups = new File(SystemSettings.backupDir.get());
        // The backups are counted now, so a new backup shows as a larger count. A missing folder
        // counts as zero.
        int before = backups.exists() ? backups.list().length : 0;

        // the fixed-time jobs set to this minute start at once
        if (LocalTime.now().getSecond() > 50)
        {
            Thread.sleep(11000);
        }
        // Past second 50 the sleep moves into the next minute, so the hour and minute posted below
        // leave some seconds in which to run.
        LocalTime now = LocalTime.now();
        for (Class<?> task : new Class<?>[] {LogFileCompressor.class, UserTokenClearScheduler.class, MailClearScheduler.class,
            EventClearTask.class, BackupScheduler.class, LoginHistoryClearScheduler.class, VisitClearScheduler.class})
        {
            // Each task must be a fixed-time instance, because the form posts an hour and a minute
            // instead of an interval.
            assertTrue(schedulers.get(task.getName()) instanceof FixtimeSchedulerInstance, task.getName());
            WebAppFixture.post("/r/scheduler/update/" + task.getName(), "hour", String.valueOf(now.getHour()),
                    "minute", String.valueOf(now.getMinute()));
        }
        for (String[] row : aged)
        {
            // Each aged row must vanish. Each table is cleared by its own task, and the wait
            // allows 30 seconds for each row.
            waitFor(() -> WebAppFixture.query("SELECT R_ID FROM " + row[0] + " WHERE " + row[2] + " = ?", row[3]) == null);
        }
        // list() gives null while the backup folder does not exist.
        waitFor(() -> backups.list() != null && backups.list().length > before);
        // The log page lists the month's zip once compression has run, and the original log file
        // is gone.
        waitFor(() -> WebAppFixture.get("/r/log").body().contains("2000-01.zip"));
        assertFalse(new File(logs, "catalina.2000-01-15.log").exists());
    }

    /**
     * Polls every 200 ms. It fails the test once 30 seconds pass with the condition still false,
     * and an exception from the condition ends the wait at once.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception
    {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call())
        {
            assertTrue(System.currentTimeMillis() < end, "not done in 30 seconds");
            Thread.sleep(200);
        }
    }

    @Test
    void theMonitorSavesTheDaysSeriesOnceTheConsoleTurnsItOn() throws Exception
    {
        // The console command sets the SUPPORT_MONITORING preference to true before the monitor's
        // endpoints are called.
        WebAppFixture.post("/r/console/run", "command", "set-preference -name SUPPORT_MONITORING -value true");
        // the day's series goes to the previous day's file, which the values of that day then answer
        assertEquals(200, WebAppFixture.post("/r/monitor/save").statusCode());
        String yesterday = java.time.LocalDate.now().minusDays(1).toString();
        assertTrue(WebAppFixture.get("/r/monitor/values/" + yesterday).body().contains("SQL_CONNECTION"));
        assertEquals(200, WebAppFixture.post("/r/monitor/gc").statusCode());
    }

    @Test
    void theTitlesOfABookAndItsChapterAreReplaced() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Old guide", "Text");
        // The JSON names the text to find, its replacement and the ids of the book and its
        // chapter. The chapter's title is the book's title followed by chapter, so Old guide
        // chapter becomes New guide chapter.
        String body = "{\"find\": \"Old\", \"replace\": \"New\", \"values\": [\"" + ids[0] + "\", \"" + ids[1] + "\"]}";
        WebAppFixture.ok(WebAppFixture.postBody("/r/replace_title/replace", "application/json", body.getBytes(StandardCharsets.UTF_8)));
        assertEquals("New guide", WebAppFixture.query("SELECT R_TITLE FROM R_BOOK WHERE R_ID = ?", ids[0]));
        assertEquals("New guide chapter", WebAppFixture.query("SELECT R_TITLE FROM R_CHAPTER WHERE R_ID = ?", ids[1]));
    }

    @Test
    void aWriterReplacesNoTitleOfABookTheyDoNotOwn() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Kept guide", "Text");
        String body = "{\"find\": \"Kept\", \"replace\": \"Taken\", \"values\": [\"" + ids[0] + "\", \"" + ids[1] + "\"]}";
        // A new writer posts the same request. Its answer is not checked, only that both titles
        // stay unchanged.
        WebAppFixture.asNewWriter("retitler", "Retitler-pass-1", () -> {
            WebAppFixture.postBody("/r/replace_title/replace", "application/json", body.getBytes(StandardCharsets.UTF_8));
        });
        assertEquals("Kept guide", WebAppFixture.query("SELECT R_TITLE FROM R_BOOK WHERE R_ID = ?", ids[0]));
        assertEquals("Kept guide chapter", WebAppFixture.query("SELECT R_TITLE FROM R_CHAPTER WHERE R_ID = ?", ids[1]));
    }

    @Test
    void theHelpLinksAndTheBookApiAnswer() throws Exception
    {
        // A help link answers with a redirect whose Location holds the app_help path of the page.
        assertTrue(WebAppFixture.get("/r/help_link/editor").headers().firstValue("Location").orElse("").contains("/app_help/editor/"));
        assertTrue(WebAppFixture.get("/r/book_api/get_action_list").body().startsWith("{\"action_list\":["));
    }

    @Test
    void aFileIsUploadedFiledChangedLinkedToABookAndRemoved() throws Exception
    {
        WebAppFixture.post("/r/directory/create/file", "directory[name]", "Handouts");
        String folder = WebAppFixture.query("SELECT R_ID FROM R_PROJECT WHERE R_NAME = ?", "Handouts");
        // The caller chooses the upload id in the path. Progress for that id must read 100 once
        // the upload returns.
        WebAppFixture.ok(WebAppFixture.upload("/r/file_explorer/upload/file000000000001", "notes.txt", "first".getBytes(StandardCharsets.UTF_8)));
        assertTrue(WebAppFixture.get("/r/file_explorer/monitor_progress/file000000000001").headers().firstValue("X-JSON").orElse("").contains("100"));
        assertTrue(WebAppFixture.get("/r/file_explorer/get_files/root").body().contains("notes.txt"));
        // set_directory moves the file from root into the new folder.
        WebAppFixture.ok(WebAppFixture.post("/r/file_explorer/set_directory/file000000000001/" + folder));
        assertTrue(WebAppFixture.get("/r/file_explorer/get_files/" + folder).body().contains("notes.txt"));
        assertEquals("first", WebAppFixture.get("/r/file_explorer/download/file000000000001").body());

        // a changed file: the page posts the new content with its name and type in headers
        java.net.http.HttpClient client = java.net.http.HttpClient.newBuilder().cookieHandler(new java.net.CookieManager()).build();
        // A separate client with its own cookie store logs in first, so its session cookie goes
        // with the change request.
        client.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(WebAppFixture.url("/r/signon/login")))
                .header("Content-Type", "application/x-www-form-urlencoded").POST(java.net.http.HttpRequest.BodyPublishers.ofString(
                "userid=" + WebAppFixture.USERID + "&password=" + WebAppFixture.PASSWORD)).build(), HttpResponse.BodyHandlers.ofString());
        // The name header is URL-encoded: notes%202.txt is stored as notes 2.txt.
        client.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(WebAppFixture.url("/r/file_explorer/change_file/file000000000001")))
                .header("r-file-name", "notes%202.txt").header("r-file-type", "text/plain")
                .POST(java.net.http.HttpRequest.BodyPublishers.ofString("second")).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals("second", WebAppFixture.get("/r/file_explorer/download/file000000000001").body());
        assertTrue(WebAppFixture.get("/r/file_explorer/get_files/" + folder).body().contains("notes 2.txt"));

        String[] book = BookTestData.bookWithText("Linked guide", "Text");
        // Linking the file to the chapter grants it to the chapter's book as BOOK_FILE.
        // disable_download turns the grant into BOOK_FILE_HIDDEN, and enable_download turns it
        // back.
        WebAppFixture.ok(WebAppFixture.post("/r/file_explorer/link_file/file000000000001/" + book[1]));
        String type = "SELECT R_TYPE FROM R_ACCESS_CONTROL WHERE R_SUBJECT = 'file000000000001' AND R_ACCESSOR = ?";
        assertEquals("BOOK_FILE", WebAppFixture.query(type, book[0]));
        assertTrue(WebAppFixture.get("/r/file_explorer/view_documents/file000000000001").body().contains("Linked guide"));
        assertTrue(WebAppFixture.get("/r/file_explorer/view_documents/file000000000001").body().contains("Enable download"));
        WebAppFixture.ok(WebAppFixture.post("/r/file_explorer/disable_download/file000000000001/" + book[0]));
        assertEquals("BOOK_FILE_HIDDEN", WebAppFixture.query(type, book[0]));
        WebAppFixture.ok(WebAppFixture.post("/r/file_explorer/enable_download/file000000000001/" + book[0]));
        assertEquals("BOOK_FILE", WebAppFixture.query(type, book[0]));

        WebAppFixture.ok(WebAppFixture.post("/r/file_explorer/remove/file000000000001"));
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_UPLOAD WHERE R_ID = ?", "file000000000001"));
    }

    @Test
    void aFileIsLinkedOnlyToABookTheWriterMayEdit() throws Exception
    {
        String[] book = BookTestData.bookWithText("Guarded guide", "Text");
        // COUNT(*) is cast to text and trimmed, because query gives strings and CHAR pads the
        // number.
        String grants = "SELECT TRIM(CHAR(COUNT(*))) FROM R_ACCESS_CONTROL WHERE R_SUBJECT = 'file000000000002' AND R_ACCESSOR = ?";
        WebAppFixture.asNewWriter("linker", "Linker-pass-1", () -> {
            WebAppFixture.ok(WebAppFixture.upload("/r/file_explorer/upload/file000000000002", "flyer.txt", "flyer".getBytes(StandardCharsets.UTF_8)));
            WebAppFixture.post("/r/file_explorer/link_file/file000000000002/" + book[1]);
            WebAppFixture.post("/r/file_explorer/enable_download/file000000000002/" + book[0]);
            WebAppFixture.post("/r/file_explorer/disable_download/file000000000002/" + book[0]);
        });
        // None of the new writer's link or download requests left a grant for the book.
        assertEquals("0", WebAppFixture.query(grants, book[0]));
    }

    @Test
    void imagesAreUploadedFiledAndRemovedInTheirExplorers() throws Exception
    {
        byte[] png = java.util.Base64.getDecoder().decode(DOT_PNG);
        for (String explorer : new String[] {"image_explorer", "inline_image_explorer"})
        {
            // Each explorer has its own key: image for one and inline_image for the other. The id
            // is the key padded with zeros to sixteen characters, as in image00000000000 or
            // inline_image0000.
            String key = explorer.startsWith("image") ? "image" : "inline_image";
            WebAppFixture.post("/r/directory/create/" + key, "directory[name]", "Pictures " + key);
            String folder = WebAppFixture.query("SELECT R_ID FROM R_PROJECT WHERE R_NAME = ?", "Pictures " + key);
            String id = (key + "0000000000000000").substring(0, 16);
            WebAppFixture.ok(WebAppFixture.upload("/r/" + explorer + "/upload/" + id, "dot.png", png));
            assertTrue(WebAppFixture.get("/r/" + explorer + "/monitor_progress/" + id).headers().firstValue("X-JSON").orElse("").contains("100"));
            // A fresh upload is listed under root until set_directory moves it.
            assertTrue(WebAppFixture.get("/r/" + explorer + "/get_images/root").body().contains(id), explorer);
            WebAppFixture.ok(WebAppFixture.post("/r/" + explorer + "/set_directory/" + id + "/" + folder));
            assertTrue(WebAppFixture.get("/r/" + explorer + "/get_images/" + folder).body().contains(id), explorer);
            WebAppFixture.ok(WebAppFixture.post("/r/" + explorer + "/remove/" + id));
            assertFalse(WebAppFixture.get("/r/" + explorer + "/get_images/" + folder).body().contains(id), explorer);
        }
    }

    @Test
    void theImagesOfABookAreImportedAsInlineImages() throws Exception
    {
        byte[] png = java.util.Base64.getDecoder().decode(DOT_PNG);
        String uploaded = WebAppFixture.ok(WebAppFixture.upload("/r/editor_inline_image/upload/inline0000000001", "in.png", png));
        // The uploaded image's id is read back by its file name.
        String image = WebAppFixture.query("SELECT R_ID FROM R_UPLOAD WHERE R_NAME = ?", "in.png");
        assertNotNull(image, uploaded);
        String[] book = BookTestData.bookWithText("Pictured guide", "See <img src=\"/r/image/get/" + image + "\">");
        // The book's text links the image through /r/image/get, so get_images answers that id as a
        // JSON array of one.
        assertEquals("[\"" + image + "\"]", WebAppFixture.get("/r/import_inline_image/get_images/" + book[0]).body());
        // Importing files the image under root in the inline image explorer.
        WebAppFixture.ok(WebAppFixture.post("/r/import_inline_image/import_images", "id", image, "directory", "root"));
        assertTrue(WebAppFixture.get("/r/inline_image_explorer/get_images/root").body().contains(image));
    }

    @Test
    void aLabelIsCreatedFiledToggledOnADocumentAndRemoved() throws Exception
    {
        WebAppFixture.post("/r/directory/create/label", "directory[name]", "Stickers");
        String folder = WebAppFixture.query("SELECT R_ID FROM R_PROJECT WHERE R_NAME = ?", "Stickers");
        assertTrue(WebAppFixture.get("/r/label_explorer/create/root").body().contains("label[name]"));
        // Creating a label sends the browser to the label explorer.
        assertEquals("/r/label_explorer", WebAppFixture.post("/r/label_explorer/create/root", "label[name]", "Urgent",
                "label[color]", "RED", "label[icon]", "star").headers().firstValue("send_to").orElse(""));
        String label = WebAppFixture.query("SELECT R_ID FROM R_LABEL WHERE R_NAME = ?", "Urgent");
        assertNotNull(label);
        assertTrue(WebAppFixture.get("/r/label_explorer/update/" + label).body().contains("Urgent"));
        WebAppFixture.post("/r/label_explorer/update/" + label, "label[name]", "Very urgent", "label[color]", "RED", "label[icon]", "star");
        WebAppFixture.ok(WebAppFixture.post("/r/label_explorer/set_directory/" + label + "/" + folder));
        assertTrue(WebAppFixture.get("/r/label_explorer/get_labels/" + folder).body().contains("Very urgent"));

        String[] book = BookTestData.bookWithText("Labelled guide", "Text");
        // The first toggle puts the label on the document, and the second takes it off again.
        WebAppFixture.ok(WebAppFixture.post("/r/label_explorer/toggle_label/" + label + "/" + book[0]));
        assertTrue(WebAppFixture.get("/r/label_explorer/get_selected_labels/" + book[0]).body().contains("\"" + label + "\":true"));
        assertTrue(WebAppFixture.get("/r/label_explorer/labels/" + book[0]).body().contains("Very urgent"));
        WebAppFixture.ok(WebAppFixture.post("/r/label_explorer/toggle_label/" + label + "/" + book[0]));
        assertFalse(WebAppFixture.get("/r/label_explorer/get_selected_labels/" + book[0]).body().contains(label));
        // A toggle without a document id answers 400.
        assertEquals(400, WebAppFixture.post("/r/label_explorer/toggle_label/" + label).statusCode());

        WebAppFixture.ok(WebAppFixture.post("/r/label_explorer/remove/" + label));
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_LABEL WHERE R_ID = ?", label));
    }

    @Test
    void aTemplatesElementsAreCopiedIntoAChapter() throws Exception
    {
        WebAppFixture.post("/r/directory/create/template", "directory[name]", "Forms");
        String folder = WebAppFixture.query("SELECT R_ID FROM R_PROJECT WHERE R_NAME = ?", "Forms");
        WebAppFixture.post("/r/template_explorer/create/root", "template[title]", "Form");
        // The template is found in R_CHAPTER by its title.
        String template = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_TITLE = ?", "Form");
        WebAppFixture.ok(WebAppFixture.post("/r/template_explorer/set_directory/" + template + "/" + folder));
        assertTrue(WebAppFixture.get("/r/template_explorer/get_templates/" + folder).body().contains("Form"));

        String[] book = BookTestData.bookWithText("Templated guide", "Form text");
        // add_selected takes a JSON array of element ids, here the book's text element, and copies
        // them into the template.
        WebAppFixture.ok(WebAppFixture.postBody("/r/template/add_selected/" + template, "application/json",
                ("[\"" + book[2] + "\"]").getBytes(StandardCharsets.UTF_8)));
        assertTrue(WebAppFixture.get("/r/template/get_elements/" + template).body().contains("Form text"));
        assertTrue(WebAppFixture.get("/r/template/all").body().contains(template));
        // Adding the template to the chapter at the text element leaves the chapter with two
        // elements: its own text and the copy.
        String added = WebAppFixture.ok(WebAppFixture.post("/r/template/add/" + book[1] + "/" + template + "/" + book[2]));
        assertTrue(added.contains("Form text"), added);
        assertEquals("2", WebAppFixture.query("SELECT TRIM(CHAR(COUNT(*))) FROM R_CHAPTER_ELEMENT WHERE R_CHAPTER_ID = ?", book[1]));
    }

    @Test
    void theSqlMonitorIsCleared() throws Exception
    {
        // With SQL debug on the monitor records statements, and reading the group page runs one on
        // R_GROUP. Debug is turned off again at the end.
        assertTrue(WebAppFixture.post("/r/console/run", "command", "enable-sql-debug").body().contains("true"));
        WebAppFixture.get("/r/group");
        assertTrue(WebAppFixture.get("/r/sql_monitor/get").body().contains("R_GROUP"));
        WebAppFixture.ok(WebAppFixture.post("/r/sql_monitor/clear"));
        assertFalse(WebAppFixture.get("/r/sql_monitor/get").body().contains("R_GROUP"));
        WebAppFixture.post("/r/console/run", "command", "disable-sql-debug");
    }

    @Test
    void anExternalDatabaseIsConfiguredAndItsTablesAreImportedAndUpdatedInAChapter() throws Exception
    {
        // the external database: a Derby database in memory in this JVM
        String url = "jdbc:derby:memory:external;create=true";
        // The in-memory database lives in this JVM, so the app can open the same URL. The test
        // connects again later to change the table.
        try (Connection connection = DriverManager.getConnection(url))
        {
            connection.createStatement().execute("CREATE TABLE PARTS (PART_NO INT PRIMARY KEY, TITLE VARCHAR(20))");
        }
        assertTrue(WebAppFixture.get("/r/external_system_manager/create/DB").body().contains("jdbc_url"));
        String sent = WebAppFixture.post("/r/external_system_manager/create/DB", "system[sysid]", "parts", "system[name]", "Parts",
                "system[jdbc_url]", url, "system[jdbc_properties]", "jdbc_table_types=TABLE").headers().firstValue("send_to").orElse("");
        String id = WebAppFixture.query("SELECT R_ID FROM R_EXTERNAL_SYSTEM WHERE R_SYSID = ?", "parts");
        assertEquals("/r/external_system_manager/view/" + id, sent);
        // A second system with the same sysid is refused, and the form comes back marked at
        // system_sysid.
        assertTrue(WebAppFixture.post("/r/external_system_manager/create/DB", "system[sysid]", "parts", "system[name]", "Again",
                "system[jdbc_url]", url).body().contains("system_sysid"));
        assertTrue(WebAppFixture.get("/r/external_system_manager/view/" + id).body().contains("Apache Derby"));
        assertTrue(WebAppFixture.get("/r/external_system_manager/test/" + id).body().contains("PARTS"));
        assertTrue(WebAppFixture.get("/r/external_system_manager/update/" + id).body().contains("jdbc_table_types=TABLE"));
        WebAppFixture.post("/r/external_system_manager/update/" + id, "system[name]", "Parts list", "system[jdbc_url]", url,
                "system[jdbc_properties]", "jdbc_table_types=TABLE");
        assertEquals("Parts list", WebAppFixture.query("SELECT R_NAME FROM R_EXTERNAL_SYSTEM WHERE R_ID = ?", id));
        String userId = Users.findUser(WebAppFixture.USERID).getId();
        assertTrue(WebAppFixture.get("/r/external_system_manager/access_control/" + id).body().contains("accessor"));
        // Granting the user access writes an ES_ACCESSOR row for the system.
        WebAppFixture.post("/r/external_system_manager/access_control/" + id, "accessor", userId);
        assertEquals(userId, WebAppFixture.query("SELECT R_ACCESSOR FROM R_ACCESS_CONTROL WHERE R_TYPE = 'ES_ACCESSOR' AND R_SUBJECT = ?", id));

        // a writer imports the table into a chapter, and its new column comes with an update
        assertTrue(WebAppFixture.get("/r/external_system").body().contains("Parts list"));
        assertTrue(WebAppFixture.get("/r/external_system/list/" + id).body().contains("PARTS"));
        // the program's own database, open to every writer
        assertTrue(WebAppFixture.get("/r/external_system/list/" + com.zensario.system.domain.ExternalSystem.RABBITZ_ID).body().contains("R_EXTERNAL_SYSTEM"));
        String[] book = BookTestData.bookWithText("Parts guide", "Text");
        // The PARTS table is imported into the book's chapter next to its text element. The
        // refreshed chapter then shows the table's columns.
        WebAppFixture.ok(WebAppFixture.post("/r/external_system/imports/" + book[1] + "/es1", "system_id", id, "item", "PARTS",
                "previous_id", book[2]));
        assertTrue(WebAppFixture.get("/r/external_system/refresh/" + book[1]).body().contains("PART_NO"));
        try (Connection connection = DriverManager.getConnection(url))
        {
            connection.createStatement().execute("ALTER TABLE PARTS ADD COLUMN PRICE INT");
        }
        // After a column is added outside the app, the update reads the table again, so the
        // refreshed chapter shows PRICE.
        WebAppFixture.ok(WebAppFixture.post("/r/external_system/update/" + book[1] + "/es2"));
        assertTrue(WebAppFixture.get("/r/external_system/refresh/" + book[1]).body().contains("PRICE"));

        WebAppFixture.post("/r/external_system_manager/remove/" + id);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_EXTERNAL_SYSTEM WHERE R_ID = ?", id));
        // Removing the system also removes its access rows, and its view page then answers 404.
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_ACCESS_CONTROL WHERE R_SUBJECT = ?", id));
        assertEquals(404, WebAppFixture.get("/r/external_system_manager/view/" + id).statusCode());
    }

    @Test
    void theItemsOfAnExternalApiAreImportedAndUpdatedInAChapter() throws Exception
    {
        // the external API: its two JSON addresses served on this machine
        String[] answer = {"First answer"};
        // Port 0 picks a free port. The handler answers /items with one item and every other path
        // with one element holding the current answer.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("localhost", 0), 0);
        // answer is a one-slot array, so the handler sees the value set later in the test.
        server.createContext("/", exchange -> {
            String json = exchange.getRequestURI().getPath().equals("/items") ? "{\"items\": [{\"id\": \"faq\", \"name\": \"FAQ\"}]}"
                    : "{\"elements\": [{\"id\": \"e1\", \"type\": \"normal\", \"content\": \"" + answer[0] + "\"}]}";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The length sent in the header is the count of UTF-8 bytes written, and close ends
            // the exchange after the body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try
        {
            String api = "http://localhost:" + server.getAddress().getPort();
            WebAppFixture.post("/r/external_system_manager/create/API", "system[sysid]", "faq", "system[name]", "Questions",
                    "system[api_item_url]", api + "/items", "system[api_element_url]", api + "/elements");
            String id = WebAppFixture.query("SELECT R_ID FROM R_EXTERNAL_SYSTEM WHERE R_SYSID = ?", "faq");
            assertTrue(WebAppFixture.get("/r/external_system_manager/view/" + id).body().contains(api + "/elements"));
            assertTrue(WebAppFixture.get("/r/external_system_manager/test/" + id).body().contains("FAQ"));
            assertTrue(WebAppFixture.get("/r/external_system/list/" + id).body().contains("FAQ"));
            String[] book = BookTestData.bookWithText("Questions guide", "Text");
            WebAppFixture.ok(WebAppFixture.post("/r/external_system/imports/" + book[1] + "/es3", "system_id", id, "item", "faq",
                    "previous_id", book[2]));
            assertTrue(WebAppFixture.get("/r/external_system/refresh/" + book[1]).body().contains("First answer"));
            answer[0] = "Second answer";
            // Once the answer has changed, the update fetches the elements again and the chapter
            // shows the new text.
            WebAppFixture.ok(WebAppFixture.post("/r/external_system/update/" + book[1] + "/es4"));
            assertTrue(WebAppFixture.get("/r/external_system/refresh/" + book[1]).body().contains("Second answer"));
        }
        finally
        {
            // The server is stopped in finally, even when a check fails.
            server.stop(0);
        }
    }

    @Test
    void theGroupTableIsSortedAndAGroupsMembersAreReplaced() throws Exception
    {
        WebAppFixture.post("/r/group/create", "group[groupid]", "grpa", "group[name]", "First");
        WebAppFixture.post("/r/group/create", "group[groupid]", "grpb", "group[name]", "Second");
        String list = WebAppFixture.get("/r/group/list").body();
        // indexOf gives -1 for a missing id, so the test > 0 also proves that grpa is listed. By
        // default grpa comes before grpb.
        assertTrue(list.indexOf("grpa") > 0 && list.indexOf("grpa") < list.indexOf("grpb"), list);
        String sorted = WebAppFixture.post("/r/group/sort", "sort_column", "GROUPID", "sort_mode", "desc").body();
        assertTrue(sorted.indexOf("grpb") > 0 && sorted.indexOf("grpb") < sorted.indexOf("grpa"), sorted);
        list = WebAppFixture.get("/r/group/list").body();
        // The sort chosen on /r/group/sort stays in force when the list is loaded again.
        assertTrue(list.indexOf("grpb") < list.indexOf("grpa"), list);

        String id = WebAppFixture.query("SELECT R_ID FROM R_GROUP WHERE R_GROUPID = ?", "grpa");
        String userId = Users.findUser(WebAppFixture.USERID).getId();
        String form = WebAppFixture.get("/r/group/change_members/" + id).body();
        assertTrue(form.contains("name=\"member\" value=\"" + userId + "\""), form);
        // Posting the member list replaces the group's members and sends the browser back to the
        // list.
        assertEquals("/r/group/list", WebAppFixture.post("/r/group/change_members/" + id, "member", userId)
                .headers().firstValue("send_to").orElse(""));
        assertTrue(WebAppFixture.get("/r/group/change/" + id).body().contains("\"" + userId + "\""));
        // Posting the form with no member leaves the group without members.
        WebAppFixture.post("/r/group/change_members/" + id);
        assertFalse(WebAppFixture.get("/r/group/change/" + id).body().contains(userId));
    }

    @Test
    void onlyAUserWhoMayEditAnImageImportsIt() throws Exception
    {
        byte[] png = java.util.Base64.getDecoder().decode(DOT_PNG);
        WebAppFixture.ok(WebAppFixture.upload("/r/editor_inline_image/upload/inline0000000002", "kept.png", png));
        String image = WebAppFixture.query("SELECT R_ID FROM R_UPLOAD WHERE R_NAME = ?", "kept.png");
        // The new writer's import of an image they may not edit leaves it out of the explorer. The
        // main user's import then files it.
        WebAppFixture.asNewWriter("importer", "Importer-pass-1", () -> {
            WebAppFixture.post("/r/import_inline_image/import_images", "id", image, "directory", "root");
        });
        assertFalse(WebAppFixture.get("/r/inline_image_explorer/get_images/root").body().contains(image));
        WebAppFixture.ok(WebAppFixture.post("/r/import_inline_image/import_images", "id", image, "directory", "root"));
        assertTrue(WebAppFixture.get("/r/inline_image_explorer/get_images/root").body().contains(image));
    }

    @Test
    void anImageIsImportedOnlyIntoADirectoryTheUserMayView() throws Exception
    {
        byte[] png = java.util.Base64.getDecoder().decode(DOT_PNG);
        WebAppFixture.post("/r/directory/create/inline_image", "directory[name]", "Locked pictures");
        String folder = WebAppFixture.query("SELECT R_ID FROM R_PROJECT WHERE R_NAME = ?", "Locked pictures");
        String image = "inline0000000003";
        // The new writer uploads the image and then names a directory they may not view.
        WebAppFixture.asNewWriter("importer2", "Importer-pass-2", () -> {
            WebAppFixture.ok(WebAppFixture.upload("/r/inline_image_explorer/upload/" + image, "filed.png", png));
            WebAppFixture.post("/r/import_inline_image/import_images", "id", image, "directory", folder);
        });
        // The writer's own upload stays without a directory. The main user's import then files it
        // in the locked directory.
        assertNull(WebAppFixture.query("SELECT R_DIRECTORY_ID FROM R_UPLOAD WHERE R_ID = ?", image));
        WebAppFixture.ok(WebAppFixture.post("/r/import_inline_image/import_images", "id", image, "directory", folder));
        assertEquals(folder, WebAppFixture.query("SELECT R_DIRECTORY_ID FROM R_UPLOAD WHERE R_ID = ?", image));
    }
}
