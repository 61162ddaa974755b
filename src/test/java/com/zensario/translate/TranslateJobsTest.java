package com.zensario.translate;

import static com.zensario.WebAppFixture.ok;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.base.RequestContext;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.book.BookApplicationLoader;
import com.zensario.book.BookTestData;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.json.JsonObject;
import com.zensario.stubs.TranslationServer;
import com.zensario.visual.VisualApplicationLoader;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Translation, behind the licence: machine translation through the stand-in on localhost (the
 * services' "url" setting points at it), translation memory, and a chapter's translation.
 */
class TranslateJobsTest
{
    private static TranslationServer server;
    private static String[] book;

    @BeforeAll
    static void start() throws Exception
    {
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
        book = BookTestData.bookWithText("Hamlet", "To be or not to be. That is the question.");
        server = new TranslationServer();
        // the translator role and the services' settings need a licence: set behind it, test code only
        RequestContext.runWithContext(() -> {
            User user = Users.findByUserid(WebAppFixture.USERID);
            user.addRoles(Role.TRANSLATOR);
            user.save();
            SystemSettings.googleTranslateOption.set(new JsonObject("key", "test-key", "url", server.url() + TranslationServer.GOOGLE_PATH));
            SystemSettings.papagoOption.set(new JsonObject("clientId", "test-id", "clientSecret", "test-secret",
                    "url", server.url() + TranslationServer.PAPAGO_PATH));
        });
        // a new sign-on picks up the role
        WebAppFixture.post("/r/signon/login", "userid", WebAppFixture.USERID, "password", WebAppFixture.PASSWORD);
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
        server.stop();
    }

    private static String postJson(String path, String json) throws Exception
    {
        return ok(WebAppFixture.postBody(path, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void machineTranslationGoesToTheServicesAndIsRemembered() throws Exception
    {
        String google = postJson("/r/translate/google", "{\"text\": \"Good night\", \"source\": \"en\", \"target\": \"de\"}");
        assertTrue(google.contains("[de] Good night"), google);
        String papago = postJson("/r/translate/papago", "{\"text\": \"Good morning\", \"source\": \"en\", \"target\": \"ko\"}");
        assertTrue(papago.contains("[ko] Good morning"), papago);
        String search = postJson("/r/translate/search", "{\"text\": \"Good night\", \"source\": \"en\", \"target\": \"de\"}");
        assertTrue(search.contains("[de] Good night"), search);
        String sentences = postJson("/r/translate/get_sentences/en/de", "[{\"text\": \"Good night\"}]");
        assertTrue(sentences.contains("[de] Good night"), sentences);
    }

    @Test
    void aChapterIsTranslatedElementByElement() throws Exception
    {
        assertTrue(ok(WebAppFixture.get("/r/translate/get_elements/" + book[1])).contains("question"));
        assertTrue(ok(WebAppFixture.get("/r/translate/get_element_plain_content/" + book[2])).contains("To be"));
        postJson("/r/translate/set_languages/" + book[1], "{\"translationLanguage\": \"de\", \"originalLanguage\": \"en\"}");
        assertTrue(ok(WebAppFixture.get("/r/translate/get_languages/" + book[1])).contains("\"de\""));

        ok(WebAppFixture.get("/r/translator/translate_element/" + book[2]));
        ok(WebAppFixture.post("/r/translator/save_sentence_translate/" + book[2], "sort", "0",
                "source", "To be or not to be.", "target", "Sein oder nicht sein.", "prefix", "",
                "source_language", "en", "target_language", "de"));
        ok(WebAppFixture.post("/r/auto_translate/translate/" + book[1], "source", "en", "target", "de", "similarity", "100"));
    }
}
