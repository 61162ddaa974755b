/*
 * Runs the translation endpoints end to end over HTTP once the licence gate is passed. start()
 * boots the book, visual and drive applications and builds one book shared by all tests. It gives
 * the fixture user the translator role and points the Google and Papago settings at a local
 * TranslationServer. Each test sends requests through WebAppFixture and checks either the response
 * text or the database directly with SQL. A test that signs on as another user signs the fixture
 * user back on afterwards, so the tests that follow run with its session.
 */
package com.zensario.translate;

import static com.zensario.WebAppFixture.ok;
import static org.junit.jupiter.api.Assertions.assertEquals;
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
    /**
     * Started in start() and stopped in stop(); both services' url settings are built from its
     * url(), so every machine-translation call in these tests goes to it.
     */
    private static TranslationServer server;
    /**
     * Ids from bookWithText, used here as book, chapter and element: index 0 is queried against
     * R_BOOK, index 1 is passed where a chapter is expected, and index 2 against
     * R_CHAPTER_ELEMENT.
     */
    private static String[] book;

    @BeforeAll
    static void start() throws Exception
    {
        // Must run before any RequestContext block or request below, since they all need the
        // running application.
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
        // Its single text is split into the two sentences that later assertions look for, "To be"
        // and "question".
        book = BookTestData.bookWithText("Hamlet", "To be or not to be. That is the question.");
        // Created before the settings are written, because its url() is part of each setting's
        // value.
        server = new TranslationServer();
        // the translator role and the services' settings need a licence: set behind it, test code only
        RequestContext.runWithContext(() -> {
            // The role is added and saved on the stored user; the sign-on after this block is what
            // brings the role into the session the requests use.
            User user = Users.findByUserid(WebAppFixture.USERID);
            user.addRoles(Role.TRANSLATOR);
            user.save();
            // Each service gets the same server base url with its own path appended, so the two
            // services reach separate paths on one server.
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
        // The application is stopped before the server it may still call.
        WebAppFixture.stop();
        server.stop();
    }

    /**
     * Encodes the JSON as UTF-8 and declares that charset in the content type, so non-ASCII text
     * and the header agree; returns what ok() yields, the string the callers search.
     */
    private static String postJson(String path, String json) throws Exception
    {
        return ok(WebAppFixture.postBody(path, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void machineTranslationGoesToTheServicesAndIsRemembered() throws Exception
    {
        // The expected reply prefixes the text with its target language in brackets, so "[de] Good
        // night" shows the request reached the service with target de.
        String google = postJson("/r/translate/google", "{\"text\": \"Good night\", \"source\": \"en\", \"target\": \"de\"}");
        assertTrue(google.contains("[de] Good night"), google);
        String papago = postJson("/r/translate/papago", "{\"text\": \"Good morning\", \"source\": \"en\", \"target\": \"ko\"}");
        assertTrue(papago.contains("[ko] Good morning"), papago);
        // The same text and language pair is searched without a service call; finding the Google
        // result shows it was kept in translation memory.
        String search = postJson("/r/translate/search", "{\"text\": \"Good night\", \"source\": \"en\", \"target\": \"de\"}");
        assertTrue(search.contains("[de] Good night"), search);
        // Languages travel in the path and the body is an array of sentence objects; the
        // remembered "Good night" comes back for de.
        String sentences = postJson("/r/translate/get_sentences/en/de", "[{\"text\": \"Good night\"}]");
        assertTrue(sentences.contains("[de] Good night"), sentences);
    }

    @Test
    void aChapterIsTranslatedElementByElement() throws Exception
    {
        // The chapter id lists its elements, and the element id gives that element's text without
        // markup.
        assertTrue(ok(WebAppFixture.get("/r/translate/get_elements/" + book[1])).contains("question"));
        assertTrue(ok(WebAppFixture.get("/r/translate/get_element_plain_content/" + book[2])).contains("To be"));
        // Languages are set through the chapter id; get_languages must then name "de".
        postJson("/r/translate/set_languages/" + book[1], "{\"translationLanguage\": \"de\", \"originalLanguage\": \"en\"}");
        assertTrue(ok(WebAppFixture.get("/r/translate/get_languages/" + book[1])).contains("\"de\""));

        // These three calls are only checked for a successful status: opening the element, saving
        // one sentence pair at sort 0 with an empty prefix, and auto-translating the chapter at
        // similarity 100.
        ok(WebAppFixture.get("/r/translator/translate_element/" + book[2]));
        ok(WebAppFixture.post("/r/translator/save_sentence_translate/" + book[2], "sort", "0",
                "source", "To be or not to be.", "target", "Sein oder nicht sein.", "prefix", "",
                "source_language", "en", "target_language", "de"));
        ok(WebAppFixture.post("/r/auto_translate/translate/" + book[1], "source", "en", "target", "de", "similarity", "100"));
        // The save names the element by id and type "element"; its content replaces R_CONTENT,
        // which the query below reads back.
        postJson("/r/translate/save/" + book[1], "{\"id\": \"" + book[2] + "\", \"type\": \"element\", \"content\": \"Sein oder nicht sein.\", "
                + "\"sentences\": [{\"before\": \"To be or not to be.\", \"after\": \"Sein oder nicht sein.\"}]}");
        assertEquals("Sein oder nicht sein.", WebAppFixture.query("SELECT R_CONTENT FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", book[2]));
        // a language with a region, as get_languages names it, keeps its region
        postJson("/r/translate/set_languages/" + book[1], "{\"translationLanguage\": \"pt_BR\", \"originalLanguage\": \"en\"}");
        // Although set through the chapter id, the locale is stored on the book row, book[0], and
        // the region suffix is kept as written.
        assertEquals("pt_BR", WebAppFixture.query("SELECT R_LOCALE FROM R_BOOK WHERE R_ID = ?", book[0]));
    }

    @Test
    void aTranslatorReadsAndSavesNoContentOfABookTheyMayNotEdit() throws Exception
    {
        // Made by the fixture user, so the second translator created next does not own it.
        String[] foreign = BookTestData.bookWithText("Iliad", "Sing, goddess, the anger.");
        WebAppFixture.post("/r/user/create", "user[userid]", "translator2", "user[name]", "Translator", "user[email]", "translator2@localhost",
                "role_type", "4", "password[password]", "Translator-pass-2");
        // The new account gets the translator role here, so its sign-on below carries the same
        // role as the fixture user.
        RequestContext.runWithContext(() -> {
            User user = Users.findByUserid("translator2");
            user.addRoles(Role.TRANSLATOR);
            user.save();
        });
        // The finally block signs the fixture user back on even if an assertion fails, so later
        // tests keep running as that user.
        try
        {
            WebAppFixture.post("/r/signon/login", "userid", "translator2", "password", "Translator-pass-2");
            // The body is read without ok(), since a refusal is an accepted outcome; only the
            // foreign text must be absent from it.
            String content = WebAppFixture.get("/r/translate/get_element_plain_content/" + foreign[2]).body();
            assertTrue(!content.contains("Sing, goddess"), content);
            // The new book's id is the send_to header with its view prefix removed; an empty
            // string if the header is absent.
            String own = WebAppFixture.post("/r/book/create/", "book[title]", "Own hymns", "book[locale]", "en")
                    .headers().firstValue("send_to").orElse("").replace("/r/book/view/", "");
            WebAppFixture.post("/r/chapter/create/" + own, "chapter[title]", "Own hymn", "chapter[type]", "CHAPTER");
            String chapter = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_BOOK_ID = ?", own);
            // Saves into the translator's own chapter while naming the foreign element's id; the
            // reply is not checked, and the assertion after the finally block shows the foreign
            // element kept its text.
            WebAppFixture.postBody("/r/translate/save/" + chapter, "application/json; charset=UTF-8", ("{\"id\": \"" + foreign[2]
                    + "\", \"type\": \"element\", \"content\": \"Taken words\", \"sentences\": []}").getBytes(StandardCharsets.UTF_8));
        }
        finally
        {
            WebAppFixture.post("/r/signon/login", "userid", WebAppFixture.USERID, "password", WebAppFixture.PASSWORD);
        }
        assertEquals("Sing, goddess, the anger.", WebAppFixture.query("SELECT R_CONTENT FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", foreign[2]));
    }

    @Test
    void aCopyForALanguageIsTranslatedChapterByChapter() throws Exception
    {
        // Turns on the translation preference through the console command before the copy is
        // requested.
        WebAppFixture.post("/r/console/run", "command", "set-preference -name SUPPORT_TRANSLATION -value true");
        String[] source = BookTestData.bookWithText("Faust", "Here I stand, poor fool.");
        // Copies the book for locale de; the translation row linking source and target is read in
        // the loop below.
        WebAppFixture.postBody("/r/book_copy/copy/" + source[0] + "/t1", "application/json",
                "{\"title\": \"\", \"locale\": \"de\", \"others\": []}".getBytes(StandardCharsets.UTF_8));
        String target = null;
        // Polls up to 50 times, 100 ms apart, about 5 seconds, for the row; if none appears,
        // target stays null and the queries that follow use null.
        for (int i = 0; i < 50 && (target = WebAppFixture.query("SELECT R_TARGET_ID FROM R_TRANSLATE WHERE R_SOURCE_ID = ?", source[0])) == null; i++)
        {
            Thread.sleep(100);
        }
        // The copy's chapter and that chapter's element, looked up through the target book.
        String chapter = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_BOOK_ID = ?", target);
        String element = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE R_CHAPTER_ID = ?", chapter);
        ok(WebAppFixture.get("/r/book_translate/load/" + source[0]));
        assertTrue(ok(WebAppFixture.get("/r/book_translate/load/" + target)).contains("Faust chapter"));
        // Starting a chapter translation from the source chapter leaves the translation row in
        // state PROGRESS.
        ok(WebAppFixture.get("/r/book_translate/create_chapter_translation/" + target + "/" + source[1]));
        assertEquals("PROGRESS", WebAppFixture.query("SELECT R_STATE FROM R_TRANSLATE WHERE R_TARGET_ID = ?", target));

        ok(WebAppFixture.get("/r/translator/load/" + chapter));
        // This save writes the text to translation memory for the element; the element's own
        // content is checked only after the chapter is completed.
        ok(WebAppFixture.post("/r/translator/save_table_translate/" + element, "content", "Da steh ich nun, ich armer Tor.",
                "source_language", "en", "target_language", "de"));
        assertEquals("Da steh ich nun, ich armer Tor.",
                WebAppFixture.query("SELECT R_TARGET FROM R_TRANSLATE_MEMORY WHERE R_CHAPTER_ELEMENT_ID = ?", element));
        // Completing the chapter moves the remembered translation into the element's R_CONTENT, as
        // the next assertion shows.
        ok(WebAppFixture.get("/r/book_translate/complete_chapter_translate/" + chapter));
        assertEquals("Da steh ich nun, ich armer Tor.", WebAppFixture.query("SELECT R_CONTENT FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", element));
        ok(WebAppFixture.get("/r/book_translate/re_chapter_translate/" + chapter));
        // Completing the book sets the row to COMPLETED; the re-translate call before it and the
        // timestamp call after it are only checked for success.
        ok(WebAppFixture.get("/r/book_translate/complete_book_translate/" + target));
        assertEquals("COMPLETED", WebAppFixture.query("SELECT R_STATE FROM R_TRANSLATE WHERE R_TARGET_ID = ?", target));
        ok(WebAppFixture.get("/r/book_translate/set_translate_time/" + target));
    }

    @Test
    void aChapterOfABookTheWriterMayNotReadIsNotCopiedIntoTheirTranslation() throws Exception
    {
        // Set again here so this test does not depend on running after the one before.
        WebAppFixture.post("/r/console/run", "command", "set-preference -name SUPPORT_TRANSLATION -value true");
        String[] foreign = BookTestData.bookWithText("Odyssey", "Tell me, muse.");
        // The block runs as a new writer who did not create the foreign book.
        WebAppFixture.asNewWriter("author2", "Author-pass-2", () -> {
            String own = WebAppFixture.post("/r/book/create/", "book[title]", "Own epic", "book[locale]", "en")
                    .headers().firstValue("send_to").orElse("").replace("/r/book/view/", "");
            WebAppFixture.postBody("/r/book_copy/copy/" + own + "/t2", "application/json",
                    "{\"title\": \"\", \"locale\": \"de\", \"others\": []}".getBytes(StandardCharsets.UTF_8));
            String target = null;
            for (int i = 0; i < 50 && (target = WebAppFixture.query("SELECT R_TARGET_ID FROM R_TRANSLATE WHERE R_SOURCE_ID = ?", own)) == null; i++)
            {
                Thread.sleep(100);
            }
            // The writer's own book has no chapters, so its copy has none either; any chapter row
            // found afterwards could only have come from copying foreign[1].
            ok(WebAppFixture.get("/r/book_translate/create_chapter_translation/" + target + "/" + foreign[1]));
            assertEquals(null, WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_BOOK_ID = ?", target));
        });
    }
}
