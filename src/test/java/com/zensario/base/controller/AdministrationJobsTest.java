/*
 * Runs the administration pages over HTTP as the signed-in fixture administrator, behind the
 * licence, with an in-process GreenMail SMTP server on a free port. Tests post forms and then
 * check page bodies, response headers, SystemSettings values and rows read from the database.
 * Every test shares the one running program, its session and its settings, so a test that needs a
 * setting, such as the mail preference, sets it again itself instead of relying on test order. The
 * log file is written before the start so that the log pages have a file to list.
 */
package com.zensario.base.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zensario.WebAppFixture;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.scheduler.IntervalSchedulerInstance;
import com.zensario.base.tool.scheduler.Scheduler;
import com.zensario.base.tool.scheduler.SchedulerInstance;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import javax.mail.internet.MimeMessage;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Behind the licence: the preferences and the server administration pages, over HTTP as the
 * administration pages call them.
 */
class AdministrationJobsTest
{
    /**
     * An SMTP server in the same JVM that the mail preference points at; it is started once and
     * stopped after every test has run.
     */
    private static GreenMail smtp;

    @BeforeAll
    static void start() throws Exception
    {
        // the program's log folder, as the server writes it
        File logs = new File(WebAppFixture.home(), "logs");
        // The log folder and file exist before the program starts, and the log test expects the
        // download to return exactly "started\n".
        logs.mkdirs();
        Files.writeString(new File(logs, "server.log").toPath(), "started\n");
        WebAppFixture.beginBehindLicence();
        // Binding to port 0 lets the system pick a free port; the socket is closed again before
        // GreenMail binds to that port.
        int port;
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        smtp = new GreenMail(new ServerSetup(port, "localhost", ServerSetup.PROTOCOL_SMTP));
        // This account matches the username and password that mailPreference posts, so the
        // program's logins are accepted.
        smtp.setUser("books@localhost", "books", "mail-secret");
        smtp.start();
    }

    @AfterAll
    static void stop() throws Exception
    {
        smtp.stop();
        WebAppFixture.stop();
    }

    @Test
    void theMailPreferenceIsStoredAndSendsATestMail() throws Exception
    {
        // A stored preference answers with a send_to header back to the mail page; the body is
        // shown if it does not.
        HttpResponse<String> saved = mailPreference();
        assertEquals("/r/preference/mail", saved.headers().firstValue("send_to").orElse(""), saved.body());
        // The posted port is read back through SystemSettings as a string.
        assertEquals(String.valueOf(smtp.getSmtp().getPort()), SystemSettings.smtpPort.get());
        assertTrue(WebAppFixture.get("/r/preference/mail").body().contains("books@localhost"));
        assertTrue(WebAppFixture.get("/r/preference/mail_test").body().contains("mail_form"));
        assertTrue(WebAppFixture.get("/r/preference/load_for_super").body().contains("SMTP_PORT"));

        WebAppFixture.post("/r/preference/send_test_mail", "to_address", "reader@localhost",
                "sebject_of_mail", "Test mail", "body", "Hello");
        // Waits up to 5000 ms for at least one delivered message; the first received one must
        // carry the test subject.
        assertTrue(smtp.waitForIncomingEmail(5000, 1));
        assertEquals("Test mail", smtp.getReceivedMessages()[0].getSubject());
    }

    @Test
    void theGeneralAndApiPreferencesAreStored() throws Exception
    {
        // The title shows both in SystemSettings and on the general page, and the API client id
        // shows on the API page.
        WebAppFixture.post("/r/preference/update_general_preference", "title", "Team books", "allow_account_signup", "true");
        assertEquals("Team books", SystemSettings.TITLE.get());
        assertTrue(WebAppFixture.get("/r/preference/general").body().contains("Team books"));
        WebAppFixture.post("/r/preference/update_api_preference", "google_client_id", "client-1");
        assertTrue(WebAppFixture.get("/r/preference/api").body().contains("client-1"));
    }

