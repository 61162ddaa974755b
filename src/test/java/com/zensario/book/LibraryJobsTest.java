/*
 * Drives the library pages over HTTP against a web application that the fixture starts once,
 * behind the licence, with the book, visual and drive loaders, and stops after all tests. Each
 * test builds its records through posts and reads their ids back, either from the "send_to"
 * response header or by SQL on the library tables. Every step therefore depends on the ones before
 * it having succeeded. The item helper turns a library item's name into its id and fails the test
 * when no row has that name.
 */
package com.zensario.book;

import static com.zensario.WebAppFixture.ok;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Libraries, behind the licence: a library with menus, groups and items pointing at a book and a
 * glossary, its download page, its glossary and the documents it searches.
 */
class LibraryJobsTest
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

    /**
     * Looks an item up by its exact name and fails with that name as the message when the query
     * finds nothing, so the tests give every item a distinct name.
     */
    private static String item(String name) throws Exception
    {
        String id = WebAppFixture.query("SELECT R_ID FROM R_LIBRARY_ITEM WHERE R_NAME = ?", name);
        assertNotNull(id, name);
        return id;
    }

    @Test
    void aLibraryShowsItsMenusItemsGlossaryAndDocuments() throws Exception
    {
        String book = BookTestData.bookWithText("Looking Glass", "The queen plays chess.")[0];
        ok(WebAppFixture.get("/r/library"));
        ok(WebAppFixture.get("/r/library/create"));
        HttpResponse<String> created = WebAppFixture.post("/r/library/create", "library[name]", "Shelf",
                "library[description]", "books", "library[locale]", "en");
        ok(created);
        // The create response names the new library's view page in "send_to"; stripping the view
        // prefix leaves the bare id, and a missing header leaves an empty string.
        String library = created.headers().firstValue("send_to").orElse("").replace("/r/library/view/", "");
        assertTrue(ok(WebAppFixture.get("/r/library/view/" + library)).contains("Shelf"));

        ok(WebAppFixture.post("/r/library/add_document_for_search/" + library + "/" + book + "/true"));
        // The book was registered for the library's search on the line before, so the search
        // document list must name it.
        assertTrue(ok(WebAppFixture.get("/r/library/get_documents_for_search/" + library)).contains("Looking Glass"));

        ok(WebAppFixture.post("/r/library_item/create_menu/" + library, "library_item[name]", "Reading",
                "library_item[type]", "MENU_DOCUMENT", "library_item[document]", book));
        String menu = item("Reading");
        ok(WebAppFixture.get("/r/library_item/load/" + menu));
        ok(WebAppFixture.post("/r/library_item/add_column/" + menu));
        // The column is found by its type and its parent menu, because add_column sends no name
        // that could be searched for.
        String column = WebAppFixture.query("SELECT R_ID FROM R_LIBRARY_ITEM WHERE R_TYPE = 'COLUMN' AND R_PARENT_ID = ?", menu);
        ok(WebAppFixture.post("/r/library_item/create_group/" + column, "library_item[name]", "Novels"));
        String group = item("Novels");
        ok(WebAppFixture.post("/r/library_item/create_item/" + group, "library_item[name]", "Chess", "library_item[type]", "DOCUMENT",
                "library_item[document]", book));
        ok(WebAppFixture.get("/r/library_items/load/" + column));
        // Items can also be created in bulk under a column from a JSON array of name and document
        // pairs; this array holds only Queens.
        ok(WebAppFixture.postBody("/r/library_items/create/" + column, "application/json; charset=UTF-8",
                ("[{\"name\": \"Queens\", \"document\": \"" + book + "\"}]").getBytes(StandardCharsets.UTF_8)));
        // Sort gets the group's id and the child ids in their new order, Queens before Chess;
        // Queens was created under the column, so the parent check below shows that sorting also
        // moves it into the group.
        ok(WebAppFixture.postBody("/r/library_item/sort", "application/json; charset=UTF-8", ("{\"id\": \"" + group
                + "\", \"values\": [\"" + item("Queens") + "\", \"" + item("Chess") + "\"]}").getBytes(StandardCharsets.UTF_8)));
        assertEquals(group, WebAppFixture.query("SELECT R_PARENT_ID FROM R_LIBRARY_ITEM WHERE R_NAME = ?", "Queens"));
        ok(WebAppFixture.post("/r/library_item/update/" + item("Chess"), "library_item[name]", "Chess problems",
                "library_item[document]", book));
        // Called only for its assertion: the update must have renamed the row to "Chess problems".
        item("Chess problems");
        assertTrue(ok(WebAppFixture.get("/r/library/view/" + library + "/" + menu)).contains("Reading"));
        ok(WebAppFixture.post("/r/library_item/remove/" + item("Queens")));
        ok(WebAppFixture.post("/r/library_item/create_menu/" + library, "library_item[name]", "Browsing", "library_item[type]", "MENU"));
        // Moves the column from the Reading menu to the Browsing menu; the next line checks that
        // the column's parent id is now Browsing's id.
        ok(WebAppFixture.post("/r/library_item/move_column/" + column + "/" + item("Browsing")));
        assertEquals(item("Browsing"), WebAppFixture.query("SELECT R_PARENT_ID FROM R_LIBRARY_ITEM WHERE R_ID = ?", column));

        ok(WebAppFixture.post("/r/glossary/create", "glossary[name]", "Chess terms", "glossary[description]", "moves"));
        String glossary = WebAppFixture.query("SELECT R_ID FROM R_GLOSSARY WHERE R_NAME = ?", "Chess terms");
        ok(WebAppFixture.post("/r/library_item/create_menu/" + library, "library_item[name]", "Terms",
                "library_item[type]", "MENU_GLOSSARY", "library_item[glossary]", glossary));
        // The Terms menu ties the glossary to the library, so the library glossary page for that
        // library and glossary pair loads.
        ok(WebAppFixture.get("/r/library_glossary/get/" + library + "/" + glossary));

        assertTrue(ok(WebAppFixture.get("/r/library_download/" + library)).contains("Shelf"));
        ok(WebAppFixture.post("/r/library/update/" + library, "library[name]", "Big shelf", "library[description]", "books",
                "library[locale]", "en"));
        ok(WebAppFixture.post("/r/library/remove/" + library));
        // The list is searched for the updated name, so the check covers the library under the
        // name it had last.
        assertFalse(ok(WebAppFixture.get("/r/library")).contains("Big shelf"));
    }

    @Test
    void aLibraryIsRemovedByAPostAndNotByAGet() throws Exception
    {
        HttpResponse<String> created = WebAppFixture.post("/r/library/create", "library[name]", "Kept shelf",
                "library[description]", "books", "library[locale]", "en");
        String library = created.headers().firstValue("send_to").orElse("").replace("/r/library/view/", "");
        String name = "SELECT R_NAME FROM R_LIBRARY WHERE R_ID = ?";
        // A GET to remove is answered with 400 and the row keeps its name; only the POST below
        // deletes it, after which the query returns null.
        assertEquals(400, WebAppFixture.get("/r/library/remove/" + library).statusCode());
        assertEquals("Kept shelf", WebAppFixture.query(name, library));
        ok(WebAppFixture.post("/r/library/remove/" + library));
        assertEquals(null, WebAppFixture.query(name, library));
    }
}
