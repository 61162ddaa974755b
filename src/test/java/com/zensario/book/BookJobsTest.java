package com.zensario.book;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.base.RequestContext;
import com.zensario.base.domain.Password;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserStatus;
import com.zensario.book.domain.DocumentType;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import java.net.http.HttpResponse;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Behind the licence: the books' routes over HTTP, as the dashboard and the book pages call them. */
class BookJobsTest
{
    private static final String TITLE = "SELECT R_TITLE FROM R_BOOK WHERE R_ID = ?";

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

    private static String body(String path) throws Exception
    {
        HttpResponse<String> response = WebAppFixture.get(path);
        assertEquals(200, response.statusCode(), path);
        return response.body();
    }

    @Test
    void theDashboardListsPagesSortsAndSearchesTheBooks() throws Exception
    {
        BookTestData.bookWithText("Listed alpha", "text");
        assertTrue(body("/r/book/list").contains("Listed alpha"));
        assertTrue(body("/r/book/page/1").contains("Listed alpha"));
        assertTrue(WebAppFixture.post("/r/book/sort", "sort_mode", "asc", "sort_column", "TITLE").body().contains("Listed alpha"));
        assertTrue(WebAppFixture.post("/r/book/search", "q_keyword", "alpha").body().contains("Listed alpha"));
        assertTrue(!WebAppFixture.post("/r/book/search", "q_keyword", "nomatch").body().contains("Listed alpha"));
        assertEquals(200, WebAppFixture.post("/r/book/searchByLabel", "q_label", "").statusCode());
        assertEquals(200, WebAppFixture.post("/r/book/searchByProject", "q_project", "").statusCode());
    }