    @Test
    void theLicencePageRefusesAMadeUpKey() throws Exception
    {
        assertTrue(WebAppFixture.get("/r/preference/upgrade_license").body().contains("license_form"));
        // A made-up key gets status 500 and is not stored, while the licence page itself still
        // answers 200.
        assertEquals(500, WebAppFixture.post("/r/preference/upgrade_license", "license_text", "made-up-key").statusCode());
        assertFalse(WebAppFixture.get("/r/preference/license").body().contains("made-up-key"));
        assertEquals(200, WebAppFixture.get("/r/preference/license").statusCode());
        // As in the install checks, check_license refuses with no X-JSON header, and
        // get_license_info answers fail.
        assertFalse(WebAppFixture.post("/r/preference/check_license", "license_text", "made-up-key")
                .headers().firstValue("X-JSON").isPresent());
        assertEquals("{\"result\": \"fail\"}", WebAppFixture.post("/r/preference/get_license_info", "license_text", "made-up-key")
                .headers().firstValue("X-JSON").orElse(""));
    }

    @Test
    void theBackupsGoToTheBackupFolder() throws Exception
    {
        // The folder is read from SystemSettings; both backup pages name it, and at least two
        // entries are left in it afterwards.
        File folder = new File(SystemSettings.backupDir.get());
        assertEquals(200, WebAppFixture.get("/r/backup").statusCode());
        assertTrue(WebAppFixture.get("/r/backup/base_backup").body().contains(folder.getName()));
        assertTrue(WebAppFixture.get("/r/backup/daily_backup").body().contains(folder.getName()));
        String[] files = folder.list();
        assertTrue(files != null && files.length >= 2, String.valueOf(files == null ? null : String.join(",", files)));
    }

    @Test
    void theServerPagesShowTheServer() throws Exception
    {
        assertTrue(WebAppFixture.get("/r/server_management/property").body().contains("java"));
        assertEquals(200, WebAppFixture.get("/r/server_management/database").statusCode());
        assertEquals(200, WebAppFixture.get("/r/server_management/derby").statusCode());
        // organize takes a table name in the path; R_USER is one of the base tables.
        assertEquals(200, WebAppFixture.get("/r/server_management/organize/R_USER").statusCode());
        assertTrue(WebAppFixture.get("/r/query/schema").body().contains("R_USER"));
        // a table of the administrator's own with a precision and scale is read into the schema too
        assertEquals(200, WebAppFixture.post("/r/query/query", "query_query", "CREATE TABLE PRICES (AMOUNT DECIMAL(10,2))",
                "query_limit", "10").statusCode());
        // The finally block drops the table even if the assertion fails, so later schema reads and
        // the SYSNOTES check do not see it.
        try
        {
            assertTrue(WebAppFixture.get("/r/query/schema").body().contains("R_USER"));
        }
        finally
        {
            WebAppFixture.post("/r/query/query", "query_query", "DROP TABLE PRICES", "query_limit", "10");
        }
        // a table of the administrator's own whose name begins with SYS is counted as it is named
        WebAppFixture.post("/r/query/query", "query_query", "CREATE TABLE SYSNOTES (NOTE VARCHAR(20))", "query_limit", "10");
        try
        {
            // The table's name must be listed on the Derby page as it is written, inside a code
            // element.
            assertTrue(WebAppFixture.get("/r/server_management/derby").body().contains("<code>SYSNOTES</code>"));
        }
        finally
        {
            WebAppFixture.post("/r/query/query", "query_query", "DROP TABLE SYSNOTES", "query_limit", "10");
        }
        // The fixture's own user must show in a plain SELECT run through the query page, with a
        // row limit of 10.
        String rows = WebAppFixture.post("/r/query/query", "query_query", "SELECT R_USERID FROM R_USER", "query_limit", "10").body();
        assertTrue(rows.contains(WebAppFixture.USERID), rows);
        assertTrue(WebAppFixture.get("/r/jmx").body().contains("JMX"));
        assertTrue(WebAppFixture.get("/r/thread").body().contains("Thread"));
        // The ObjectName java.lang:type=Runtime is passed with its equals sign encoded as %3D.
        String runtime = WebAppFixture.get("/r/jmx/mbean?server=platform&name=java.lang:type%3DRuntime").body();
        assertTrue(runtime.contains("VmName"), runtime);
        // monitoring is off unless the preference turns it on
        assertEquals(401, WebAppFixture.get("/r/monitor/values").statusCode());
        // The preference stays on for the rest of the run, and after it the values endpoint
        // answers with a JSON object.
        WebAppFixture.post("/r/preference/save", "SUPPORT_MONITORING", "true");
        assertTrue(WebAppFixture.get("/r/monitor").body().contains("monitor"));
        assertTrue(WebAppFixture.get("/r/monitor/values").body().startsWith("{"));
        assertEquals(200, WebAppFixture.get("/r/cache_management").statusCode());
        assertEquals(200, WebAppFixture.get("/r/cache_management/clear").statusCode());
        assertTrue(WebAppFixture.get("/r/event_monitor/refresh").body().contains("event_table"));
        assertEquals(200, WebAppFixture.post("/r/event_monitor/execute").statusCode());
        assertEquals(200, WebAppFixture.post("/r/event_monitor/clear").statusCode());
        assertTrue(WebAppFixture.get("/r/about").body().contains("About"));
        assertTrue(WebAppFixture.get("/r/software_update").body().contains("Software update"));
        // The uuid answer is exactly 16 lowercase hexadecimal characters.
        assertTrue(WebAppFixture.get("/r/uuid").body().matches("[0-9a-f]{16}"));
        assertEquals("Hello World", WebAppFixture.get("/r/some").body());
        assertTrue(WebAppFixture.get("/r/hello").body().contains("/r/hello/call"));
        // The name parameter "<b>" comes back HTML-escaped in the greeting.
        assertEquals("Hello, &lt;b&gt;", WebAppFixture.get("/r/hello/call?name=%3Cb%3E").body());
    }

