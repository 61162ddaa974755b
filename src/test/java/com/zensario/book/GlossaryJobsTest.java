/*
 * Drives the glossary, term, abbreviation, search keyword and phrase pages of a running web
 * application over HTTP. Each test walks one feature from creation through update to removal. A
 * single application serves every test, so each test creates rows under names no other test uses.
 * The fixture's get and post send the requests, and ok checks each response and hands back its
 * body for text assertions. Row ids come from direct database queries by name and go into later
 * request paths.
 */
package com.zensario.book;

import static com.zensario.WebAppFixture.ok;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;


import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Glossaries, terms, abbreviations, search keywords and phrases, behind the licence, as their
 * pages' forms and scripts call them.
 */
class GlossaryJobsTest
{
    /**
     * Runs once for the whole class, so all tests share one application and any rows that earlier
     * tests left behind.
     */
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
     * Posted forms return no id, so each test learns what it created by looking the row up by
     * name. The test fails, with the table and name as its message, when no row matches. Names are
     * kept distinct across tests so each lookup finds one row.
     */
    private static String id(String table, String name) throws Exception
    {
        String id = WebAppFixture.query("SELECT R_ID FROM " + table + " WHERE R_NAME = ?", name);
        assertNotNull(id, table + " " + name);
        return id;
    }

    @Test
    void aGlossaryHoldsTermsInGroupsWithAccess() throws Exception
    {
        // Fetching the empty create form first checks that it renders before the form is posted.
        ok(WebAppFixture.get("/r/glossary/create"));
        ok(WebAppFixture.post("/r/glossary/create", "glossary[name]", "Biology", "glossary[description]", "life"));
        assertTrue(ok(WebAppFixture.get("/r/glossary")).contains("glossary"));
        assertTrue(ok(WebAppFixture.get("/r/glossary/get_glossaries")).contains("Biology"));
        String glossary = id("R_GLOSSARY", "Biology");

        // The group is made first because the entry form names it by id in term_entry[group].
        ok(WebAppFixture.post("/r/term_group/create", "group[name]", "Cells", "group[description]", "small"));
        String group = id("R_TERM_GROUP", "Cells");
        ok(WebAppFixture.get("/r/term_entry/create"));
        ok(WebAppFixture.post("/r/term_entry/create", "term_entry[name]", "Mitochondrion", "term_entry[locale]", "en",
                "term_entry[description]", "power plant", "term_entry[group]", group));
        String entry = id("R_TERM_ENTRY", "Mitochondrion");
        // An entry row points at its term. Entry ids go to the entry update and remove paths,
        // while term ids go to get, add_translation, glossary membership and term removal.
        String term = WebAppFixture.query("SELECT R_TERM_ID FROM R_TERM_ENTRY WHERE R_ID = ?", entry);
        assertTrue(ok(WebAppFixture.get("/r/glossary/get_all_terms")).contains("Cells"));
        assertTrue(ok(WebAppFixture.get("/r/term_entry/get/" + term)).contains("Mitochondrion"));
        // The later membership and removal checks look for the new name Mitochondria, so they also
        // prove this update was saved.
        ok(WebAppFixture.post("/r/term_entry/update/" + entry, "term_entry[name]", "Mitochondria", "term_entry[locale]", "en",
                "term_entry[description]", "power plants", "term_entry[group]", group));
        ok(WebAppFixture.get("/r/term_entry/add_translation/" + term));
        // This second entry exists only to be removed, showing that removing one entry drops it
        // from the full term list.
        ok(WebAppFixture.post("/r/term_entry/create", "term_entry[name]", "Ribosome", "term_entry[locale]", "en",
                "term_entry[description]", "protein maker", "term_entry[group]", group));
        assertTrue(ok(WebAppFixture.get("/r/glossary/get_all_terms")).contains("Ribosome"));
        ok(WebAppFixture.post("/r/term_entry/remove/" + id("R_TERM_ENTRY", "Ribosome")));
        assertFalse(ok(WebAppFixture.get("/r/glossary/get_all_terms")).contains("Ribosome"));

        // The membership path takes the glossary id, then the term id. Adding the term and then
        // removing it must first show it in that glossary's list and then hide it.
        ok(WebAppFixture.post("/r/glossary/add_term_to_glossary/" + glossary + "/" + term));
        assertTrue(ok(WebAppFixture.get("/r/glossary/get_terms_in_glossary/" + glossary)).contains("Mitochondria"));
        ok(WebAppFixture.post("/r/glossary/remove_term_from_glossary/" + glossary + "/" + term));
        assertFalse(ok(WebAppFixture.get("/r/glossary/get_terms_in_glossary/" + glossary)).contains("Mitochondria"));

        // The access pages are loaded and saved with no fields, and the test asks only for an ok
        // response.
        ok(WebAppFixture.get("/r/glossary_access/load/" + glossary));
        ok(WebAppFixture.post("/r/glossary_access/save/" + glossary));
        ok(WebAppFixture.get("/r/term_group_access/load/" + group));
        ok(WebAppFixture.post("/r/term_group_access/save/" + group));
        ok(WebAppFixture.post("/r/term_group/update/" + group, "group[name]", "Organelles", "group[description]", "parts"));

        // Removing by term id, not entry id, must drop the term from the full list as well.
        ok(WebAppFixture.post("/r/term/remove/" + term));
        assertFalse(ok(WebAppFixture.get("/r/glossary/get_all_terms")).contains("Mitochondria"));
        ok(WebAppFixture.post("/r/term_group/remove/" + group));
        // The glossary is renamed before removal, so the final check looks for Zoology, a name
        // only this update could have set.
        ok(WebAppFixture.post("/r/glossary/update/" + glossary, "glossary[name]", "Zoology", "glossary[description]", "animals"));
        ok(WebAppFixture.post("/r/glossary/remove/" + glossary));
        assertFalse(ok(WebAppFixture.get("/r/glossary/get_glossaries")).contains("Zoology"));
    }

