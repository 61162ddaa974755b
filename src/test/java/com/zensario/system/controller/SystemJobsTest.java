package com.zensario.system.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.base.domain.Users;
import com.zensario.book.BookApplicationLoader;
import com.zensario.book.BookTestData;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Behind the licence, with the book app: the groups and the system tools that the book loader
 * registers (admin.controller, system.controller), the comments and the API of the book app.
 */
class SystemJobsTest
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

    @Test
    void aGroupIsCreatedGetsMembersAndIsRemoved() throws Exception
    {
        assertTrue(WebAppFixture.get("/r/group").body().contains("group_container"));
        assertEquals("/r/group", WebAppFixture.post("/r/group/create", "group[groupid]", "team1", "group[name]", "Team")
                .headers().firstValue("send_to").orElse(""));
        String id = WebAppFixture.query("SELECT R_ID FROM R_GROUP WHERE R_GROUPID = ?", "team1");
        assertNotNull(id);
        assertEquals("Is not unique groupid", WebAppFixture.get("/r/group/validate_groupid/team1").body());
        assertEquals("", WebAppFixture.get("/r/group/validate_groupid/team1/true").body());
        assertEquals("Invalid groupid", WebAppFixture.get("/r/group/validate_groupid/a%20b").body());
        assertEquals(500, WebAppFixture.post("/r/group/create", "group[groupid]", "a b", "group[name]", "Bad").statusCode());

        WebAppFixture.post("/r/group/update/" + id, "group[name]", "Team two", "group[description]", "d");
        assertEquals("Team two", WebAppFixture.query("SELECT R_NAME FROM R_GROUP WHERE R_ID = ?", id));

        String userId = Users.findUser(WebAppFixture.USERID).getId();
        WebAppFixture.post("/r/group/add_user/" + id + "/" + userId);
        assertTrue(WebAppFixture.get("/r/group/change/" + id).body().contains("\"" + userId + "\""));
        WebAppFixture.post("/r/group/remove_group/" + id + "/" + userId);
        assertFalse(WebAppFixture.get("/r/group/change/" + id).body().contains(userId));

        WebAppFixture.post("/r/group/remove/" + id);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_GROUP WHERE R_ID = ?", id));
    }

    @Test
    void theConsoleRunsACommand() throws Exception
    {
        assertEquals(200, WebAppFixture.get("/r/console").statusCode());
        String answer = WebAppFixture.post("/r/console/run", "command", "server-id").body();
        assertTrue(answer.contains(com.zensario.base.domain.AppRegistry.getToken()), answer);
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
        assertEquals("[]", WebAppFixture.get("/r/template/all").body());
        assertTrue(WebAppFixture.get("/r/notification_setting").body().contains("notification_setting_form"));
        assertEquals("/r/my_profile", WebAppFixture.post("/r/notification_setting/save").headers().firstValue("send_to").orElse(""));
    }

    @Test
    void aCommentIsSavedAndListed() throws Exception
    {
        HttpResponse<String> saved = WebAppFixture.post("/r/comment/save/s1/c1/BOOK", "body", "Nice chapter");
        assertEquals("success", saved.headers().firstValue("result").orElse(""), saved.body());
        assertTrue(WebAppFixture.get("/r/comment/load/s1/c1/BOOK").body().contains("Nice chapter"));
    }

    @Test
    void aTemplateIsCreatedListedRenamedAndRemoved() throws Exception
    {
        WebAppFixture.post("/r/directory/create/template", "directory[name]", "Letters");
        String folder = WebAppFixture.query("SELECT R_ID FROM R_PROJECT WHERE R_NAME = ?", "Letters");
        assertEquals("/r/template_explorer", WebAppFixture.post("/r/template_explorer/create/" + folder, "template[title]", "Letter")
                .headers().firstValue("send_to").orElse(""));
        String id = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_TITLE = ?", "Letter");
        assertTrue(WebAppFixture.get("/r/template_explorer/get_templates/" + folder).body().contains("Letter"));
        WebAppFixture.post("/r/template_explorer/update/" + id, "template[title]", "Memo letter");
        assertTrue(WebAppFixture.get("/r/template_explorer/get_templates/" + folder).body().contains("Memo letter"));
        WebAppFixture.post("/r/template_explorer/remove/" + id);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_ID = ?", id));
    }

    @Test
    void theMonitorSavesTheDaysSeriesOnceTheConsoleTurnsItOn() throws Exception
    {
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
        String body = "{\"find\": \"Old\", \"replace\": \"New\", \"values\": [\"" + ids[0] + "\", \"" + ids[1] + "\"]}";
        WebAppFixture.ok(WebAppFixture.postBody("/r/replace_title/replace", "application/json", body.getBytes(StandardCharsets.UTF_8)));
        assertEquals("New guide", WebAppFixture.query("SELECT R_TITLE FROM R_BOOK WHERE R_ID = ?", ids[0]));
        assertEquals("New guide chapter", WebAppFixture.query("SELECT R_TITLE FROM R_CHAPTER WHERE R_ID = ?", ids[1]));
    }

    @Test
    void theHelpLinksAndTheBookApiAnswer() throws Exception
    {
        assertTrue(WebAppFixture.get("/r/help_link/editor").headers().firstValue("Location").orElse("").contains("/app_help/editor/"));
        assertEquals("{\"action_list\":[]}", WebAppFixture.get("/r/book_api/get_action_list").body());
    }
}