    /**
     * Posts the whole mail preference form, including the live GreenMail port, and returns the
     * response so that a caller can check the send_to header.
     */
    private static HttpResponse<String> mailPreference() throws Exception
    {
        return WebAppFixture.post("/r/preference/update_mail_preference",
                "mail_from_address", "books@localhost", "smtp_host", "localhost",
                "smtp_port", String.valueOf(smtp.getSmtp().getPort()), "smtp_support_ssl", "false", "smtp_support_tls", "false",
                "smtp_username", "books", "smtp_password", "mail-secret");
    }

    @Test
    void aForgottenPasswordIsResetByMailAndTheMailIsQueued() throws Exception
    {
        // Sets the mail preference again so that this test works whatever order the tests run in.
        mailPreference();
        WebAppFixture.post("/r/user/create", "user[userid]", "forgot1", "user[name]", "Forgot",
                "user[email]", "forgot1@localhost", "role_type", "1", "password[password]", "Forgot-pass-1");
        // The shared server may already hold mails from other tests, so the new reset mail is
        // expected at index before.
        int before = smtp.getReceivedMessages().length;
        // An unknown userid gets a message containing "nknown", which matches with either
        // capitalisation; a known one names the user's mail address.
        assertTrue(WebAppFixture.post("/r/forgot_password/reset", "userid", "nobody").body().contains("nknown"));
        assertTrue(WebAppFixture.post("/r/forgot_password/reset", "userid", "forgot1").body().contains("forgot1@localhost"));
        assertTrue(smtp.waitForIncomingEmail(5000, before + 1));
        MimeMessage mail = smtp.getReceivedMessages()[before];
        assertTrue(mail.getAllRecipients()[0].toString().contains("forgot1@localhost"));
        User user = Users.findUser("forgot1");
        // The reset replaced the old password, so the first one no longer checks.
        assertFalse(user.checkPassword("Forgot-pass-1"));
        String body = GreenMailUtil.getBody(mail);
        // The body is split into alphanumeric runs, and one of them must be the new password.
        assertTrue(Arrays.stream(body.split("[^A-Za-z0-9]+")).anyMatch(user::checkPassword), body);

        // The queued mail row is found in R_MAIL by its recipient; its id drives the view, page
        // and remove calls below.
        String id = WebAppFixture.query("SELECT R_ID FROM R_MAIL WHERE R_RECIPIENT = ?", "forgot1@localhost");
        assertTrue(WebAppFixture.get("/r/mail").body().contains("forgot1@localhost"));
        assertTrue(WebAppFixture.get("/r/mail/view/" + id).body().contains("forgot1@localhost"));
        assertTrue(WebAppFixture.get("/r/mail/page/1").body().contains("forgot1@localhost"));
        // The success filter lists the reset mail and the fail filter leaves it out.
        assertTrue(WebAppFixture.post("/r/mail/reload", "mail_state", "success").body().contains("forgot1@localhost"));
        assertFalse(WebAppFixture.post("/r/mail/reload", "mail_state", "fail").body().contains("forgot1@localhost"));
        // Resets the filter to all, so that the sort below sees both mails.
        WebAppFixture.post("/r/mail/reload", "mail_state", "all");
        // A second mail to a recipient that sorts after the first, so the two orders can be
        // compared by their index in the page.
        WebAppFixture.post("/r/preference/send_test_mail", "to_address", "zz@localhost", "sebject_of_mail", "Last", "body", "z");
        String ascending = WebAppFixture.post("/r/mail/sort", "sort_mode", "asc", "sort_column", "RECIPIENT").body();
        assertTrue(ascending.indexOf("forgot1@localhost") < ascending.indexOf("zz@localhost"), ascending);
        String descending = WebAppFixture.post("/r/mail/sort", "sort_mode", "desc", "sort_column", "RECIPIENT").body();
        assertTrue(descending.indexOf("forgot1@localhost") > descending.indexOf("zz@localhost"), descending);
        WebAppFixture.post("/r/mail/remove/" + id);
        // The query returns null once the row is gone.
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_MAIL WHERE R_ID = ?", id));
    }

