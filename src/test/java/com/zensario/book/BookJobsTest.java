/*
 * Drives the book routes of a running web application over HTTP and checks the status codes,
 * bodies, headers and database rows they leave behind. The server is started once for the class
 * with the book, visual and drive loaders and then stopped once. All tests share one server, one
 * database and one signed-in session. Rows made by one test outlive it, so each test makes its own
 * books and users with titles and userids no other test uses, and finds them again by those
 * values. Tests that sign in as another user sign the fixture user back in inside a finally block.
 * The licence-limit test carries the highest @Order, so it runs after every other test.
 */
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
import com.zensario.util.AppUtils;
import com.zensario.visual.VisualApplicationLoader;

import java.net.http.HttpResponse;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Behind the licence: the books' routes over HTTP, as the dashboard and the book pages call them. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BookJobsTest
{
    /**
     * Reads a book's title by id. WebAppFixture.query returns null when no row matches, so the
     * same query both reads a title and checks that a removed book's row is gone.
     */
    private static final String TITLE = "SELECT R_TITLE FROM R_BOOK WHERE R_ID = ?";

    @BeforeAll
    static void start() throws Exception
    {
        // Runs once for all tests in the class. Every route below assumes this server and the
        // fixture user signed in by it.
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
    }

    @AfterAll
    static void stop() throws Exception
    {
        // Runs after the last test, including the licence-limit test that fills the book table.
        WebAppFixture.stop();
    }

    /**
     * Fetches a page that must render. On any status but 200 the assertion fails with the path as
     * its message, so the callers below only test the returned text.
     */
    private static String body(String path) throws Exception
    {
        HttpResponse<String> response = WebAppFixture.get(path);
        assertEquals(200, response.statusCode(), path);
        return response.body();
    }

    @Test
    void theDashboardListsPagesSortsAndSearchesTheBooks() throws Exception
    {
        // Only the title matters here. It has to be unique in the shared database so that a match
        // in each listing can only come from this book.
        BookTestData.bookWithText("Listed alpha", "text");
        assertTrue(body("/r/book/list").contains("Listed alpha"));
        assertTrue(body("/r/book/load").contains("Listed alpha"));
        assertTrue(body("/r/book/page/1").contains("Listed alpha"));
        // Sorting only has to keep the book in the returned rows. The order itself is not checked.
        assertTrue(WebAppFixture.post("/r/book/sort", "sort_mode", "asc", "sort_column", "TITLE").body().contains("Listed alpha"));
        assertTrue(WebAppFixture.post("/r/book/search", "q_keyword", "alpha").body().contains("Listed alpha"));
        // The counter-case for the search above: a keyword that matches nothing must leave this
        // book out.
        assertTrue(!WebAppFixture.post("/r/book/search", "q_keyword", "nomatch").body().contains("Listed alpha"));
        // An empty label or project filter only has to be answered with 200.
        assertEquals(200, WebAppFixture.post("/r/book/searchByLabel", "q_label", "").statusCode());
        assertEquals(200, WebAppFixture.post("/r/book/searchByProject", "q_project", "").statusCode());
    }

    @Test
    void aBookIsViewedWithItsChaptersRoleAndCss() throws Exception
    {
        // BookTestData returns {book id, chapter id, element id}. Here the chapter id is the one
        // the book's chapter list must show.
        String[] ids = BookTestData.bookWithText("Viewed book", "text");
        assertTrue(body("/r/book/view/" + ids[0]).contains("Viewed book"));
        assertTrue(body("/r/book/getChapters/" + ids[0]).contains(ids[1]));
        // The fixture user created the book, so the role route reports it as owner.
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
        // Checks that the edit form is filled with the stored title. (?s) lets . span line breaks,
        // and [^>]* keeps name and value inside the same input tag.
        assertTrue(body("/r/book/update/" + ids[0]).matches("(?s).*name=\"book\\[title\\]\"[^>]*value=\"Old title\".*"));
        HttpResponse<String> saved = WebAppFixture.post("/r/book/update/" + ids[0], "book[title]", "New title", "book[locale]", "en");
        // A saved form is answered with a send_to header that names the view page, not with a page
        // body.
        assertEquals("/r/book/view/" + ids[0], saved.headers().firstValue("send_to").orElse(null));
        assertEquals("New title", WebAppFixture.query(TITLE, ids[0]));
    }

    @Test
    void theBookPanelsRender() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Panels book", "text");
        // Every panel is loaded with the book id. body() fails the test with the path as its
        // message if a panel does not answer 200.
        for (String path : new String[] {"/r/book_configuration/load/", "/r/book_access/load/", "/r/book_access/detail/",
                "/r/book_remove/load/", "/r/document_setting/load/", "/r/document_progress/load/", "/r/user_style_type/load/",
                "/r/role/configure/", "/r/build_all/load/", "/r/document_build_controller/load/"})
        {
            body(path + ids[0]);
        }
        // A book made without chapters still gets its settings list, tagged with its own id.
        String empty = WebAppFixture.createBook(DocumentType.BOOK, "No chapters yet");
        assertTrue(body("/r/document_setting/load/" + empty).contains("<ul data-id=\"" + empty + "\""));
        body("/r/shortcut");
        body("/r/book_favorite/opened");
        body("/r/book_favorite/star");
        assertTrue(body("/r/build_all/get/" + ids[0]).contains("Panels book"));
        // The reader route takes a book id and a chapter id and renders the chapter's text.
        assertTrue(body("/r/a/" + ids[0] + "/" + ids[1]).contains("text"));
        assertTrue(body("/r/document/loadChildren/" + ids[0]).contains(ids[1]));
        // The owner's access-control JSON grants update.
        assertTrue(body("/r/document/getAccessControl/" + ids[0]).contains("\"update\":true"));
        // The open route is expected to redirect. The 302 is seen here because the fixture's get
        // does not follow redirects, as the Location checks further down also rely on.
        assertEquals(302, WebAppFixture.get("/r/document/open/" + ids[0]).statusCode());
    }

    @Test
    void aBookIsRemoved() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Removed book", "text");
        // Removal finishes after the response. The loop below polls up to 50 times, 100 ms apart
        // (about 5 seconds), until the book's row is gone.
        WebAppFixture.post("/r/book_remove/remove/" + ids[0] + "/p1");
        for (int i = 0; i < 50 && WebAppFixture.query(TITLE, ids[0]) != null; i++)
        {
            Thread.sleep(100);
        }
        // The final check after polling, so a removal that never completes fails here rather than
        // hanging the test.
        assertEquals(null, WebAppFixture.query(TITLE, ids[0]));
        // the transaction log that a restore replays after the last backup holds each deletion once
        com.zensario.model.TransactionLogger.getInstance().rotate();
        // Counts, across all log files, the lines that delete from R_CHAPTER_ELEMENT_L_R and
        // mention this book's id. Zero would mean the deletion was not logged, and two would mean
        // a restore replays it twice.
        long deletes = 0;
        for (java.io.File log : com.zensario.model.TransactionLogger.listLogFiles())
        {
            deletes += java.nio.file.Files.readAllLines(log.toPath()).stream()
                    .filter(line -> line.contains("DELETE FROM R_CHAPTER_ELEMENT_L_R") && line.contains(ids[0])).count();
        }
        assertEquals(1, deletes);
    }

    /** A user with the writer role only, made as the install makes its first user; its password is "writer-secret-2". */
    private static String writer(String userid) throws Exception
    {
        // Saves a user with the writer role only and then attaches its password. The userid must
        // be new in the shared database, so each test passes one of its own.
        RequestContext.runWithContext(() -> {
            User user = new User();
            user.setUserid(userid);
            user.setName("Writer");
            user.setEmail(userid + "@localhost");
            user.setType(UserStatus.ACTIVE);
            user.setLocale(Locale.ENGLISH);
            user.setRoles(new Role[] {Role.WRITER});
            user.save();
            Password password = new Password();
            password.setPassword("writer-secret-2");
            user.addElement(password);
        });
        // Returns the user's row id, which the access and role routes take rather than the userid.
        return WebAppFixture.query("SELECT R_ID FROM R_USER WHERE R_USERID = ?", userid);
    }

    private static void login(String userid, String password) throws Exception
    {
        // Switches the shared session to this user. Every later call acts as them until the next
        // login.
        assertEquals(200, WebAppFixture.post("/r/signon/login", "userid", userid, "password", password).statusCode());
    }

    @Test
    void aCollaboratorEditsTheChaptersButOnlyTheOwnerUpdatesTheBook() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Shared book", "Shared words");
        // writer2 exists but has no access to the book yet.
        writer("writer2");
        String byUserid = "SELECT R_ID FROM R_USER WHERE R_USERID = ?";
        String page = WebAppFixture.post("/r/web_page/create", "web_page[name]", "Guarded", "web_page[description]", "d",
                "web_page[locale]", "en").headers().firstValue("send_to").orElse("").replaceAll(".*/", "");
        try
        {
            // Before sharing, the writer is refused chapter editing and both builds.
            login("writer2", "writer-secret-2");
            assertEquals(401, WebAppFixture.get("/r/editor/edit/" + ids[1]).statusCode());
            assertEquals(401, WebAppFixture.post("/r/pdf/build/" + ids[0], "pdf_theme", "", "pdf_page_layout", "").statusCode());
            assertEquals(401, WebAppFixture.post("/r/word/build/" + ids[0], "word_theme", "").statusCode());
            // a writer who is no editor changes no web page
            assertEquals(401, WebAppFixture.post("/r/web_page/save/" + page, "html_template", "<p>Taken</p>", "css_template", "").statusCode());
            // Only the owner can save the book's access list, so the fixture user signs in again
            // first.
            login(WebAppFixture.USERID, WebAppFixture.PASSWORD);
            // The access list is saved with user row ids, looked up by userid.
            WebAppFixture.post("/r/book_access/save/" + ids[0], "owner", WebAppFixture.query(byUserid, WebAppFixture.USERID),
                    "collaborator", WebAppFixture.query(byUserid, "writer2"));
            // As collaborator, the writer may now edit a chapter, and the role route reports
            // collaborator.
            login("writer2", "writer-secret-2");
            assertEquals(200, WebAppFixture.get("/r/editor/edit/" + ids[1]).statusCode());
            assertTrue(WebAppFixture.get("/r/book/getRole/" + ids[0]).body().contains("collaborator"));
            // A collaborator still cannot update the book itself, and the title stays unchanged in
            // the database.
            assertEquals(401, WebAppFixture.post("/r/book/update/" + ids[0], "book[title]", "Taken", "book[locale]", "en").statusCode());
            assertEquals("Shared book", WebAppFixture.query(TITLE, ids[0]));
        }
        finally
        {
            // Restores the fixture user even when an assertion above fails, so the tests that
            // follow keep acting as owner.
            login(WebAppFixture.USERID, WebAppFixture.PASSWORD);
        }
    }

    @Test
    void progressStylesAndOutlinesAreKept() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Progress book", "text");
        // The rate is taken from the path: chapter id, then 70.
        WebAppFixture.post("/r/document_progress/setRate/" + ids[1] + "/70");
        // R_RATE is cast to CHAR(5) for comparison as text. The cast may pad the value, so it is
        // trimmed.
        assertEquals("70", WebAppFixture.query("SELECT CAST(R_RATE AS CHAR(5)) FROM R_CHAPTER WHERE R_ID = ?", ids[1]).trim());
        assertTrue(WebAppFixture.post("/r/user_style_type/create", "key", "my_note", "name", "My note", "type", "normal")
                .body().contains("My note"));
        // The row is found by r_my_note_p, not by the key my_note that was posted, so the stored
        // key is built from the posted one.
        assertEquals("My note", WebAppFixture.query("SELECT R_NAME FROM R_USER_STYLE_TYPE WHERE R_KEY = ?", "r_my_note_p"));
        HttpResponse<String> outline = WebAppFixture.post("/r/outline/create", "outline[name]", "Plan");
        // A created outline is answered with send_to pointing at its view page. The body is kept
        // as the failure message.
        String view = outline.headers().firstValue("send_to").orElse("");
        assertTrue(view.startsWith("/r/outline/view/"), outline.body());
        assertEquals(200, WebAppFixture.get(view).statusCode());
    }

    @Test
    void aStaticDocumentsFoldersAreMadeAndRenamedOnlyInsideIt() throws Exception
    {
        String id = WebAppFixture.createBook(DocumentType.STATIC, "Static site");
        // The folder is made under the root path / and then renamed within the same parent.
        assertTrue(WebAppFixture.post("/r/static/make_directory/" + id, "path", "/", "name", "docs").body().contains("docs"));
        assertTrue(WebAppFixture.post("/r/static/rename/" + id, "path", "docs", "name", "papers", "current", "/").body().contains("papers"));
        // A name that climbs out of the document's folder with ../ segments is answered with 500.
        assertEquals(500, WebAppFixture.post("/r/static/make_directory/" + id, "path", "/", "name", "../../escaped").statusCode());
    }

    @Test
    void aStaticFilesLinkInTheExplorerOpensAFileWhoseNameHasAHash() throws Exception
    {
        String id = WebAppFixture.createBook(DocumentType.STATIC, "Hash site");
        // The file name contains '#'. In a URL a raw '#' starts a fragment, so the link must carry
        // it encoded or the server receives a cut-off name.
        WebAppFixture.ok(WebAppFixture.upload("/r/static/upload/s1/" + id, "notes#1.html", "<p>First notes</p>".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        String listing = body("/r/static/change_directory/" + id + "/");
        // Captures the first load route found in an href. [^\"]*? allows any prefix before
        // /r/static/load/ inside the attribute.
        java.util.regex.Matcher href = java.util.regex.Pattern.compile("href=\"[^\"]*?(/r/static/load/[^\"]+)\"").matcher(listing);
        assertTrue(href.find(), listing);
        // Following the captured link must return the uploaded contents, which shows that the '#'
        // survived the round trip.
        assertTrue(body(href.group(1)).contains("First notes"));
    }

    @Test
    void aBooksParametersAreCopiedToAnotherOwnedBook() throws Exception
    {
        String[] from = BookTestData.bookWithText("Configured book", "text");
        String[] to = BookTestData.bookWithText("Sibling book", "text");
        // The update form is posted whole, title and locale included, to set the parameters on the
        // source book.
        WebAppFixture.post("/r/book/update/" + from[0], "book[title]", "Configured book", "book[locale]", "en",
                "book[parameters]", "edition=2");
        // PARAMETERS copies only that part of the configuration to the book named by book_id,
        // which is also owned by the fixture user.
        WebAppFixture.post("/r/book_configuration/configure/" + from[0], "type", "PARAMETERS", "book_id", to[0]);
        assertEquals("edition=2", WebAppFixture.query("SELECT R_PARAMETERS FROM R_BOOK WHERE R_ID = ?", to[0]));
    }

    @Test
    void aDocumentOfEachTypeIsCreatedFromItsForm() throws Exception
    {
        // Memo documents are turned on through the console before the loop, because the loop also
        // creates a memo.
        WebAppFixture.post("/r/console/run", "command", "set-preference -name SUPPORT_MEMO -value true");
        // Each pair is a create-route suffix and the R_TYPE expected in the database. The empty
        // suffix is the plain book form.
        String[][] types = {{"", "BOOK"}, {"article", "ARTICLE"}, {"visual", "VISUAL"}, {"static", "STATIC"}, {"memo", "MEMO"}};
        for (String[] type : types)
        {
            String title = "Created " + type[1];
            // The form for each type must render before it is posted.
            body("/r/book/create/" + type[0]);
            HttpResponse<String> created = WebAppFixture.post("/r/book/create/" + type[0], "book[title]", title, "book[locale]", "en");
            String id = WebAppFixture.query("SELECT R_ID FROM R_BOOK WHERE R_TITLE = ?", title);
            // The new row is found by its unique title. send_to must name its view page, and the
            // body serves as the failure message.
            assertEquals("/r/book/view/" + id, created.headers().firstValue("send_to").orElse(null), created.body());
            assertEquals(type[1], WebAppFixture.query("SELECT R_TYPE FROM R_BOOK WHERE R_ID = ?", id));
        }
        String article = WebAppFixture.query("SELECT R_ID FROM R_BOOK WHERE R_TITLE = ?", "Created ARTICLE");
        // An article is created with one chapter that carries the article's title.
        assertEquals("Created ARTICLE", WebAppFixture.query("SELECT R_TITLE FROM R_CHAPTER WHERE R_BOOK_ID = ?", article));
        // part_of_book=toc makes the new book start with a chapter of type TOC.
        WebAppFixture.post("/r/book/create/", "book[title]", "Created with contents", "book[locale]", "en", "part_of_book", "toc");
        String book = WebAppFixture.query("SELECT R_ID FROM R_BOOK WHERE R_TITLE = ?", "Created with contents");
        assertEquals("TOC", WebAppFixture.query("SELECT R_TYPE FROM R_CHAPTER WHERE R_BOOK_ID = ?", book));
    }

    @Test
    void aBookIsCopiedWithItsChapters() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Copied book", "Copied words");
        String[] other = BookTestData.bookWithText("Copied along", "Other words");
        body("/r/book_copy/load/" + ids[0]);
        // The JSON body names the copy's title and, under "others", further books to copy along,
        // each with its own new title.
        WebAppFixture.postBody("/r/book_copy/copy/" + ids[0] + "/p2", "application/json", ("{\"title\": \"Copy made\", \"others\": [{\"id\": \""
                + other[0] + "\", \"title\": \"Other copy\"}]}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String copy = WebAppFixture.query("SELECT R_ID FROM R_BOOK WHERE R_TITLE = ?", "Copy made");
        // Copies keep their source's chapters. BookTestData titles a chapter as the book title
        // plus " chapter".
        assertEquals("Copied book chapter", WebAppFixture.query("SELECT R_TITLE FROM R_CHAPTER WHERE R_BOOK_ID = ?", copy));
        String otherCopy = WebAppFixture.query("SELECT R_ID FROM R_BOOK WHERE R_TITLE = ?", "Other copy");
        assertEquals("Copied along chapter", WebAppFixture.query("SELECT R_TITLE FROM R_CHAPTER WHERE R_BOOK_ID = ?", otherCopy));
    }

    @Test
    void theBookMenusCopyMakesAnOwnedBookWithTheSameChapters() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Menu copied", "Menu words");
        // The menu copy titles the new book "Copy of " plus the original title and lists it on the
        // returned page.
        assertTrue(WebAppFixture.ok(WebAppFixture.post("/r/book/copy/" + ids[0])).contains("Copy of Menu copied"));
        String copy = WebAppFixture.query("SELECT R_ID FROM R_BOOK WHERE R_TITLE = ?", "Copy of Menu copied");
        assertEquals("Menu copied chapter", WebAppFixture.query("SELECT R_TITLE FROM R_CHAPTER WHERE R_BOOK_ID = ?", copy));
        // The copy's access-control row names the fixture user as accessor, so the copier owns the
        // copy.
        assertEquals(WebAppFixture.query("SELECT R_ID FROM R_USER WHERE R_USERID = ?", WebAppFixture.USERID),
                WebAppFixture.query("SELECT R_ACCESSOR FROM R_ACCESS_CONTROL WHERE R_SUBJECT = ?", copy));
    }

    @Test
    void theBookMenusRemoveRemovesABookNoOtherRefersTo() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Menu removed", "text");
        // Removing a book that no chapter refers to drops it both from the returned page and from
        // the database.
        assertTrue(!WebAppFixture.ok(WebAppFixture.post("/r/book/remove/" + ids[0])).contains("Menu removed"));
        assertEquals(null, WebAppFixture.query(TITLE, ids[0]));
    }

    @Test
    void aReferredBookIsRemovedOnlyWithTheChaptersThatReferToIt() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Referred whole", "text");
        String[] other = BookTestData.bookWithText("Referring whole", "text");
        // Copies the referred book's chapter into the other book as a reference, in a request
        // context signed in as the fixture user.
        RequestContext.runWithContext(() -> {
            RequestContext.setCurrentUser(com.zensario.base.domain.Users.findByUserid(WebAppFixture.USERID));
            com.zensario.book.domain.Chapter chapter = com.zensario.model.ModelDao.findById(com.zensario.book.domain.Chapter.class, ids[1]);
            chapter.copyToBook(com.zensario.model.ModelDao.findById(com.zensario.book.domain.Book.class, other[0]), false, null);
        });
        // The reference chapter is the one whose R_REF_CHAPTER_ID points at the original chapter.
        String reference = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_REF_CHAPTER_ID = ?", ids[1]);
        // The switch's property name is derived from HOME_PROPERTY by replacing ".home" with
        // ".support_chapter_reference".
        String feature = AppUtils.HOME_PROPERTY.replace(".home", ".support_chapter_reference");
        System.setProperty(feature, "true");
        try
        {
            // With references enabled, a plain remove does not delete. It answers with a page that
            // offers remove_with_referenced and names the referring book.
            String page = WebAppFixture.ok(WebAppFixture.post("/r/book/remove/" + ids[0]));
            assertTrue(page.contains("/r/book/remove_with_referenced/" + ids[0]) && page.contains("Referring whole"), page);
            assertEquals("Referred whole", WebAppFixture.query(TITLE, ids[0]));
        }
        finally
        {
            // Cleared in finally so that later tests see the feature off again.
            System.clearProperty(feature);
        }
        // This route removes the book together with the chapters that refer to it.
        WebAppFixture.ok(WebAppFixture.post("/r/book/remove_with_referenced/" + ids[0]));
        assertEquals(null, WebAppFixture.query(TITLE, ids[0]));
        assertEquals(null, WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_ID = ?", reference));
        // The referring book keeps its own chapter, because only the reference chapter went with
        // the removed book.
        assertEquals(other[0], WebAppFixture.query("SELECT R_BOOK_ID FROM R_CHAPTER WHERE R_ID = ?", other[1]));
    }

    /** Last: the licence's book limit counts every non-visual document, so this fills it. */
    @Test
    @Order(Integer.MAX_VALUE)
    void noBookIsCreatedOverTheLicencesBookLimit() throws Exception
    {
        // The count of non-visual documents is cast to text and trimmed before parsing. Fillers
        // are added until 100 exist, the count at which the next create must be refused.
        while (Integer.parseInt(WebAppFixture.query("SELECT CAST(COUNT(*) AS CHAR(10)) FROM R_BOOK WHERE R_TYPE <> ?", "VISUAL").trim()) < 100)
        {
            WebAppFixture.createBook(DocumentType.BOOK, "Filler");
        }
        HttpResponse<String> refused = WebAppFixture.post("/r/book/create/", "book[title]", "One too many", "book[locale]", "en");
        // A refused create leaves no row, and its page mentions the limit. The body serves as the
        // message for both checks.
        assertEquals(null, WebAppFixture.query("SELECT R_ID FROM R_BOOK WHERE R_TITLE = ?", "One too many"), refused.body());
        assertTrue(refused.body().contains("limit"), refused.body());
        // Visual documents fall outside the count, so their form still opens at the limit.
        assertEquals(200, WebAppFixture.get("/r/book/create/visual").statusCode());
    }

    @Test
    void anAdminGivesAndTakesARole() throws Exception
    {
        // writer3 starts with the writer role only. validateKey is the route used here to tell
        // whether someone is an editor.
        String id = writer("writer3");
        String role = "SELECT CAST(R_ROLE AS CHAR(20)) FROM R_USER WHERE R_ID = ?";
        String editorsOnly = "/r/user_style_type/validateKey/fresh/normal";
        login("writer3", "writer-secret-2");
        assertEquals(401, WebAppFixture.get(editorsOnly).statusCode());
        login(WebAppFixture.USERID, WebAppFixture.PASSWORD);
        // The role route takes the role name and the user's row id.
        WebAppFixture.post("/r/role/addRole/EDITOR/" + id);
        login("writer3", "writer-secret-2");
        assertEquals(200, WebAppFixture.get(editorsOnly).statusCode());
        login(WebAppFixture.USERID, WebAppFixture.PASSWORD);
        // Roles are stored as bits. The stored value is the writer type OR the editor type, read
        // as text and trimmed.
        assertEquals(String.valueOf(Role.WRITER.getType() | Role.EDITOR.getType()), WebAppFixture.query(role, id).trim());
        assertTrue(body("/r/role/change/EDITOR").contains(id));
        WebAppFixture.post("/r/role/removeRole/EDITOR/" + id);
        assertEquals(String.valueOf(Role.WRITER.getType()), WebAppFixture.query(role, id).trim());
        // a repeated removal leaves the role off
        WebAppFixture.post("/r/role/removeRole/EDITOR/" + id);
        assertEquals(String.valueOf(Role.WRITER.getType()), WebAppFixture.query(role, id).trim());
        // The editor page lists only current editors, so the id is gone from it.
        assertTrue(!body("/r/role/change/EDITOR").contains(id));
    }

    @Test
    void aStaticSiteIsUploadedUnpackedServedAndPublished() throws Exception
    {
        String id = WebAppFixture.createBook(DocumentType.STATIC, "Uploaded site");
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        // The archive is finished when the try-with-resources closes the ZipOutputStream, so
        // toByteArray below returns a complete zip.
        try (java.util.zip.ZipOutputStream entries = new java.util.zip.ZipOutputStream(zip))
        {
            entries.putNextEntry(new java.util.zip.ZipEntry("index.html"));
            entries.write("<p>Site home</p>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        WebAppFixture.ok(WebAppFixture.upload("/r/static/upload/s1/" + id, "site.zip", zip.toByteArray()));
        // Unpacks the uploaded archive into the root folder, which puts index.html there.
        WebAppFixture.post("/r/static/unzip/" + id, "path", "site.zip", "current", "/");
        assertTrue(body("/r/static/load/" + id + "/index.html").contains("Site home"));
        // a last-bytes range longer than the file sends the whole file
        assertEquals("<p>Site home</p>", WebAppFixture.get("/r/static/load/" + id + "/index.html", "Range", "bytes=-100").body());
        WebAppFixture.post("/r/static/make_directory/" + id, "path", "/", "name", "pages");
        // Pastes index.html into the pages folder, where it is then served.
        WebAppFixture.post("/r/static/paste/" + id, "file", "index.html", "current", "pages");
        assertTrue(body("/r/static/load/" + id + "/pages/index.html").contains("Site home"));
        WebAppFixture.post("/r/static/remove/" + id, "path", "site.zip");
        assertTrue(!body("/r/static/change_directory/" + id + "/").contains("site.zip"));
        // The publish form must render before it is posted.
        body("/r/static/publish/" + id);
        // Publishing under url site-pages redirects to the book's view page and records a
        // publishing row that links that url to the book.
        HttpResponse<String> published = WebAppFixture.post("/r/static/publish/" + id, "is_public", "true", "url", "site-pages");
        assertEquals("/r/book/view/" + id, published.headers().firstValue("send_to").orElse(null), published.body());
        assertEquals(id, WebAppFixture.query("SELECT R_BOOK_ID FROM R_PUBLISHING WHERE R_LINK = ?", "site-pages"));
        // Removing all files leaves a listing that no longer names the pages folder.
        assertTrue(!WebAppFixture.post("/r/static/remove_all_files/" + id).body().contains("pages"));
    }

    @Test
    void documentsAreListedForTheAdminWhoTakesOwnership() throws Exception
    {
        String id = WebAppFixture.createBook(DocumentType.BOOK, "Listed document");
        // The admin document list answers only while this preference is on.
        WebAppFixture.post("/r/console/run", "command", "set-preference -name SUPPORT_DOCUMENT_LIST_FOR_ADMIN -value true");
        assertTrue(body("/r/document_list").contains("Listed document"));
        assertTrue(WebAppFixture.post("/r/document_list/sort", "sort_mode", "desc", "sort_column", "TITLE").body().contains("Listed document"));
        String other = writer("writer4");
        login("writer4", "writer-secret-2");
        // The writer's new book id is cut from the send_to view path. The query returns that id
        // only if the row exists, and null otherwise.
        String theirs = WebAppFixture.query("SELECT R_ID FROM R_BOOK WHERE R_ID = ?", WebAppFixture.post("/r/book/create/",
                "book[title]", "Their book", "book[locale]", "en").headers().firstValue("send_to").orElse("").replace("/r/book/view/", ""));
        login(WebAppFixture.USERID, WebAppFixture.PASSWORD);
        // Before taking ownership, the admin cannot update the writer's book.
        assertEquals(401, WebAppFixture.get("/r/book/update/" + theirs).statusCode());
        WebAppFixture.post("/r/document_list/setOwnership/" + theirs);
        // After setOwnership the admin may update it. The writer's row id serves as the failure
        // message.
        assertEquals(200, WebAppFixture.get("/r/book/update/" + theirs).statusCode(), other);
    }

    @Test
    void userStylesAreCheckedRenamedSortedAndRemoved() throws Exception
    {
        WebAppFixture.post("/r/user_style_type/create", "key", "aside", "name", "Aside", "type", "normal");
        WebAppFixture.post("/r/user_style_type/create", "key", "tip", "name", "Tip", "type", "normal");
        String aside = WebAppFixture.query("SELECT R_ID FROM R_USER_STYLE_TYPE WHERE R_NAME = ?", "Aside");
        String tip = WebAppFixture.query("SELECT R_ID FROM R_USER_STYLE_TYPE WHERE R_NAME = ?", "Tip");
        // A key already in use is answered with an X-JSON header. A free key gets no such header.
        assertTrue(WebAppFixture.get("/r/user_style_type/validateKey/aside/normal").headers().firstValue("X-JSON").isPresent());
        assertTrue(WebAppFixture.get("/r/user_style_type/validateKey/fresh/normal").headers().firstValue("X-JSON").isEmpty());
        assertTrue(WebAppFixture.post("/r/user_style_type/changeName/" + aside, "name", "Side note").body().contains("Side note"));
        // The ids are posted in their new order, tip first, so tip gets R_SORT 1.
        WebAppFixture.postBody("/r/user_style_type/sort", "application/x-www-form-urlencoded",
                ("id=" + tip + "&id=" + aside).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String sort = "SELECT CAST(R_SORT AS CHAR(10)) FROM R_USER_STYLE_TYPE WHERE R_ID = ?";
        assertEquals("1", WebAppFixture.query(sort, tip).trim());
        WebAppFixture.post("/r/user_style_type/remove/" + tip);
        // After removal the row is gone, so the query returns null.
        assertEquals(null, WebAppFixture.query(sort, tip));
    }

    @Test
    void theBuildPanelRemembersItsTypesAndTheViewerItsTheme() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Built book", "text");
        // Remembers the chosen build types, pdf and epub.
        WebAppFixture.postBody("/r/document_build_controller/memorize/" + ids[0], "application/x-www-form-urlencoded",
                "type=pdf&type=epub".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // An empty second post must leave the remembered types in place, as the check below shows.
        WebAppFixture.postBody("/r/document_build_controller/memorize/" + ids[0], "application/x-www-form-urlencoded", new byte[0]);
        assertTrue(WebAppFixture.query("SELECT R_CONFIG FROM R_BOOK WHERE R_ID = ?", ids[0]).contains("pdf,epub"));
        assertTrue(WebAppFixture.post("/r/build_all/gets", "book", ids[0]).body().contains("Built book"));
        // The viewer's theme is stored on the book, where R_WEB_THEME_ID reads it back.
        WebAppFixture.post("/r/build_all/touchWebViewer/" + ids[0], "web_theme", "theme1", "web_viewer_layout", "layout1");
        assertEquals("theme1", WebAppFixture.query("SELECT R_WEB_THEME_ID FROM R_BOOK WHERE R_ID = ?", ids[0]));
        // This route redirects to the book's viewer. The Location header is read because redirects
        // are not followed.
        assertTrue(WebAppFixture.get("/r/document/alwaysPresent/" + ids[0]).headers().firstValue("Location").orElse("").endsWith("/r/viewer/book/" + ids[0]));
        // Viewing a chapter redirects to a location that carries the chapter's id.
        assertTrue(WebAppFixture.get("/r/document/view/" + ids[1]).headers().firstValue("Location").orElse("").contains(ids[1]));
    }

    @Test
    void tagsOfOlderBooksBecomeLabels() throws Exception
    {
        String id = WebAppFixture.createBook(DocumentType.BOOK, "Tagged book");
        RequestContext.runWithContext(() -> {
            com.zensario.book.domain.Book book = com.zensario.model.ModelDao.findById(com.zensario.book.domain.Book.class, id);
            // Sets TAGS directly on the book, bypassing the routes, to give it tags in the older
            // form.
            book.setAttribute("TAGS", "manual, guide");
            book.save();
        });
        // Converts every book's tags into labels. "manual, guide" yields a label named "guide", so
        // the space after the comma is dropped.
        WebAppFixture.post("/r/book/setLabels");
        String label = WebAppFixture.query("SELECT R_ID FROM R_LABEL WHERE R_NAME = ?", "guide");
        // The label map links the label to the tagged book.
        assertEquals(id, WebAppFixture.query("SELECT R_TARGET_ID FROM R_LABEL_MAP WHERE R_LABEL_ID = ?", label));
    }

    @Test
    void aWriterWhoIsNoOwnerGetsNoBreadcrumbAndUploadsNoStaticFile() throws Exception
    {
        String[] ids = BookTestData.bookWithText("Private crumbs", "text");
        String site = WebAppFixture.createBook(DocumentType.STATIC, "Private site");
        // uploader1 is a writer with no access to either document.
        writer("uploader1");
        try
        {
            login("uploader1", "writer-secret-2");
            // A writer with no access to the book gets no breadcrumb and may not upload into the
            // site.
            assertEquals(401, WebAppFixture.get("/r/breadcrumb/get/" + ids[1]).statusCode());
            assertEquals(401, WebAppFixture.upload("/r/static/upload/s3/" + site, "taken.html",
                    "<p>Taken</p>".getBytes(java.nio.charset.StandardCharsets.UTF_8)).statusCode());
        }
        finally
        {
            // Signs the fixture user back in before the listing below, which needs the owner.
            login(WebAppFixture.USERID, WebAppFixture.PASSWORD);
        }
        // The refused upload left no file in the site's root folder.
        assertTrue(!body("/r/static/change_directory/" + site + "/").contains("taken.html"));
    }
}