    @Test
    void aBookIsViewedWithItsChaptersRoleAndCss() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Viewed book", "text");
        assertTrue(body("/r/book/view/" + ids[0]).contains("Viewed book"));
        assertTrue(body("/r/book/getChapters/" + ids[0]).contains(ids[1]));
        assertTrue(body("/r/book/getRole/" + ids[0]).contains("owner"));
        assertTrue(body("/r/book/json/" + ids[0]).contains("Viewed book"));
        assertEquals(200, WebAppFixture.get("/r/book/getCss/" + ids[0]).statusCode());
        assertTrue(body("/r/document/getTree/ALL").contains("Viewed book"));
        assertTrue(body("/r/breadcrumb/get/" + ids[1]).contains("Viewed book"));
    }

    @Test
    void theOwnerUpdatesABook() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Old title", "text");
        assertTrue(body("/r/book/update/" + ids[0]).matches("(?s).*name=\"book\\[title\\]\"[^>]*value=\"Old title\".*"));
        HttpResponse<String> saved = WebAppFixture.post("/r/book/update/" + ids[0], "book[title]", "New title", "book[locale]", "en");
        assertEquals("/r/book/view/" + ids[0], saved.headers().firstValue("send_to").orElse(null));
        assertEquals("New title", WebAppFixture.query(TITLE, ids[0]));
    }

    @Test
    void theBookPanelsRender() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Panels book", "text");
        for (String path : new String[] {"/r/book_configuration/load/", "/r/book_access/load/", "/r/book_access/detail/",
                "/r/book_remove/load/", "/r/document_setting/load/", "/r/document_progress/load/", "/r/user_style_type/load/",
                "/r/role/configure/", "/r/build_all/load/", "/r/document_build_controller/load/"})
        {
            body(path + ids[0]);
        }
        body("/r/shortcut");
        body("/r/book_favorite/opened");
        body("/r/book_favorite/star");
        assertTrue(body("/r/build_all/get/" + ids[0]).contains("Panels book"));
        assertTrue(body("/r/a/" + ids[0] + "/" + ids[1]).contains("text"));
        assertTrue(body("/r/document/loadChildren/" + ids[0]).contains(ids[1]));
        assertTrue(body("/r/document/getAccessControl/" + ids[0]).contains("\"update\":true"));
        assertEquals(302, WebAppFixture.get("/r/document/open/" + ids[0]).statusCode());
    }

    @Test
    void aBookIsRemoved() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Removed book", "text");
        WebAppFixture.post("/r/book_remove/remove/" + ids[0] + "/p1");
        for (int i = 0; i < 50 && WebAppFixture.query(TITLE, ids[0]) != null; i++)
        {
            Thread.sleep(100);
        }
        assertEquals(null, WebAppFixture.query(TITLE, ids[0]));
    }

    private static void login(String userid, String password) throws Exception
    {
        assertEquals(200, WebAppFixture.post("/r/signon/login", "userid", userid, "password", password).statusCode());
    }

    @Test
    void aCollaboratorEditsTheChaptersButOnlyTheOwnerUpdatesTheBook() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Shared book", "Shared words");
        RequestContext.runWithContext(() -> {
            User user = new User();
            user.setUserid("writer2");
            user.setName("Writer");
            user.setEmail("writer2@localhost");
            user.setType(UserStatus.ACTIVE);
            user.setLocale(Locale.ENGLISH);
            user.setRoles(new Role[] {Role.WRITER});
            user.save();
            Password password = new Password();
            password.setPassword("writer-secret-2");
            user.addElement(password);
        });
        String byUserid = "SELECT R_ID FROM R_USER WHERE R_USERID = ?";
        try
        {
            login("writer2", "writer-secret-2");
            assertEquals(401, WebAppFixture.get("/r/editor/edit/" + ids[1]).statusCode());
            login(WebAppFixture.USERID, WebAppFixture.PASSWORD);
            WebAppFixture.post("/r/book_access/save/" + ids[0], "owner", WebAppFixture.query(byUserid, WebAppFixture.USERID),
                    "collaborator", WebAppFixture.query(byUserid, "writer2"));
            login("writer2", "writer-secret-2");
            assertEquals(200, WebAppFixture.get("/r/editor/edit/" + ids[1]).statusCode());
            assertTrue(WebAppFixture.get("/r/book/getRole/" + ids[0]).body().contains("collaborator"));
            assertEquals(401, WebAppFixture.post("/r/book/update/" + ids[0], "book[title]", "Taken", "book[locale]", "en").statusCode());
            assertEquals("Shared book", WebAppFixture.query(TITLE, ids[0]));
        }
        finally
        {
            login(WebAppFixture.USERID, WebAppFixture.PASSWORD);
        }
    }

    @Test
    void progressStylesAndOutlinesAreKept() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Progress book", "text");
        WebAppFixture.post("/r/document_progress/setRate/" + ids[1] + "/70");
        assertEquals("70", WebAppFixture.query("SELECT CAST(R_RATE AS CHAR(5)) FROM R_CHAPTER WHERE R_ID = ?", ids[1]).trim());
        assertTrue(WebAppFixture.post("/r/user_style_type/create", "key", "my_note", "name", "My note", "type", "normal")
                .body().contains("My note"));
        assertEquals("My note", WebAppFixture.query("SELECT R_NAME FROM R_USER_STYLE_TYPE WHERE R_KEY = ?", "r_my_note_p"));
        HttpResponse<String> outline = WebAppFixture.post("/r/outline/create", "outline[name]", "Plan");
        String view = outline.headers().firstValue("send_to").orElse("");
        assertTrue(view.startsWith("/r/outline/view/"), outline.body());
        assertEquals(200, WebAppFixture.get(view).statusCode());
    }

    @Test
    void aStaticDocumentsFoldersAreMadeAndRenamedOnlyInsideIt() throws Exception
    {
        String id = WebAppFixture.createBook(DocumentType.STATIC, "Static site");
        assertTrue(WebAppFixture.post("/r/static/make_directory/" + id, "path", "/", "name", "docs").body().contains("docs"));
        assertTrue(WebAppFixture.post("/r/static/rename/" + id, "path", "docs", "name", "papers", "current", "/").body().contains("papers"));
        assertEquals(500, WebAppFixture.post("/r/static/make_directory/" + id, "path", "/", "name", "../../escaped").statusCode());
    }

    @Test
    void aBooksParametersAreCopiedToAnotherOwnedBook() throws Exception
    {
        String[] from = BookTestData.bookWithText("Configured book", "text");
        String[] to = BookTestData.bookWithText("Sibling book", "text");
        WebAppFixture.post("/r/book/update/" + from[0], "book[title]", "Configured book", "book[locale]", "en",
                "book[parameters]", "edition=2");
        WebAppFixture.post("/r/book_configuration/configure/" + from[0], "type", "PARAMETERS", "book_id", to[0]);
        assertEquals("edition=2", WebAppFixture.query("SELECT R_PARAMETERS FROM R_BOOK WHERE R_ID = ?", to[0]));
    }
}
