/*
 * Exercises the search pages: simple search indexing, the background index scheduler, the Lucene
 * index, library search polled by id, a channel's task search and the index preview. One book
 * whose chapter mentions a rabbit is created before all tests and shared by them. Tests do not
 * reset the indexes, so an index one test builds or removes can still be in that state when the
 * next one runs; tests that need an index build it first. Each check pairs a word that is in the
 * text with "zyzzyva", which is in none, so a page that lists everything fails.
 */
package com.zensario.book;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.base.tool.scheduler.Scheduler;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.search.SearchIndexScheduler;
import com.zensario.visual.VisualApplicationLoader;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Search, behind the licence, as the pages call it: a word written into a chapter is found, a word
 * that is nowhere is not.
 */
class SearchJobsTest
{
    /**
     * Ids of the shared book in the order bookWithText returns them: the book, its chapter and the
     * chapter's element.
     */
    private static String[] book;

    @BeforeAll
    static void start() throws Exception
    {
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
        book = BookTestData.bookWithText("Wonderland", "The white rabbit ran past Alice.");
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    /**
     * Pulls the first quoted string value of the named key out of a JSON body, failing with the
     * whole body when it is absent; for "uuid": "ab12" it returns ab12, and an empty or
     * quote-containing value does not match.
     */
    private static String field(String json, String name)
    {
        Matcher value = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]+)\"").matcher(json);
        assertTrue(value.find(), json);
        return value.group(1);
    }

    @Test
    void simpleSearchIndexesABookAndFindsItsWords() throws Exception
    {
        // The book must be indexed before searching, since the simple search reads that index.
        assertEquals(200, WebAppFixture.get("/r/simple_search/index/" + book[0]).statusCode());
        String found = WebAppFixture.get("/r/simple_search/search?keyword=rabbit").body();
        assertTrue(found.contains("Wonderland chapter"), found);
        // "rabbit ." (the space encoded as %20) must still find the chapter, so a stray period in
        // the keyword does not spoil the hit.
        String strayPeriod = WebAppFixture.get("/r/simple_search/search?keyword=rabbit%20.").body();
        assertTrue(strayPeriod.contains("Wonderland chapter"), strayPeriod);
        String missing = WebAppFixture.get("/r/simple_search/search?keyword=zyzzyva").body();
        assertFalse(missing.contains("Wonderland"), missing);
    }

    @Test
    void theSchedulerIndexesAWrittenWordForTheBooksContentSearch() throws Exception
    {
        // A second book whose content is not yet indexed, so the content search below finds
        // nothing until the scheduler's task has run.
        BookTestData.bookWithText("Glass", "A jabberwock burbled through the wood.");
        String path = "/r/book/search/1?search_in_content=true&keyword=";
        assertFalse(WebAppFixture.get(path + "jabberwock").body().contains("burbled"));
        // Takes the scheduler instance registered under the SearchIndexScheduler class name and
        // runs its task on this thread, so indexing is finished before the next search is sent
        // instead of waiting for its schedule.
        Scheduler.getInstance().getInstances().get(SearchIndexScheduler.class.getName()).getTask().run();
        String found = WebAppFixture.get(path + "jabberwock").body();
        assertTrue(found.contains("burbled"), found);
        assertFalse(WebAppFixture.get(path + "zyzzyva").body().contains("burbled"));
    }

    @Test
    void luceneIndexAndSearch() throws Exception
    {
        // The response body is the failure message, so a refused index build shows why.
        HttpResponse<String> created = WebAppFixture.get("/r/lucene_index/create/" + book[0]);
        assertEquals(200, created.statusCode(), created.body());
        String found = WebAppFixture.get("/r/search/list/1?query=rabbit").body();
        assertTrue(found.contains("Wonderland"), found);
        assertFalse(WebAppFixture.get("/r/search/list/1?query=zyzzyva").body().contains("Wonderland"));
        assertEquals(200, WebAppFixture.get("/r/lucene_index/update/" + book[0]).statusCode());
        assertTrue(WebAppFixture.get("/r/search/list/1?query=rabbit").body().contains("Wonderland"));
        // The removal's answer is not checked; the search after it must no longer list the book.
        WebAppFixture.get("/r/lucene_index/remove/" + book[0]);
        assertFalse(WebAppFixture.get("/r/search/list/1?query=rabbit").body().contains("Wonderland"));
    }

    @Test
    void aWriterWithoutRightsOnTheBookNeitherDropsNorRebuildsItsIndex() throws Exception
    {
        // The index is built as the administrator first, so the closing search shows that the
        // refused calls below left it in place.
        WebAppFixture.get("/r/lucene_index/create/" + book[0]);
        // Inside the block every index action, including simple indexing, is answered with 401.
        WebAppFixture.asNewWriter("indexer1", "Indexer-pass-1", () -> {
            for (String action : new String[] {"create", "update", "remove"})
            {
                assertEquals(401, WebAppFixture.get("/r/lucene_index/" + action + "/" + book[0]).statusCode(), action);
            }
            assertEquals(401, WebAppFixture.get("/r/simple_search/index/" + book[0]).statusCode());
        });
        assertTrue(WebAppFixture.get("/r/search/list/1?query=rabbit").body().contains("Wonderland"));
    }

    @Test
    void librarySearchRunsInTheBackgroundAndIsPolled() throws Exception
    {
        WebAppFixture.get("/r/simple_search/index/" + book[0]);
        // The search answers at once with a uuid; the loop then polls the result up to 100 times,
        // 100 ms apart (about ten seconds), until the body contains "true", and only then asserts
        // the book's title.
        String uuid = field(WebAppFixture.get("/r/library_search/all?keyword=rabbit").body(), "uuid");
        String status = "";
        for (int i = 0; i < 100 && !status.contains("true"); i++)
        {
            Thread.sleep(100);
            status = WebAppFixture.get("/r/library_search/" + uuid).body();
        }
        assertTrue(status.contains("Wonderland"), status);
    }

    @Test
    void searchTestIndexesTheTasksOfAChannel() throws Exception
    {
        HttpResponse<String> channel = WebAppFixture.post("/r/channel/create_work", "channel[name]", "Garden",
                "channel[locale]", "en", "channel[description]", "roses");
        // The channel's id is its view path in "send_to" with the view prefix stripped.
        String channelId = channel.headers().firstValue("send_to").orElse("").replace("/r/channel/view/", "");
        WebAppFixture.postBody("/r/task/create", "application/json; charset=UTF-8", ("{\"type\": \"TASK\", \"channel\": \""
                + channelId + "\", \"title\": \"Paint the roses\", \"description\": \"red paint\"}").getBytes(StandardCharsets.UTF_8));
        // The task created just before must be found by a word in its title.
        String found = WebAppFixture.get("/r/search_test/search/" + channelId + "?q=roses").body();
        assertTrue(found.contains("Paint the roses"), found);
        // The hit carries the literal label "Task by at time: " and the creator's name after a
        // comma.
        assertTrue(found.contains("Task by at time: ") && found.contains(", Admin"), found);
        // A word in no task yields a count of zero.
        assertTrue(WebAppFixture.get("/r/search_test/search/" + channelId + "?q=tulip").body().contains("\"count\":0"));
        assertTrue(WebAppFixture.get("/r/search_test/index_channel/" + channelId).body().contains("location"));
        // Clears the channel's search data; its answer is not checked.
        WebAppFixture.get("/r/search_test/clear/" + channelId);
    }

    @Test
    void indexPreviewAndOpenEditor() throws Exception
    {
        HttpResponse<String> preview = WebAppFixture.get("/r/index/preview/" + book[0]);
        assertEquals(200, preview.statusCode(), preview.body());
        assertTrue(preview.body().contains("index_preview"), preview.body());
        // The element id (book[2]) must redirect to the editor page of its chapter (book[1]).
        HttpResponse<String> open = WebAppFixture.get("/r/index/open_editor/" + book[2]);
        assertTrue(open.headers().firstValue("Location").orElse("").contains("/r/editor/edit/" + book[1]), open.toString());
    }
}