    @Test
    void theGroupFormsHaveASaveButton() throws Exception
    {
        // Both the create form and the edit form of a group must carry an element with id
        // button_save.
        assertTrue(ok(WebAppFixture.get("/r/term_group/create")).contains("id=\"button_save\""));
        ok(WebAppFixture.post("/r/term_group/create", "group[name]", "Tissues", "group[description]", "layers"));
        assertTrue(ok(WebAppFixture.get("/r/term_group/update/" + id("R_TERM_GROUP", "Tissues"))).contains("id=\"button_save\""));
    }

    @Test
    void anAbbreviationListsItsTerms() throws Exception
    {
        ok(WebAppFixture.post("/r/abbreviation/create", "abbreviation[name]", "Units", "abbreviation[description]", "SI"));
        // The abbreviation is read back from R_GLOSSARY, so its name Units must differ from every
        // glossary name used here.
        String abbreviation = id("R_GLOSSARY", "Units");
        ok(WebAppFixture.post("/r/abbreviation_term/create", "term[name]", "kg", "term[description]", "kilogram"));
        // The term is found by its description anywhere in the R_JSON text rather than by R_NAME.
        String term = WebAppFixture.query("SELECT R_ID FROM R_TERM WHERE R_JSON LIKE ?", "%kilogram%");
        assertNotNull(term);
        ok(WebAppFixture.post("/r/abbreviation/add_term_to_abbreviation/" + abbreviation + "/" + term));
        ok(WebAppFixture.get("/r/abbreviation/change/" + abbreviation));
        assertTrue(ok(WebAppFixture.get("/r/abbreviation")).contains("kg"));
        ok(WebAppFixture.post("/r/abbreviation_term/update/" + term, "term[name]", "km", "term[description]", "kilometre"));
        ok(WebAppFixture.post("/r/abbreviation/remove_term_from_abbreviation/" + abbreviation + "/" + term));
        ok(WebAppFixture.post("/r/abbreviation_term/remove/" + term));
        // The abbreviation is renamed before removal, so the final absence check is against
        // Metric.
        ok(WebAppFixture.post("/r/abbreviation/update/" + abbreviation, "abbreviation[name]", "Metric", "abbreviation[description]", "SI"));
        ok(WebAppFixture.post("/r/abbreviation/remove/" + abbreviation));
        assertFalse(ok(WebAppFixture.get("/r/abbreviation")).contains("Metric"));
    }

    @Test
    void searchKeywordsAreGroupedAndAssigned() throws Exception
    {
        ok(WebAppFixture.post("/r/keyword_group/create", "keyword_group[name]", "Animals", "keyword_group[locale]", "en",
                "keyword_group[description]", "zoo", "keyword_group[target]", "ALL"));
        String group = id("R_KEYWORD_GROUP", "Animals");
        ok(WebAppFixture.post("/r/keyword/create", "keyword[name]", "cat", "keyword[description]", "pet",
                "keyword[alternative_keyword]", "kitten"));
        String keyword = id("R_KEYWORD", "cat");
        // The assign path takes the group id, then the keyword id, and the group's change page
        // must then list the keyword id.
        ok(WebAppFixture.post("/r/keyword/assign/" + group + "/" + keyword));
        assertTrue(ok(WebAppFixture.get("/r/keyword/change/" + group)).contains(keyword));
        ok(WebAppFixture.get("/r/keyword"));
        // the alternative-keyword index that debug shows is built by the first search of a document
        BookTestData.bookWithText("Zoo", "A kitten sleeps.");
        // The response is not checked with ok. The search is made only so that the index exists,
        // and kitten, the alternative posted above, can then show in debug.
        WebAppFixture.get("/r/library_search/all?keyword=kitten");
        assertTrue(ok(WebAppFixture.get("/r/keyword/debug")).contains("kitten"));
        ok(WebAppFixture.post("/r/keyword/update/" + keyword, "keyword[name]", "cats", "keyword[description]", "pets",
                "keyword[alternative_keyword]", "kittens"));
        // The keyword is unassigned before it is removed. The group is renamed to Beasts before
        // its removal, so the final check looks for that name.
        ok(WebAppFixture.post("/r/keyword/unassign/" + group + "/" + keyword));
        ok(WebAppFixture.post("/r/keyword/remove/" + keyword));
        ok(WebAppFixture.post("/r/keyword_group/update/" + group, "keyword_group[name]", "Beasts", "keyword_group[locale]", "en",
                "keyword_group[description]", "zoo", "keyword_group[target]", "ALL"));
        ok(WebAppFixture.post("/r/keyword_group/remove/" + group));
        assertFalse(ok(WebAppFixture.get("/r/keyword")).contains("Beasts"));
    }

