/*
 * Starts the program with a bare home and calls it over HTTP: pages are checked by their body, and
 * the install checks by the X-JSON header read through the json helper. All tests share one
 * running instance. A check that refuses answers with no X-JSON header at all, or with a message
 * in it.
 */
package com.zensario.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.base.domain.AppRegistry;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Optional;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The start with no licence and no user: every page is the install wizard, and its checks answer
 * during the install. The licence check stays in force.
 */
class InstallWizardTest
{
    @BeforeAll
    static void start() throws Exception
    {
        // A plain start with no licence file and no user, which keeps the program in install mode
        // for every test.
        WebAppFixture.start();
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    /**
     * The install checks answer in the X-JSON header and not in the body; a missing header gives
     * an empty Optional.
     */
    private static Optional<String> json(HttpResponse<String> response)
    {
        return response.headers().firstValue("X-JSON");
    }

    @Test
    void everyPageShowsTheInstallWizardWithTheServerId() throws Exception
    {
        // A known route, a listing route and a path that matches no route all get the wizard page
        // with status 200.
        for (String path : new String[] {"/", "/r/book/list", "/some/page"})
        {
            HttpResponse<String> response = WebAppFixture.get(path);
            assertEquals(200, response.statusCode(), path);
            assertTrue(response.body().contains("confirm_eula"), path);
            // The wizard page shows the AppRegistry token as the server id.
            assertTrue(response.body().contains(AppRegistry.getToken()), path);
        }
    }

    @Test
    void theWizardSpeaksTheChosenOrDetectedLanguage() throws Exception
    {
        // Each pattern finds the language option marked selected; [^>]* keeps the match inside a
        // single tag.
        Pattern korean = Pattern.compile("value=\"ko\"[^>]*selected");
        Pattern english = Pattern.compile("value=\"en\"[^>]*selected");
        // The language comes from the URL-encoded info[language] parameter; the third call sends
        // no parameter and relies on the Accept-Language header.
        assertTrue(korean.matcher(WebAppFixture.get("/?info%5Blanguage%5D=ko").body()).find());
        assertTrue(english.matcher(WebAppFixture.get("/?info%5Blanguage%5D=en").body()).find());
        assertTrue(korean.matcher(WebAppFixture.get("/", "Accept-Language", "ko-KR").body()).find());
    }

    @Test
    void checkDirAcceptsOnlyAWritableFolderOutsideTheAppHome() throws Exception
    {
        // The db folder under a fresh temporary directory does not exist yet; the check makes it,
        // as the next assertion shows.
        File outside = Files.createTempDirectory("zensario-data").toFile();
        assertEquals("{\"msg\": \"ok\"}", json(WebAppFixture.get("/r/check_dir?path=" + outside + "/db")).orElse(""));
        assertTrue(new File(outside, "db").isDirectory());

        // An empty path is refused as a required field.
        assertEquals("{\"msg\": \"message.field_is_required\"}", json(WebAppFixture.get("/r/check_dir?path=")).orElse(""));
        String home = WebAppFixture.home().getAbsolutePath();
        // The app home itself and any folder below it, such as logs, are refused.
        assertEquals("{\"msg\": \"message.dir_can_not_used\"}", json(WebAppFixture.get("/r/check_dir?path=" + home)).orElse(""));
        assertEquals("{\"msg\": \"message.dir_can_not_used\"}", json(WebAppFixture.get("/r/check_dir?path=" + home + "/logs")).orElse(""));

        // A plain file used as the parent folder means db cannot be made below it, so the answer
        // is dir_can_not_maked.
        File file = File.createTempFile("zensario", ".txt");
        assertEquals("{\"msg\": \"message.dir_can_not_maked\"}", json(WebAppFixture.get("/r/check_dir?path=" + file + "/db")).orElse(""));
    }

    @Test
    void aMadeUpLicenceKeyIsRefused() throws Exception
    {
        // A made-up key gives check_license no X-JSON header at all, while get_license_info
        // answers fail.
        String key = "info%5Blicense_text%5D=ABCD-EFGH-IJKL-MNOP";
        assertFalse(json(WebAppFixture.get("/r/check_license?" + key)).isPresent());
        assertEquals("{\"result\": \"fail\"}", json(WebAppFixture.get("/r/get_license_info?" + key)).orElse(""));
    }

    @Test
    void checkUseridAcceptsOnlyAValidId() throws Exception
    {
        // "admin" is accepted, while a userid with a space and an exclamation mark gets no X-JSON
        // header.
        assertEquals("{\"ok\": \"ok\"}", json(WebAppFixture.get("/r/check_userid?info%5Buserid%5D=admin")).orElse(""));
        assertFalse(json(WebAppFixture.get("/r/check_userid?info%5Buserid%5D=no%20good%21")).isPresent());
    }

    @Test
    void textsStylesAndTheBrowserPageAnswerDuringTheInstall() throws Exception
    {
        // The texts, the base stylesheet and the unsupported-browser page stay reachable while the
        // install is still open.
        assertEquals(200, WebAppFixture.get("/r/i18n").statusCode());
        assertEquals(200, WebAppFixture.get("/r/css/get/base").statusCode());
        HttpResponse<String> browser = WebAppFixture.get("/r/unsupported_browser");
        assertEquals(200, browser.statusCode());
        assertTrue(browser.body().contains("unsupported_browser"));
    }
}