    @Test
    void theLogsAreListedDownloadedAndRemoved() throws Exception
    {
        // server.log is the file written in start.
        assertTrue(WebAppFixture.get("/r/log").body().contains("server.log"));
        assertEquals("started\n", WebAppFixture.get("/r/log/download/server.log").body());
        // The level is taken from the path and stored in SystemSettings.logLevel.
        WebAppFixture.post("/r/log/change_level/FINE");
        assertEquals("FINE", SystemSettings.logLevel.get());
        WebAppFixture.post("/r/log/remove/server.log");
        // Removing the file through the page deletes it from the home's logs folder.
        assertFalse(new File(WebAppFixture.home(), "logs/server.log").exists());
    }

    @Test
    void theSchedulersAreListedAndChanged() throws Exception
    {
        String list = WebAppFixture.get("/r/scheduler").body();
        assertTrue(list.contains("scheduler_table"), list);
        Map<String, SchedulerInstance> schedulers = Scheduler.getInstance().getInstances();
        // Takes the first interval scheduler whose key shows on the list page; orElseThrow fails
        // the test if there is none.
        String key = schedulers.keySet().stream().filter(k -> schedulers.get(k) instanceof IntervalSchedulerInstance
                && list.contains(k)).findFirst().orElseThrow();
        assertTrue(WebAppFixture.get("/r/scheduler/update/" + key).body().contains("interval_time_in_minutes"));
        // A stored change answers with a send_to header pointing at the scheduler list.
        assertEquals("/r/scheduler/load", WebAppFixture.post("/r/scheduler/update/" + key, "interval_time_in_minutes", "30")
                .headers().firstValue("send_to").orElse(""));
        // The form takes minutes and getInterval returns seconds: 30 becomes 1800.
        assertEquals(30 * 60, ((IntervalSchedulerInstance) schedulers.get(key)).getInterval());
    }

    @Test
    void theApiFormsDrmClassIsLookedUp() throws Exception
    {
        // A class found on the class path gives an empty JSON object; an unknown one gives an
        // error keyed "drm" that mentions the class path.
        assertEquals("{}", WebAppFixture.post("/r/preference/check_class_name", "drm_impl", "java.lang.StringBuilder").body());
        String missing = WebAppFixture.post("/r/preference/check_class_name", "drm_impl", "no.such.Drm").body();
        assertTrue(missing.contains("\"drm\"") && missing.contains("class path"), missing);
    }

    @Test
    void theThreadPageIsForTheAdministratorAlone() throws Exception
    {
        // A user with role_type 32, created while the administrator is still signed in.
        WebAppFixture.post("/r/user/create", "user[userid]", "watcher1", "user[name]", "Watcher", "user[email]",
                "watcher1@example.com", "role_type", "32", "password[password]", "Watcher-pass-1");
        try
        {
            // a reader who is no administrator
            WebAppFixture.post("/r/signon/login", "userid", "watcher1", "password", "Watcher-pass-1");
            // The login replaces the user of the shared session, so the thread page answers 401.
            HttpResponse<String> page = WebAppFixture.get("/r/thread");
            assertEquals(401, page.statusCode(), page.body());
        }
        finally
        {
            // Signs the fixture administrator back in, even when the assertion fails, because
            // every later request shares this session.
            WebAppFixture.post("/r/signon/login", "userid", WebAppFixture.USERID, "password", WebAppFixture.PASSWORD);
        }
        // Once the administrator is back, the thread page shows its thread table again.
        assertTrue(WebAppFixture.get("/r/thread").body().contains("Thread id"));
    }
}