    @Test
    void anAlternativeWithCapitalsLeavesTheIndexWhenItsKeywordChanges() throws Exception
    {
        // The alternative is given with a capital S, while the book text and the search use
        // seaotter in lower case.
        ok(WebAppFixture.post("/r/keyword/create", "keyword[name]", "otter", "keyword[description]", "river",
                "keyword[alternative_keyword]", "Seaotter"));
        String keyword = id("R_KEYWORD", "otter");
        BookTestData.bookWithText("River", "A seaotter swims.");
        WebAppFixture.get("/r/library_search/all?keyword=seaotter");
        // The quotes keep the check from matching otters or Seaotter, so it passes only while the
        // keyword otter itself is in the index.
        assertTrue(ok(WebAppFixture.get("/r/keyword/debug")).contains("\"otter\""));
        ok(WebAppFixture.post("/r/keyword/update/" + keyword, "keyword[name]", "otters", "keyword[description]", "river",
                "keyword[alternative_keyword]", "Riverotter"));
        // Renaming the keyword must take its old name out of the index.
        assertFalse(ok(WebAppFixture.get("/r/keyword/debug")).contains("\"otter\""));
        ok(WebAppFixture.post("/r/keyword/remove/" + keyword));
        assertFalse(ok(WebAppFixture.get("/r/keyword/debug")).contains("\"otters\""));
    }

    @Test
    void phrasesAreListedAndEdited() throws Exception
    {
        ok(WebAppFixture.get("/r/phrase/create"));
        ok(WebAppFixture.post("/r/phrase/create", "phrase[name]", "Greeting", "phrase[locale]", "en", "phrase[content]", "Hello"));
        String phrase = id("R_PHRASE", "Greeting");
        assertTrue(ok(WebAppFixture.get("/r/phrase")).contains("Greeting"));
        ok(WebAppFixture.get("/r/phrase/update/" + phrase));
        // The rename to Farewell is the name the final absence check looks for.
        ok(WebAppFixture.post("/r/phrase/update/" + phrase, "phrase[name]", "Farewell", "phrase[locale]", "en", "phrase[content]", "Bye"));
        ok(WebAppFixture.post("/r/phrase/remove/" + phrase));
        assertFalse(ok(WebAppFixture.get("/r/phrase")).contains("Farewell"));
    }

    @Test
    void aTermIsShownAndAChosenGlossaryListsItsTerms() throws Exception
    {
        ok(WebAppFixture.post("/r/glossary/create", "glossary[name]", "Anatomy", "glossary[description]", "body"));
        String glossary = id("R_GLOSSARY", "Anatomy");
        ok(WebAppFixture.post("/r/term_entry/create", "term_entry[name]", "Heart", "term_entry[locale]", "en",
                "term_entry[description]", "a pump"));
        String term = WebAppFixture.query("SELECT R_TERM_ID FROM R_TERM_ENTRY WHERE R_ID = ?", id("R_TERM_ENTRY", "Heart"));
        ok(WebAppFixture.post("/r/glossary/add_term_to_glossary/" + glossary + "/" + term));
        // The term's page must tag its markup with data-term-id equal to the term id and show the
        // description. The body serves as the failure message.
        String shown = ok(WebAppFixture.get("/r/term_entry/load/" + term));
        assertTrue(shown.contains("data-term-id=\"" + term + "\"") && shown.contains("a pump"), shown);
        // choosing a glossary lists its terms and leaves no term selected
        String panel = ok(WebAppFixture.get("/r/glossary/change_glossary/" + glossary));
        assertTrue(panel.contains("terms_in_glossary") && panel.contains("Heart"), panel);
        assertFalse(panel.contains("term_panel"), panel);
    }
}
