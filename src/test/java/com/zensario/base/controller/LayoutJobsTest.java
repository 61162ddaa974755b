/*
 * Drives the endpoints that the layout's scripts call, behind the licence. These cover apps,
 * settings, menus and icons, crawler patterns and i18n overrides, and app and help redirects. They
 * also cover alarms and notifications, comments and who may change them, API definitions and the
 * user API, pasted images, and the schema and software updates. All tests share one app and one
 * fixture session. A test that signs in as another user signs back in as WebAppFixture.USERID in a
 * finally block, so later tests keep the admin's rights. Preferences a test saves, such as the
 * update URL, stay set for the tests after it.
 */
package com.zensario.base.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.stubs.UpdateServer;
import com.zensario.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Behind the licence: the layout and menus, the crawler and i18n overrides, the API pages and
 * the clipboard, over HTTP as the layout's scripts call them.
 */
class LayoutJobsTest
{
    @BeforeAll
    static void start() throws Exception
    {
        // the book app holds the documents and help books that the API pages and help links look up
        WebAppFixture.beginBehindLicence(new com.zensario.book.BookApplicationLoader());
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    @Test
    void theLayoutShowsTheAppsTheSettingsAndTheMenus() throws Exception
    {
        // get_apps lists the installed apps by display name, each quoted as a JSON string.
        assertTrue(WebAppFixture.get("/r/layout/get_apps").body().contains("\"Base app\""));
        assertTrue(WebAppFixture.get("/r/layout/get_settings").body().contains("my_profile"));
        HttpResponse<String> menu = WebAppFixture.get("/r/menu/get/base");
        assertTrue(menu.body().contains("\"user_group\""), menu.body());
        // /r/app/base answers with a redirect whose Location points the /!# shell at the base
        // app's start page, the user list.
        assertEquals("/!#/r/user/list", WebAppFixture.get("/r/app/base").headers().firstValue("Location").orElse(""));
        // an icon of the shipped set, by its style and name
        HttpResponse<String> icon = WebAppFixture.get("/r/icon/black/filled/book");
        // An icon is returned as SVG markup chosen by colour, style and name; an unknown name
        // answers 404 rather than an empty image.
        assertTrue(icon.body().startsWith("<svg") && icon.body().contains("<path"), icon.body());
        assertEquals(404, WebAppFixture.get("/r/icon/black/filled/none").statusCode());
        assertTrue(WebAppFixture.get("/r/comment_auth/get_my_profile_panel").body().contains("my_profile"));
    }


    @Test
    void theCrawlerPatternsAndTheI18nOverridesAreStored() throws Exception
    {
        // The crawler patterns travel as one text field, one pattern per line, and the crawler
        // page shows them back.
        WebAppFixture.post("/r/crawler/update", "patterns", "TestBot-1");
        assertTrue(WebAppFixture.get("/r/crawler").body().contains("TestBot-1"));

        // Adding an override answers with the stored value, and /r/i18n then serves it in place of
        // the shipped label.
        assertTrue(WebAppFixture.post("/r/override_i18n/add", "key", "label.save", "value", "Keep", "locale", "en").body().contains("Keep"));
        assertTrue(WebAppFixture.get("/r/i18n").body().contains("\"label.save\": \"Keep\""));
        WebAppFixture.post("/r/override_i18n/add", "key", "label.answer_placeholder", "value", "Your \"answer\"", "locale", "en");
        // A double quote in an override value is served backslash-escaped, so the i18n answer
        // stays a well-formed JSON string.
        assertTrue(WebAppFixture.get("/r/i18n").body().contains("\"label.answer_placeholder\": \"Your \\\"answer\\\"\""));
    }

    @Test
    void theCrawlerIsReloadedAndTestsAUserAgentAndAnOverrideIsReadAndRemoved() throws Exception
    {
        WebAppFixture.post("/r/crawler/update", "patterns", "TestBot-2");
        // refresh reloads the stored patterns and answers with them, so TestBot-2, saved just
        // before, must be listed.
        assertTrue(WebAppFixture.get("/r/crawler/refresh").body().contains("TestBot-2"));
        String bot = WebAppFixture.postBody("/r/crawler/test", "application/json",
                "{\"userAgent\": \"Mozilla/5.0 TestBot-2\"}".getBytes(StandardCharsets.UTF_8)).body();
        String person = WebAppFixture.postBody("/r/crawler/test", "application/json",
                "{\"userAgent\": \"Mozilla/5.0 Firefox\"}".getBytes(StandardCharsets.UTF_8)).body();
        // A user agent matching a pattern and one matching none must get different answers, each
        // with a message field. The check compares the two bodies, not fixed wording.
        assertTrue(bot.contains("\"message\"") && !bot.equals(person), bot + " " + person);
        // a line that is no regular expression is passed over; the other patterns still load
        WebAppFixture.post("/r/crawler/update", "patterns", "TestBot-3\nTestBot(");
        assertTrue(WebAppFixture.get("/r/crawler/refresh").body().contains("TestBot-3"));

        WebAppFixture.post("/r/override_i18n/add", "key", "label.close", "value", "Shut", "locale", "en");
        // The override's id is read from R_I18N by its key, because the add call's answer is not
        // parsed for it.
        String id = WebAppFixture.query("SELECT R_ID FROM R_I18N WHERE R_KEY = ?", "label.close");
        // Reading an override by id puts its value in the X-JSON header.
        assertTrue(WebAppFixture.get("/r/override_i18n/get/" + id).headers().firstValue("X-JSON").orElse("").contains("Shut"));
        WebAppFixture.post("/r/override_i18n/remove/" + id);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_I18N WHERE R_ID = ?", id));
        // Only the absence of the override text is asserted, not what label is served in its
        // place.
        assertFalse(WebAppFixture.get("/r/i18n").body().contains("\"label.close\": \"Shut\""));
    }

    @Test
    void theAppLinksAndTheHelpLinksRedirect() throws Exception
    {
        // The home app redirects to a plain page, while the other apps open inside the /!# shell
        // at their start page.
        assertEquals("/r/home", WebAppFixture.get("/r/app/home").headers().firstValue("Location").orElse(""));
        assertEquals("/!#/r/drive", WebAppFixture.get("/r/app/drive").headers().firstValue("Location").orElse(""));
        assertEquals("/!#/r/book/list", WebAppFixture.get("/r/app/book").headers().firstValue("Location").orElse(""));
        // The invalid-licence page turns the reason code in its path into a readable message.
        assertTrue(WebAppFixture.get("/r/app/invalid_license/EXCEED_BOOK_LIMIT").body().contains("Exceed book limit"));
        assertTrue(WebAppFixture.get("/r/app/invalid_license/ROLE_NOT_EXISTS").body().contains("Role does not exists"));
        // the group form goes back to the group page
        String form = WebAppFixture.get("/r/group/create").body();
        assertTrue(form.contains("\"/!#/r/group\""), form);
        assertTrue(WebAppFixture.get("/r/group").body().contains("group_container"));
        // Each help name redirects into its own folder under /app_help/.
        for (String help : new String[] {"book", "visual", "visual_editor", "web_page_editor"})
        {
            String location = WebAppFixture.get("/r/help_link/" + help).headers().firstValue("Location").orElse("");
            assertTrue(location.contains("/app_help/" + help + "/"), location);
        }
    }

    @Test
    void anAlarmIsSetChangedTriggeredReadAndRemoved() throws Exception
    {
        // Loading the alarms of subject s1 and opening the create form need no existing alarm.
        assertTrue(WebAppFixture.get("/r/alarm/load/s1").body().contains("Book plus"));
        assertTrue(WebAppFixture.get("/r/alarm/create/s1/TODO_CREATE").body().contains("alarm_date"));
        // The alarm form is posted as JSON under the HTML form's field names, with the hour as a
        // number.
        WebAppFixture.ok(WebAppFixture.postBody("/r/alarm/create/s1/TODO_CREATE", "application/json",
                "{\"alarm[title]\": \"Call\", \"alarm_date\": \"2001-02-03\", \"alarm_hour\": 9}".getBytes(StandardCharsets.UTF_8)));
        // The new alarm's id is found by its subject, s1.
        String id = WebAppFixture.query("SELECT R_ID FROM R_ALARM WHERE R_SUBJECT = ?", "s1");
        assertTrue(WebAppFixture.get("/r/alarm/update/" + id).body().contains("Call"));
        WebAppFixture.ok(WebAppFixture.postBody("/r/alarm/update/" + id, "application/json",
                "{\"alarm[title]\": \"Call back\", \"alarm_date\": \"2001-02-04\", \"alarm_hour\": 10}".getBytes(StandardCharsets.UTF_8)));
        assertEquals("Call back", WebAppFixture.query("SELECT R_TITLE FROM R_ALARM WHERE R_ID = ?", id));

        // Everything is marked read first, so the unread count below reflects only the event that
        // the trigger makes. Without this step, events left by earlier steps or tests would change
        // the count.
        WebAppFixture.post("/r/notification/mark_all_as_read");
        // The alarm's date lies in the past; triggering leaves an R_EVENT row whose target is the
        // alarm's subject, s1.
        WebAppFixture.ok(WebAppFixture.post("/r/alarm/trigger"));
        String event = WebAppFixture.query("SELECT R_ID FROM R_EVENT WHERE R_TARGET_ID = ?", "s1");
        // The count is given as a string inside the X-JSON header; marking the one event read
        // brings it from 1 to 0.
        assertEquals("{\"count\": \"1\"}", WebAppFixture.get("/r/notification/get_not_read_count").headers().firstValue("X-JSON").orElse(""));
        WebAppFixture.ok(WebAppFixture.post("/r/notification/mark_as_read/" + event));
        assertEquals("{\"count\": \"0\"}", WebAppFixture.get("/r/notification/get_not_read_count").headers().firstValue("X-JSON").orElse(""));

        // Removal must be posted; a GET to the same path answers 400, and the POST after it still
        // finds the alarm to remove.
        assertEquals(400, WebAppFixture.get("/r/alarm/remove/" + id).statusCode());
        WebAppFixture.ok(WebAppFixture.post("/r/alarm/remove/" + id));
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_ALARM WHERE R_ID = ?", id));
    }

    @Test
    void commentsAreRepliedChangedAndDeletedByTheirWriterOnly() throws Exception
    {
        // Saving a comment answers in headers: id carries the new comment's id and result the
        // outcome.
        HttpResponse<String> first = WebAppFixture.post("/r/comment/save/s9/c9/BOOK", "body", "First");
        String id = first.headers().firstValue("id").orElse("");
        HttpResponse<String> reply = WebAppFixture.post("/r/comment/save_reply/s9/c9/BOOK", "body", "Reply", "parent_id", id);
        assertEquals("success", reply.headers().firstValue("result").orElse(""), reply.body());
        String replyId = reply.headers().firstValue("id").orElse("");
        assertTrue(WebAppFixture.get("/r/comment/load_comment/" + id).body().contains("First"));
        assertEquals("success", WebAppFixture.post("/r/comment/update/" + id, "body", "First, changed").headers().firstValue("result").orElse(""));
        assertEquals("First, changed", WebAppFixture.get("/r/comment/get_comment_body/" + id).body());
        // A comment that has a reply cannot be deleted; the result is reply_exist, which is why
        // the reply is deleted first at the end.
        assertEquals("reply_exist", WebAppFixture.post("/r/comment/delete", "comment_id", id).headers().firstValue("result").orElse(""));

        // A second account is signed up and signed in, so the admin's comments are seen from
        // another writer; the finally block restores the admin session.
        WebAppFixture.post("/r/signup/create_account", "account[email]", "commenter@example.com",
                "account[name]", "Commenter", "account[password]", "Comment-pass-1", "account[retype_password]", "Comment-pass-1");
        WebAppFixture.post("/r/signon/login", "userid", "commenter@example.com", "password", "Comment-pass-1");
        try
        {
            // Deleting or changing a comment written by someone else answers invalid_user and
            // leaves the comment as it was.
            assertEquals("invalid_user", WebAppFixture.post("/r/comment/delete", "comment_id", replyId).headers().firstValue("result").orElse(""));
            assertEquals("invalid_user", WebAppFixture.post("/r/comment/update/" + id, "body", "x").headers().firstValue("result").orElse(""));
            String form = WebAppFixture.get("/r/comment_auth/get_my_profile_panel").body();
            assertTrue(form.contains("name=\"email\" value=\"commenter@example.com\"") && form.contains("name=\"password\""), form);
            // Updating the profile with an e-mail address other than the signed-in account's
            // answers fail. With the account's own address, the name and password change, and the
            // new password then logs in.
            assertEquals("fail", WebAppFixture.post("/r/comment_auth/update", "email", "other@example.com", "name", "C2",
                    "password", "Comment-pass-2").headers().firstValue("result").orElse(""));
            assertEquals("success", WebAppFixture.post("/r/comment_auth/update", "email", "commenter@example.com", "name", "C2",
                    "password", "Comment-pass-2").headers().firstValue("result").orElse(""));
            assertFalse(WebAppFixture.post("/r/signon/login", "userid", "commenter@example.com", "password", "Comment-pass-2")
                    .body().contains("error"));
        }
        finally
        {
            WebAppFixture.post("/r/signon/login", "userid", WebAppFixture.USERID, "password", WebAppFixture.PASSWORD);
        }
        // With the reply gone, the parent comment can be deleted as well.
        assertEquals("success", WebAppFixture.post("/r/comment/delete", "comment_id", replyId).headers().firstValue("result").orElse(""));
        assertEquals("success", WebAppFixture.post("/r/comment/delete", "comment_id", id).headers().firstValue("result").orElse(""));
    }

    @Test
    void theOptionsAndAccessOfASubjectAreAnswered() throws Exception
    {
        assertTrue(WebAppFixture.get("/r/visual_option/get/en").body().contains("\"properties\""));
        // A subject with no access settings, b1 here, is answered with an empty JSON object.
        assertEquals("{}", WebAppFixture.get("/r/general_access/get/b1").body());
    }

    @Test
    void anApiIsCreatedAndTheUserApiAnswers() throws Exception
    {
        // The API's caller is the admin's user id. The answer's send_to header names the view
        // page, whose last path segment is the new API's id.
        HttpResponse<String> created = WebAppFixture.post("/r/api_manager/create", "api[name]", "Stats", "api[type]", "USER",
                "api[caller]", com.zensario.base.domain.Users.findUser(WebAppFixture.USERID).getId(),
                "api[description]", "d");
        String view = created.headers().firstValue("send_to").orElse("");
        assertTrue(view.startsWith("/r/api_manager/view/"), created.body());
        assertTrue(WebAppFixture.get(view).body().contains("Stats"));
        assertTrue(WebAppFixture.get("/r/api_manager").body().contains("Stats"));
        // /r/api without an API id reports UNKNOWN_API.
        assertTrue(WebAppFixture.get("/r/api").body().contains("UNKNOWN_API"));
        String apiId = view.substring(view.lastIndexOf('/') + 1);
        // A USER API answers USER_LIST with success and the users, answers GROUP_LIST with
        // UNSUPPORTED_ACTION, and answers ACTION_REQUIRED when no action is given.
        String users = WebAppFixture.get("/r/api/call/" + apiId + "?action=USER_LIST").body();
        assertTrue(users.contains("\"success\"") && users.contains("admin"), users);
        assertTrue(WebAppFixture.get("/r/api/call/" + apiId + "?action=GROUP_LIST").body().contains("UNSUPPORTED_ACTION"));
        assertTrue(WebAppFixture.get("/r/api/call/" + apiId).body().contains("ACTION_REQUIRED"));
        // without a caller the call runs as the API's creator
        String plain = WebAppFixture.post("/r/api_manager/create", "api[name]", "Plain", "api[type]", "USER", "api[caller]", "")
                .headers().firstValue("send_to").orElse("");
        String plainUsers = WebAppFixture.get("/r/api/call/" + plain.substring(plain.lastIndexOf('/') + 1) + "?action=USER_LIST").body();
        assertTrue(plainUsers.contains("\"success\""), plainUsers);

        // the lists kept in the API's JSON
        WebAppFixture.post("/r/api_manager/set_attribute/" + apiId + "/clientIp/127.0.0.1/true");
        WebAppFixture.post("/r/api_manager/set_attribute/" + apiId + "/clientIp/127.0.0.1/true");
        WebAppFixture.post("/r/api_manager/set_attribute/" + apiId + "/clientIp/10.0.0.9/true");
        assertEquals("[\"127.0.0.1\",\"10.0.0.9\"]", WebAppFixture.get("/r/api_manager/get_client_ips/" + apiId).body());
        WebAppFixture.post("/r/api_manager/set_attribute/" + apiId + "/clientIp/10.0.0.9");
        assertEquals("[\"127.0.0.1\"]", WebAppFixture.get("/r/api_manager/get_client_ips/" + apiId).body());
        // A real book and a made-up id are both attached. get_documents lists the book with its
        // title and PUBLISHED state and nothing for no-such-book.
        String book = WebAppFixture.createBook(com.zensario.book.domain.DocumentType.BOOK, "Api guide");
        WebAppFixture.post("/r/api_manager/set_attribute/" + apiId + "/doc/" + book + "/true");
        WebAppFixture.post("/r/api_manager/set_attribute/" + apiId + "/doc/no-such-book/true");
        String documents = WebAppFixture.get("/r/api_manager/get_documents/" + apiId).body();
        assertTrue(documents.contains("PUBLISHED") && documents.contains("Api guide") && !documents.contains("no-such-book"), documents);
        assertTrue(WebAppFixture.get("/r/api_manager/update/" + apiId).body().contains("Stats"));
        // An update with an empty caller still changes the name, as the R_API query shows.
        WebAppFixture.post("/r/api_manager/update/" + apiId, "api[name]", "Statistics", "api[caller]", "", "api[description]", "d2");
        assertEquals("Statistics", WebAppFixture.query("SELECT R_NAME FROM R_API WHERE R_ID = ?", apiId));
        WebAppFixture.post("/r/api_manager/remove/" + apiId);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_API WHERE R_ID = ?", apiId));

        // The user API answers plain JSON bodies. With the admin as the session's user, the active
        // users and the writers' logon count over the last 60 minutes both hold the admin alone.
        assertEquals("{\"active_users\":[\"admin\"]}", WebAppFixture.get("/r/user_api/get_active_users").body());
        assertTrue(WebAppFixture.get("/r/user_api/get_login_list").body().contains("\"userid\":\"admin\""));
        assertEquals("{\"logon_count\":1}", WebAppFixture.get("/r/user_api/get_logon_count_of_writer?for_minutes=60").body());
        // Filtering by role writer returns the admin with the role given in upper case, WRITER.
        String recent = WebAppFixture.get("/r/user_api/get_users_with_last_login_time?for_minutes=60&role=writer&counts=5").body();
        assertTrue(recent.contains("\"userid\":\"admin\"") && recent.contains("\"role\":\"WRITER\""), recent);
        WebAppFixture.post("/r/user/create", "user[userid]", "api1", "user[name]", "Api", "user[email]", "api1@localhost",
                "role_type", "1", "password[password]", "Api-pass-1");
        // update_user takes the role by name and the locale in upper case. The stored user reads
        // back the locale as lower-case ko and is a reader.
        WebAppFixture.ok(WebAppFixture.post("/r/user_api/update_user", "userid", "api1", "role", "reader", "name", "Api Two",
                "locale", "KO", "time_zone", "Asia/Seoul"));
        com.zensario.base.domain.User changed = com.zensario.base.domain.Users.findUser("api1");
        assertEquals("Api Two", changed.getName());
        assertEquals("ko", changed.getLocale().toString());
        assertTrue(changed.isReader());
    }

    @Test
    void aPastedImageIsStoredFromItsDataUrl() throws Exception
    {
        // The PNG bytes are re-encoded into a data URL, the form in which a pasted image is posted
        // to the clipboard.
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        HttpResponse<String> pasted = WebAppFixture.post("/r/clipboard/load", "type", "book",
                "t", "data:image/png;base64," + Base64.getEncoder().encodeToString(png));
        // The new image's id is cut out of the X-JSON header as a run of hex digits. The image is
        // then downloaded by that id and must have as many bytes as were pasted.
        String id = pasted.headers().firstValue("X-JSON").orElse("").replaceAll(".*\"id\": \"([0-9a-f]+)\".*", "$1");
        assertFalse(id.isEmpty());
        assertEquals(png.length, WebAppFixture.download("/r/image/get/" + id).body().length);
    }

    @Test
    void theServerToolsAnswer() throws Exception
    {
        // The schema update is called with a plain GET and must answer 200.
        assertEquals(200, WebAppFixture.get("/r/update_schema").statusCode());
    }

    @Test
    void aSoftwareUpdateIsFoundDownloadedCheckedAndCanceled() throws Exception
    {
        // an update archive as the update server serves it: its name and top folder begin with the program's name
        String program = AppUtils.HOME_PROPERTY.substring(0, AppUtils.HOME_PROPERTY.indexOf('.'));
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(archive))
        {
            // The archive holds a single entry, the version file under the program's top folder,
            // giving both versions as 5.1.
            zip.putNextEntry(new ZipEntry(program + "/bin/version.properties"));
            zip.write("build.book_version=5.1\nbuild.visual_version=5.1\n".getBytes(StandardCharsets.UTF_8));
        }
        int closed;
        // A port is taken from a socket that is closed again at once, so nothing listens there.
        // Pointing the update URL at it makes the check report disconnected.
        try (ServerSocket socket = new ServerSocket(0))
        {
            closed = socket.getLocalPort();
        }
        WebAppFixture.post("/r/preference/save", "SOFTWARE_UPDATE_URL", "http://localhost:" + closed);
        assertTrue(WebAppFixture.get("/r/software_update/check").headers().firstValue("X-JSON").orElse("").contains("disconnected"));

        // The update server offers version 9.9 under this file name, and the check page lists it
        // with the name as an element id.
        String name = program + "-9.9.zip";
        UpdateServer server = new UpdateServer("9.9", name, archive.toByteArray());
        try
        {
            WebAppFixture.post("/r/preference/save", "SOFTWARE_UPDATE_URL", server.url());
            assertTrue(WebAppFixture.get("/r/software_update/check").body().contains("id=\"" + name + "\""));
            // The download is started by name, and its progress is read from the monitor's X-JSON
            // header, expected at 100 once done.
            WebAppFixture.get("/r/software_update/download/" + name);
            assertTrue(WebAppFixture.get("/r/software_update/monitor").headers().firstValue("X-JSON").orElse("").contains("100"));
            assertTrue(WebAppFixture.get("/r/software_update").body().contains("Software update already downloaded"));
            // Canceling answers with the check page again, holding update_check, after which the
            // same archive can be uploaded by hand under key u1.
            assertTrue(WebAppFixture.get("/r/software_update/cancel").body().contains("update_check"));

            // An uploaded archive is reported as a downloaded update too, and it is canceled again
            // at the end.
            WebAppFixture.ok(WebAppFixture.upload("/r/software_update_upload/upload/u1", name, archive.toByteArray()));
            assertTrue(WebAppFixture.get("/r/software_update").body().contains("Software update already downloaded"));
            assertEquals(200, WebAppFixture.get("/r/software_update_upload/monitor_progress/u1").statusCode());
            WebAppFixture.get("/r/software_update/cancel");
        }
        finally
        {
            // The update server is stopped in finally, so its port is freed even when a check
            // fails.
            server.stop();
        }
    }
}
