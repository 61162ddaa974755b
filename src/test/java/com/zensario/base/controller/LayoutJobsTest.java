package com.zensario.base.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.stubs.UpdateServer;
import com.zensario.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
        // the web resources of the program's home, as the server ships them
        File icons = new File(WebAppFixture.home(), "web/resource/image/svg/app");
        icons.mkdirs();
        Files.writeString(new File(icons, "book.svg").toPath(), "<svg fill=\"white\"/>");
        WebAppFixture.beginBehindLicence();
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    @Test
    void theLayoutShowsTheAppsTheSettingsAndTheMenus() throws Exception
    {
        assertTrue(WebAppFixture.get("/r/layout/get_apps").body().contains("\"Base app\""));
        assertTrue(WebAppFixture.get("/r/layout/get_settings").body().contains("my_profile"));
        HttpResponse<String> menu = WebAppFixture.get("/r/menu/get/base");
        assertTrue(menu.body().contains("\"user_group\""), menu.body());
        assertEquals("/!#/r/user/list", WebAppFixture.get("/r/app/base").headers().firstValue("Location").orElse(""));
        assertEquals("<svg fill=\"black\"/>", WebAppFixture.get("/r/icon/black/app/book").body());
        assertEquals(404, WebAppFixture.get("/r/icon/black/app/none").statusCode());
        assertTrue(WebAppFixture.get("/r/comment_auth/get_my_profile_panel").body().contains("my_profile"));
    }


    @Test
    void theCrawlerPatternsAndTheI18nOverridesAreStored() throws Exception
    {
        WebAppFixture.post("/r/crawler/update", "patterns", "TestBot-1");
        assertTrue(WebAppFixture.get("/r/crawler").body().contains("TestBot-1"));

        assertTrue(WebAppFixture.post("/r/override_i18n/add", "key", "label.save", "value", "Keep", "locale", "en").body().contains("Keep"));
        assertTrue(WebAppFixture.get("/r/i18n").body().contains("\"label.save\": \"Keep\""));
    }

    @Test
    void theOptionsAndAccessOfASubjectAreAnswered() throws Exception
    {
        assertTrue(WebAppFixture.get("/r/visual_option/get/en").body().contains("\"properties\""));
        assertEquals("{}", WebAppFixture.get("/r/general_access/get/b1").body());
    }

    @Test
    void anApiIsCreatedAndTheUserApiAnswers() throws Exception
    {
        HttpResponse<String> created = WebAppFixture.post("/r/api_manager/create", "api[name]", "Stats", "api[type]", "USER",
                "api[caller]", com.zensario.base.domain.Users.findUser(WebAppFixture.USERID).getId(),
                "api[description]", "d");
        String view = created.headers().firstValue("send_to").orElse("");
        assertTrue(view.startsWith("/r/api_manager/view/"), created.body());
        assertTrue(WebAppFixture.get(view).body().contains("Stats"));
        assertTrue(WebAppFixture.get("/r/api_manager").body().contains("Stats"));
        assertTrue(WebAppFixture.get("/r/api").body().contains("UNKNOWN_API"));
        String apiId = view.substring(view.lastIndexOf('/') + 1);
        String users = WebAppFixture.get("/r/api/call/" + apiId + "?action=USER_LIST").body();
        assertTrue(users.contains("\"success\"") && users.contains("admin"), users);
        assertTrue(WebAppFixture.get("/r/api/call/" + apiId + "?action=GROUP_LIST").body().contains("UNSUPPORTED_ACTION"));
        assertTrue(WebAppFixture.get("/r/api/call/" + apiId).body().contains("ACTION_REQUIRED"));
        // without a caller the call runs as the API's creator
        String plain = WebAppFixture.post("/r/api_manager/create", "api[name]", "Plain", "api[type]", "USER", "api[caller]", "")
                .headers().firstValue("send_to").orElse("");
        String plainUsers = WebAppFixture.get("/r/api/call/" + plain.substring(plain.lastIndexOf('/') + 1) + "?action=USER_LIST").body();
        assertTrue(plainUsers.contains("\"success\""), plainUsers);

        assertEquals("{\"active_users\":[\"admin\"]}", WebAppFixture.get("/r/user_api/get_active_users").body());
        assertTrue(WebAppFixture.get("/r/user_api/get_login_list").body().contains("\"userid\":\"admin\""));
    }

    @Test
    void aPastedImageIsStoredFromItsDataUrl() throws Exception
    {
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        HttpResponse<String> pasted = WebAppFixture.post("/r/clipboard/load", "type", "book",
                "t", "data:image/png;base64," + Base64.getEncoder().encodeToString(png));
        String id = pasted.headers().firstValue("X-JSON").orElse("").replaceAll(".*\"id\": \"([0-9a-f]+)\".*", "$1");
        assertFalse(id.isEmpty());
        assertEquals(png.length, WebAppFixture.download("/r/image/get/" + id).body().length);
    }

    @Test
    void theServerToolsAnswer() throws Exception
    {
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
            zip.putNextEntry(new ZipEntry(program + "/bin/version.properties"));
            zip.write("build.book_version=5.1\nbuild.visual_version=5.1\n".getBytes(StandardCharsets.UTF_8));
        }
        int closed;
        try (ServerSocket socket = new ServerSocket(0))
        {
            closed = socket.getLocalPort();
        }
        WebAppFixture.post("/r/preference/save", "SOFTWARE_UPDATE_URL", "http://localhost:" + closed);
        assertTrue(WebAppFixture.get("/r/software_update/check").headers().firstValue("X-JSON").orElse("").contains("disconnected"));

        String name = program + "-9.9.zip";
        UpdateServer server = new UpdateServer("9.9", name, archive.toByteArray());
        try
        {
            WebAppFixture.post("/r/preference/save", "SOFTWARE_UPDATE_URL", server.url());
            assertTrue(WebAppFixture.get("/r/software_update/check").body().contains("id=\"" + name + "\""));
            WebAppFixture.get("/r/software_update/download/" + name);
            assertTrue(WebAppFixture.get("/r/software_update/monitor").headers().firstValue("X-JSON").orElse("").contains("100"));
            assertTrue(WebAppFixture.get("/r/software_update").body().contains("Software update already downloaded"));
            assertTrue(WebAppFixture.get("/r/software_update/cancel").body().contains("update_check"));

            WebAppFixture.ok(WebAppFixture.upload("/r/software_update_upload/upload/u1", name, archive.toByteArray()));
            assertTrue(WebAppFixture.get("/r/software_update").body().contains("Software update already downloaded"));
            assertEquals(200, WebAppFixture.get("/r/software_update_upload/monitor_progress/u1").statusCode());
            WebAppFixture.get("/r/software_update/cancel");
        }
        finally
        {
            server.stop();
        }
    }
}
