/*
 * Drives the task and forum screens of a web application over HTTP: channels and the tasks, posts,
 * questions and tickets in them, answers, attached files and drawings, categories, filters, peer
 * groups, access lists and the events sent to members. One server is started before all tests and
 * stopped after them, so every test shares its database, and rows made by one test stay for the
 * others. Each test looks rows up by a name no other test uses in the same table. The helpers make
 * channels through the channel form, post JSON bodies the way the task scripts do, and read new
 * ids from the "id" field or the send_to header. Results are checked in response bodies, status
 * codes, send_to headers and direct SQL queries through the fixture.
 */
package com.zensario.task;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.book.BookApplicationLoader;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tasks and forums, behind the licence: channels, tasks in them, answers, categories, filters and
 * peer groups, posted as the task scripts post them (forms, or a JSON body).
 */
class TaskJobsTest
{
    /**
     * Runs once before any test, so all tests share the same running application and signed-in
     * session.
     */
    @BeforeAll
    static void start() throws Exception
    {
        // Starts the application behind the licence with the book, visual and drive loaders. The
        // tests below need the task, visual-editor and file routes these loaders bring.
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
    }

    /**
     * Runs once after every test has finished, whether the tests passed or failed.
     */
    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    /**
     * Posts a JSON text as the request body, as the task scripts do, and returns the raw response
     * without checking its status.
     */
    static HttpResponse<String> postJson(String path, String json) throws Exception
    {
        // The body is encoded as UTF-8 to match the charset named in the content type, so
        // non-ASCII text reaches the server unchanged.
        return WebAppFixture.postBody(path, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns the value of the first "id" field found in a JSON text, and fails the test if there
     * is none.
     */
    static String jsonId(String json)
    {
        // Only a quoted value matches. From {"id": "7f3a", "title": "x"} the group is 7f3a. A
        // numeric id such as "id": 7 does not match, and neither does an empty "".
        Matcher id = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]+)\"").matcher(json);
        // Gives the whole JSON as the failure message, so a refusal or error body shows in the
        // report.
        assertTrue(id.find(), json);
        return id.group(1);
    }

    /** A channel of the given kind (work, qna, forum), made as the channel form posts it. */
    static String channel(String kind, String name) throws Exception
    {
        // The kind is used as the end of the create route, so the kind must be one the server
        // routes: work, qna or forum in these tests.
        HttpResponse<String> created = WebAppFixture.post("/r/channel/create_" + kind, "channel[name]", name,
                "channel[locale]", "en", "channel[description]", "about " + name);
        // A missing header becomes "", which fails the check below instead of throwing.
        String sendTo = created.headers().firstValue("send_to").orElse("");
        // Puts the status and body in the message, so a failed create shows the server's reason.
        assertTrue(sendTo.startsWith("/r/channel/view/"), created.statusCode() + " " + created.body());
        // The id is whatever follows the view path. For a send_to of "/r/channel/view/42" this
        // returns "42".
        return sendTo.substring("/r/channel/view/".length());
    }

    @Test
    void aTaskIsCreatedInAWorkChannelAnsweredAndRemoved() throws Exception
    {
        // A work channel takes tasks of type TASK, with the channel named in the JSON body.
        String channel = channel("work", "Release");
        assertTrue(WebAppFixture.get("/r/channel/list").body().contains("Release"));
        assertTrue(WebAppFixture.get("/r/channel/view/" + channel).body().contains("Release"));

        // Here the channel is given in the body. Other tests give it in the path instead
        // (/r/task/create/{channel}).
        String task = jsonId(postJson("/r/task/create", "{\"type\": \"TASK\", \"channel\": \"" + channel
                + "\", \"title\": \"Write the index\", \"description\": \"all terms\"}").body());
        assertTrue(WebAppFixture.get("/r/task/get/" + task).body().contains("Write the index"));
        assertEquals(200, WebAppFixture.get("/r/task/view/" + task).statusCode());

        // The answer response is kept whole: its id is read from it later, when the answer is
        // removed.
        String answer = postJson("/r/answer/create/" + task, "{\"description\": \"done\"}").body();
        assertTrue(answer.contains("done"), answer);

        // neither a channel that holds tasks nor a task that holds answers is removed
        assertTrue(WebAppFixture.post("/r/channel/remove/" + channel).body().contains("error"));
        // Removing a task that still holds an answer has no effect, so the task is still found
        // afterwards.
        WebAppFixture.post("/r/task/remove/" + task);
        assertEquals(200, WebAppFixture.get("/r/task/get/" + task).statusCode());
        // Answers must go first: only after this is the task removable, and only after the task is
        // gone can the channel be removed.
        WebAppFixture.post("/r/answer/remove/" + jsonId(answer));
        WebAppFixture.post("/r/task/remove/" + task);
        assertEquals(404, WebAppFixture.get("/r/task/get/" + task).statusCode());
        WebAppFixture.post("/r/channel/remove/" + channel);
        // The name is checked as absent from the list, and the view must answer 404, so the
        // channel row is gone and not just hidden.
        assertTrue(!WebAppFixture.get("/r/channel/list").body().contains("Release"));
        assertEquals(404, WebAppFixture.get("/r/channel/view/" + channel).statusCode());
    }

    @Test
    void aChannelTakesOnlyItsOwnKindOfTask() throws Exception
    {
        // A forum channel is used to check that a work-style TASK is refused there.
        String forum = channel("forum", "Users");
        HttpResponse<String> refused = postJson("/r/task/create", "{\"type\": \"TASK\", \"channel\": \"" + forum
                + "\", \"title\": \"t\", \"description\": \"d\"}");
        // The refusal shows as status 500 and not as an error body, so the test checks the status
        // code.
        assertEquals(500, refused.statusCode());
        // A POST-type entry in the same forum is taken. Here the channel comes from the path and
        // the type from the body.
        String post = jsonId(postJson("/r/task/create/" + forum, "{\"type\": \"POST\", \"title\": \"Hello all\", \"description\": \"hi\"}").body());
        assertTrue(WebAppFixture.get("/r/task/get/" + post).body().contains("Hello all"));
        // The forum's most-recent page must render once the forum holds a post.
        assertEquals(200, WebAppFixture.get("/r/forum/most_recent/" + forum).statusCode());
    }

    @Test
    void categoriesFiltersAndPeerGroupsAreMade() throws Exception
    {
        // Categories are made through the form; the create response gives no id, so the id is
        // later read from R_CATEGORY by name.
        WebAppFixture.post("/r/category/create", "category[name]", "Urgent");
        assertTrue(WebAppFixture.get("/r/category/list").body().contains("Urgent"));

        // A new filter is sent to its view page, and its id is taken from that send_to path.
        HttpResponse<String> filter = WebAppFixture.post("/r/filter/create", "filter[name]", "Mine");
        String sendTo = filter.headers().firstValue("send_to").orElse("");
        assertTrue(sendTo.startsWith("/r/filter/view/"), filter.body());
        assertTrue(WebAppFixture.get(sendTo).body().contains("Mine"));
        String filterId = sendTo.substring("/r/filter/view/".length());
        // Both access pages for the new filter and category must render the access_control form.
        assertTrue(WebAppFixture.get("/r/filter_access/load/" + filterId).body().contains("access_control"));
        // Looks the category id up by its unique name, since the create form gives no id back.
        String category = WebAppFixture.query("SELECT R_ID FROM R_CATEGORY WHERE R_NAME = ?", "Urgent");
        assertTrue(WebAppFixture.get("/r/category_access/load/" + category).body().contains("access_control"));

        // A peer group is made from JSON, and the response echoes the group's name.
        String group = postJson("/r/peer_group/create", "{\"name\": \"Reviewers\", \"description\": \"second eyes\"}").body();
        assertTrue(group.contains("Reviewers"), group);
        assertTrue(WebAppFixture.get("/r/peer_group/list").body().contains("Reviewers"));
    }

    @Test
    void aChannelKeepsAnOwnerAndATaskGetsADialog() throws Exception
    {
        String channel = channel("work", "Ops");
        // The access page of a new channel loads, with the creator as owner.
        assertTrue(WebAppFixture.get("/r/channel_access/load/" + channel).body().contains("access_control"));
        // Saving the access form with no fields would leave no owner, so the server answers with
        // this message and keeps the current owner.
        assertTrue(WebAppFixture.post("/r/channel_access/save/" + channel).body().contains("At least one owner must exist"));

        String task = jsonId(postJson("/r/task/create", "{\"type\": \"TASK\", \"channel\": \"" + channel
                + "\", \"title\": \"Deploy\", \"description\": \"now\"}").body());
        // The dialog form for a task is served by GET on the same route that the POST below uses.
        assertEquals(200, WebAppFixture.get("/r/dialog/create/" + task).statusCode());
        // COLLABORATION_REQUEST is sent to the configured test user, and a success sends the
        // browser back to the task's view.
        HttpResponse<String> sent = WebAppFixture.post("/r/dialog/create/" + task, "dialog[type]", "COLLABORATION_REQUEST",
                "dialog[description]", "hello", "user", WebAppFixture.USERID);
        assertEquals("/r/task/view/" + task, sent.headers().firstValue("send_to").orElse(""), sent.body());
        // The rich editor page, used when writing dialog text, must render.
        assertEquals(200, WebAppFixture.get("/r/rich_editor").statusCode());
    }

    @Test
    void aForumIsPublishedUnderALinkAndTheChannelListIsSorted() throws Exception
    {
        // Two channels of different kinds are made, so the name sort below can be checked across
        // kinds.
        String forum = channel("forum", "Zeta forum");
        channel("qna", "Alpha questions");
        // The publish form must carry an input named url.
        assertTrue(WebAppFixture.get("/r/channel/publish/" + forum).body().contains("name=\"url\""));
        // a public forum needs a link: the form comes back, the message next to the link, and nothing is published
        String blank = WebAppFixture.post("/r/channel/publish/" + forum, "is_public", "true", "url", "").body();
        // The message span must come right after the url input's self-closing tag and hold text
        // with no '<' or '.'. For example, '<input id="url" value="" /><span
        // class="invalid">Required</span>' matches.
        assertTrue(Pattern.compile("id=\"url\"[^>]*/><span class=\"invalid\">[^<.]+</span>").matcher(blank).find(), blank);
        // Nothing was written to R_PUBLISHING for the forum, so the blank link was refused in
        // full.
        assertNull(WebAppFixture.query("SELECT R_LINK FROM R_PUBLISHING WHERE R_BOOK_ID = ?", forum));
        // With a link given, publishing succeeds and sends the browser back to the channel view.
        HttpResponse<String> published = WebAppFixture.post("/r/channel/publish/" + forum, "is_public", "true", "url", "zeta-help");
        assertEquals("/r/channel/view/" + forum, published.headers().firstValue("send_to").orElse(""), published.body());
        // The link is stored for the forum in R_PUBLISHING under the R_BOOK_ID column.
        assertEquals("zeta-help", WebAppFixture.query("SELECT R_LINK FROM R_PUBLISHING WHERE R_BOOK_ID = ?", forum));
        assertTrue(WebAppFixture.get("/r/channel/view/" + forum).body().contains("zeta-help"));
        // Once published, the link is served at the site root as a readers' page that shows the
        // forum name.
        String readers = WebAppFixture.get("/zeta-help").body();
        assertTrue(readers.contains("Zeta forum"), readers);
        // Turning is_public off removes the link row, so the query below finds null.
        WebAppFixture.post("/r/channel/publish/" + forum, "is_public", "false");
        assertNull(WebAppFixture.query("SELECT R_LINK FROM R_PUBLISHING WHERE R_BOOK_ID = ?", forum));

        // In descending order by R_NAME, "Zeta forum" comes before "Alpha questions", since 'Z' >
        // 'A'.
        String descending = WebAppFixture.post("/r/channel/sort", "sort_mode", "desc", "sort_column", "R_NAME").body();
        assertTrue(descending.indexOf("Zeta forum") < descending.indexOf("Alpha questions"), descending);
        // The same sort ascending reverses them, which shows the sort_mode field is honoured.
        String ascending = WebAppFixture.post("/r/channel/sort", "sort_mode", "asc", "sort_column", "R_NAME").body();
        assertTrue(ascending.indexOf("Alpha questions") < ascending.indexOf("Zeta forum"), ascending);
    }

    @Test
    void aPublishedForumListReadByScriptIsTitledWithItsChannel() throws Exception
    {
        // The forum is published first, because the check below is about a published forum.
        String forum = channel("forum", "Kappa forum");
        WebAppFixture.post("/r/channel/publish/" + forum, "is_public", "true", "url", "kappa-help");
        // The X-Requested-With header marks the request as a script call, so the list is asked for
        // as a script would ask for it.
        String list = WebAppFixture.ok(WebAppFixture.get("/r/forum/most_recent/" + forum, "X-Requested-With", "XMLHttpRequest"));
        // The title element must hold the channel name, so a script-read list still carries its
        // channel's title.
        assertTrue(list.contains(">Kappa forum</title>"), list);
    }

    @Test
    void aTaskAndItsAnswersKeepAttachedFilesAndDrawings() throws Exception
    {
        String channel = channel("work", "Docs");
        String task = jsonId(postJson("/r/task/create", "{\"type\": \"TASK\", \"channel\": \"" + channel
                + "\", \"title\": \"Draw the flow\", \"description\": \"<img src=drawing-1>\"}").body());
        byte[] content = "the plan".getBytes(StandardCharsets.UTF_8);
        // The file is uploaded first and gets its own id; only then is it linked to the task by
        // that id.
        WebAppFixture.upload("/r/file/upload/t1", "plan.txt", content);
        // The upload route returns no id that the test reads, so the id is looked up by the unique
        // file name.
        String file = WebAppFixture.query("SELECT R_ID FROM R_UPLOAD WHERE R_NAME = ?", "plan.txt");
        WebAppFixture.post("/r/task/add_file/" + task + "/" + file);
        // The bytes that come back must equal the ones uploaded, which shows the link leads to the
        // stored content.
        assertArrayEquals(content, WebAppFixture.download("/r/task/download_file/" + task + "/" + file).body());
        WebAppFixture.post("/r/task/remove_file/" + task + "/" + file);
        // Once the file is unlinked, the download route answers 500 for that pair.
        assertEquals(500, WebAppFixture.get("/r/task/download_file/" + task + "/" + file).statusCode());
        // an answer is edited and keeps its own files
        String answer = jsonId(postJson("/r/answer/create/" + task, "{\"description\": \"first\"}").body());
        // Update replaces the answer's description, and get_description returns the new text.
        postJson("/r/answer/update/" + answer, "{\"description\": \"see the plan\"}");
        assertTrue(WebAppFixture.get("/r/answer/get_description/" + answer).body().contains("see the plan"));
        // The same upload is linked to the answer on its own, so answers keep files separately
        // from their task.
        WebAppFixture.post("/r/answer/add_file/" + answer + "/" + file);
        assertArrayEquals(content, WebAppFixture.download("/r/answer/download_file/" + answer + "/" + file).body());
        WebAppFixture.post("/r/answer/remove_file/" + answer + "/" + file);
        assertEquals(500, WebAppFixture.get("/r/answer/download_file/" + answer + "/" + file).statusCode());

        // a drawing made in the task's visual editor takes the place of its placeholder in the description
        String png = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
        // id names the placeholder to replace, editable names the task, t carries the image and d
        // the drawing data. The Java escapes yield the JSON string {"objects": ["arrow"]} for d.
        String saved = postJson("/r/task_visual/save", "{\"id\": \"drawing-1\", \"editable\": \"" + task + "\", \"t\": \""
                + png + "\", \"d\": \"{\\\"objects\\\": [\\\"arrow\\\"]}\"}").body();
        // The saved description now points at the drawing by a hex id where the placeholder was;
        // that id is read back here.
        Matcher image = Pattern.compile("src=([0-9a-f]+)").matcher(saved);
        assertTrue(image.find(), saved);
        // Fetching the drawing by the new id returns its saved data, which holds the arrow object.
        assertTrue(WebAppFixture.get("/r/task_visual/get/" + image.group(1)).body().contains("arrow"));
    }

    @Test
    void subcategoriesAreOrderedMovedAndOnlyAnEmptyCategoryIsRemoved() throws Exception
    {
        WebAppFixture.post("/r/category/create", "category[name]", "Projects");
        WebAppFixture.post("/r/category/create", "category[name]", "Archive");
        String projects = WebAppFixture.query("SELECT R_ID FROM R_CATEGORY WHERE R_NAME = ?", "Projects");
        String archive = WebAppFixture.query("SELECT R_ID FROM R_CATEGORY WHERE R_NAME = ?", "Archive");
        // The creator of a category is its owner, as get_role reports.
        assertTrue(WebAppFixture.get("/r/category/get_role/" + projects).body().contains("owner"));
        // Posting to create/{parent} makes the new category a child of Projects.
        WebAppFixture.post("/r/category/create/" + projects, "category[name]", "Alpha");
        WebAppFixture.post("/r/category/create/" + projects, "category[name]", "Beta");
        String alpha = WebAppFixture.query("SELECT R_ID FROM R_CATEGORY WHERE R_NAME = ?", "Alpha");
        String beta = WebAppFixture.query("SELECT R_ID FROM R_CATEGORY WHERE R_NAME = ?", "Beta");
        // The JSON array gives the new order of sibling ids: Beta first, then Alpha.
        postJson("/r/category/change_order", "[\"" + beta + "\", \"" + alpha + "\"]");
        String children = WebAppFixture.get("/r/category/list/" + projects).body();
        assertTrue(children.indexOf("Beta") < children.indexOf("Alpha"), children);
        // The route with none/DESK lists top-level categories, so Projects must be among them.
        assertTrue(WebAppFixture.get("/r/category/get/none/DESK").body().contains("Projects"));

        // Projects still has children, so its removal is refused with an error body.
        assertTrue(WebAppFixture.post("/r/category/remove/" + projects).body().contains("error"));
        WebAppFixture.post("/r/category/update/" + alpha, "category[name]", "Alpha two");
        // move/bottom/{category}/{target} puts Alpha under Archive. The query reads the parent
        // through the new name, so the rename must run first.
        WebAppFixture.post("/r/category/move/bottom/" + alpha + "/" + archive);
        assertEquals(archive, WebAppFixture.query("SELECT R_PARENT_ID FROM R_CATEGORY WHERE R_NAME = ?", "Alpha two"));

        // a task is filed under a category and taken out again
        String channel = channel("work", "Filing");
        String task = jsonId(postJson("/r/task/create", "{\"type\": \"TASK\", \"channel\": \"" + channel
                + "\", \"title\": \"File me\", \"description\": \"d\"}").body());
        // select/{target}/{category} adds a row in R_CATEGORY_MAP that files the task under Beta.
        WebAppFixture.post("/r/category/select/" + task + "/" + beta);
        assertEquals(beta, WebAppFixture.query("SELECT R_CATEGORY_ID FROM R_CATEGORY_MAP WHERE R_TARGET_ID = ?", task));
        WebAppFixture.post("/r/category/unselect/" + task + "/" + beta);
        // Unselect deletes that map row, so no category is left for the task.
        assertNull(WebAppFixture.query("SELECT R_CATEGORY_ID FROM R_CATEGORY_MAP WHERE R_TARGET_ID = ?", task));
        // Beta has no children and no filed task now, so its removal goes through.
        WebAppFixture.post("/r/category/remove/" + beta);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_CATEGORY WHERE R_ID = ?", beta));
    }

    @Test
    void anotherWritersCategoryIsLeftAsItStands() throws Exception
    {
        // The category is made by the main account, and its id is kept for the checks after the
        // other writer's calls.
        WebAppFixture.post("/r/category/create", "category[name]", "Kept");
        String category = WebAppFixture.query("SELECT R_ID FROM R_CATEGORY WHERE R_NAME = ?", "Kept");
        // Each call in the lambda is made through asNewWriter with a second account's credentials,
        // and each tries to change the first account's category.
        WebAppFixture.asNewWriter("writer1", "Writer-pass-1", () -> {
            WebAppFixture.post("/r/category/create", "category[name]", "Mine");
            String mine = WebAppFixture.query("SELECT R_ID FROM R_CATEGORY WHERE R_NAME = ?", "Mine");
            // These are, in order, attempts to add a child to the category, reorder it, move it
            // under the writer's own category, rename it and remove it.
            WebAppFixture.post("/r/category/create/" + category, "category[name]", "Planted");
            postJson("/r/category/change_order", "[\"" + category + "\"]");
            WebAppFixture.post("/r/category/move/bottom/" + category + "/" + mine);
            WebAppFixture.post("/r/category/update/" + category, "category[name]", "Taken");
            WebAppFixture.post("/r/category/remove/" + category);
        });
        // After all the attempts the category keeps its name, has no child, no parent and no sort
        // value.
        assertEquals("Kept", WebAppFixture.query("SELECT R_NAME FROM R_CATEGORY WHERE R_ID = ?", category));
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_CATEGORY WHERE R_PARENT_ID = ?", category));
        assertNull(WebAppFixture.query("SELECT R_PARENT_ID FROM R_CATEGORY WHERE R_ID = ?", category));
        assertNull(WebAppFixture.query("SELECT R_SORT FROM R_CATEGORY WHERE R_ID = ?", category));
    }

    /**
     * Creates a TASK in the given channel and returns its id. The title goes into the JSON as it
     * stands, so it must hold no quote or backslash.
     */
    static String task(String channel, String title) throws Exception
    {
        return jsonId(postJson("/r/task/create", "{\"type\": \"TASK\", \"channel\": \"" + channel
                + "\", \"title\": \"" + title + "\", \"description\": \"d\"}").body());
    }

    @Test
    void aFilterWithAChannelRuleListsOnlyThatChannelsTasks() throws Exception
    {
        // Two channels with one task each, so the filter can be seen to keep one and drop the
        // other.
        task(channel("work", "Kept"), "Kept task");
        task(channel("work", "Other"), "Other task");
        String kept = WebAppFixture.query("SELECT R_ID FROM R_CHANNEL WHERE R_NAME = ?", "Kept");
        // A filter made with the dashboard flag; its id is cut from the send_to view path.
        String filter = WebAppFixture.post("/r/filter/create", "filter[name]", "Only kept", "filter[dashboard]", "true")
                .headers().firstValue("send_to").orElse("").substring("/r/filter/view/".length());
        // A TASK_CHANNEL rule with value true limits the filter to tasks in the Kept channel.
        postJson("/r/filter/set_rule/" + filter, "{\"type\": \"TASK_CHANNEL\", \"id\": \"" + kept + "\", \"value\": true}");
        // The filter's own listing, page 1, shows the kept channel's task and leaves out the
        // other.
        String found = WebAppFixture.get("/r/task/filter/" + filter + "/1").body();
        assertTrue(found.contains("Kept task") && !found.contains("Other task"), found);

        // the task list follows the filter chosen, in the order chosen
        WebAppFixture.post("/r/filter/change/" + filter);
        String page = WebAppFixture.get("/r/task/page/1").body();
        assertTrue(page.contains("Kept task") && !page.contains("Other task"), page);
        // Switching back to all is needed, or the sort below would list only the kept channel's
        // task.
        WebAppFixture.post("/r/filter/change/all");
        // With R_TITLE descending, "Other task" comes before "Kept task", since 'O' > 'K'.
        String sorted = WebAppFixture.post("/r/task/sort", "sort_mode", "desc", "sort_column", "R_TITLE").body();
        assertTrue(sorted.indexOf("Other task") < sorted.indexOf("Kept task"), sorted);

        assertTrue(WebAppFixture.get("/r/filter/list").body().contains("Only kept"));
        // The update renames the filter; the name sort below must then list it under its new name.
        WebAppFixture.post("/r/filter/update/" + filter, "filter[name]", "Kept only", "filter[dashboard]", "true");
        assertTrue(WebAppFixture.post("/r/filter/sort", "sort_mode", "asc", "sort_column", "R_NAME").body().contains("Kept only"));
        WebAppFixture.post("/r/category/create", "category[name]", "Needed");
        String category = WebAppFixture.query("SELECT R_ID FROM R_CATEGORY WHERE R_NAME = ?", "Needed");
        // A TASK_CATEGORY rule for the category is added before it is toggled.
        postJson("/r/filter/set_rule/" + filter, "{\"type\": \"TASK_CATEGORY\", \"id\": \"" + category + "\", \"value\": true}");
        WebAppFixture.post("/r/filter/toggle_category/" + filter + "/" + category);
        // After the toggle, the filter's stored JSON marks the category as required.
        assertTrue(WebAppFixture.query("SELECT R_JSON FROM R_FILTER WHERE R_ID = ?", filter).contains("required"));
        // Removing the filter deletes its row, so the lookup finds null.
        WebAppFixture.post("/r/filter/remove/" + filter);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_FILTER WHERE R_ID = ?", filter));
    }

    @Test
    void aQuestionIsListedAsUnansweredUntilItIsAnswered() throws Exception
    {
        String qna = channel("qna", "Help desk");
        // A QA entry is made in a qna channel, with the channel given in the path.
        String question = jsonId(postJson("/r/task/create/" + qna, "{\"type\": \"QA\", \"title\": \"How to print?\", \"description\": \"q\"}").body());
        // Each forum page of the qna channel must answer 200; the page name is the failure
        // message, so a failing page is named.
        for (String page : new String[] {"most_recent", "unanswered", "ticket", "starred", "i_m_following", "create", "create_ticket"})
        {
            assertEquals(200, WebAppFixture.get("/r/forum/" + page + "/" + qna).statusCode(), page);
        }
        // The create_post form is checked on a forum channel, since posts belong to forums.
        assertEquals(200, WebAppFixture.get("/r/forum/create_post/" + channel("forum", "Lounge")).statusCode());
        // Before any answer, the question shows in the first page of the UNANSWERED list.
        assertTrue(WebAppFixture.get("/r/forum/list/" + qna + "/UNANSWERED/1").body().contains("How to print?"));
        postJson("/r/answer/create/" + question, "{\"description\": \"Use the menu\"}");
        // One answer is enough to take the question off the UNANSWERED list.
        assertFalse(WebAppFixture.get("/r/forum/list/" + qna + "/UNANSWERED/1").body().contains("How to print?"));
        // The forum's get route returns the question with its answers.
        assertTrue(WebAppFixture.get("/r/forum/get/" + question).body().contains("Use the menu"));
        // the forum page starts its script on the question, which reads it through get
        assertTrue(WebAppFixture.get("/r/forum/view/" + question).body().contains("'view', '" + question + "'"));
    }

    @Test
    void aPeerGroupLeaderAddsAppointsAndRemovesPeers() throws Exception
    {
        // peers are accounts, as a reader makes one at sign-up
        WebAppFixture.post("/r/signup/create_account", "account[email]", "peer1@example.com", "account[name]", "Peer",
                "account[password]", "Peer-pass-1", "account[retype_password]", "Peer-pass-1");
        // The group id is read from the create response, and update then renames the group.
        String group = jsonId(postJson("/r/peer_group/create", "{\"name\": \"Editors\", \"description\": \"d\"}").body());
        postJson("/r/peer_group/update/" + group, "{\"name\": \"Copy editors\", \"description\": \"d\"}");
        assertTrue(WebAppFixture.get("/r/peer_group/get/" + group).body().contains("Copy editors"));
        // An email with no account is refused with unknown_account, and nothing is added.
        assertTrue(postJson("/r/peer_group/add_peer/" + group, "{\"email\": \"nobody@localhost\"}").body().contains("unknown_account"));
        // Adding a known account returns the id of its access-control row, which stands for the
        // membership below.
        String control = jsonId(postJson("/r/peer_group/add_peer/" + group, "{\"email\": \"peer1@example.com\"}").body());
        // Adding the same account a second time is refused with already_added.
        assertTrue(postJson("/r/peer_group/add_peer/" + group, "{\"email\": \"peer1@example.com\"}").body().contains("already_added"));
        // Appointing changes that row's R_TYPE between PEER_GROUP_LEADER and PEER_GROUP_MEMBER in
        // place.
        WebAppFixture.post("/r/peer_group/appoint_as_leader/" + control);
        assertEquals("PEER_GROUP_LEADER", WebAppFixture.query("SELECT R_TYPE FROM R_ACCESS_CONTROL WHERE R_ID = ?", control));
        WebAppFixture.post("/r/peer_group/appoint_as_member/" + control);
        assertEquals("PEER_GROUP_MEMBER", WebAppFixture.query("SELECT R_TYPE FROM R_ACCESS_CONTROL WHERE R_ID = ?", control));

        // a ticket is handed to the group and taken back
        String ticket = jsonId(postJson("/r/task/create/" + channel("qna", "Support"), "{\"type\": \"TICKET\", \"title\": \"Broken link\", \"description\": \"t\"}").body());
        // Handing the ticket to the group writes an access row with the ticket as subject and type
        // TICKET_PEER_GROUP.
        WebAppFixture.post("/r/task/select_peer_group/" + ticket + "/" + group);
        assertEquals("TICKET_PEER_GROUP", WebAppFixture.query("SELECT R_TYPE FROM R_ACCESS_CONTROL WHERE R_SUBJECT = ?", ticket));
        WebAppFixture.post("/r/task/unselect_peer_group/" + ticket + "/" + group);
        // The query names the type, so only the group link is checked and not other access rows of
        // the ticket.
        assertNull(WebAppFixture.query("SELECT R_TYPE FROM R_ACCESS_CONTROL WHERE R_SUBJECT = ? AND R_TYPE = 'TICKET_PEER_GROUP'", ticket));

        // Removing the peer deletes its access-control row; the group itself is removed after.
        WebAppFixture.post("/r/peer_group/remove_peer/" + control);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_ACCESS_CONTROL WHERE R_ID = ?", control));
        WebAppFixture.post("/r/peer_group/remove/" + group);
        assertFalse(WebAppFixture.get("/r/peer_group/list").body().contains("Copy editors"));
    }

    @Test
    void aChannelIsRenamedFiledAndATaskIsEditedAndMovedToAnotherChannel() throws Exception
    {
        String channel = channel("work", "Drafts");
        // The update form takes the same fields as create, and the new name shows in the view and
        // on page 1 of the list.
        WebAppFixture.post("/r/channel/update/" + channel, "channel[name]", "Drafts two", "channel[locale]", "en", "channel[description]", "d");
        assertTrue(WebAppFixture.get("/r/channel/view/" + channel).body().contains("Drafts two"));
        assertTrue(WebAppFixture.get("/r/channel/page/1").body().contains("Drafts two"));
        WebAppFixture.post("/r/category/create", "category[name]", "Shelf");
        String shelf = WebAppFixture.query("SELECT R_ID FROM R_CATEGORY WHERE R_NAME = ?", "Shelf");
        // The last path part chooses the action: true files the channel under the category, false
        // takes it out.
        WebAppFixture.post("/r/channel/set_category/" + channel + "/" + shelf + "/true");
        assertEquals(shelf, WebAppFixture.query("SELECT R_CATEGORY_ID FROM R_CATEGORY_MAP WHERE R_TARGET_ID = ?", channel));
        WebAppFixture.post("/r/channel/set_category/" + channel + "/" + shelf + "/false");
        assertNull(WebAppFixture.query("SELECT R_CATEGORY_ID FROM R_CATEGORY_MAP WHERE R_TARGET_ID = ?", channel));

        String task = task(channel, "Outline");
        // Update replaces the title and description, and get shows the new title.
        postJson("/r/task/update/" + task, "{\"title\": \"Full outline\", \"description\": \"all parts\"}");
        assertTrue(WebAppFixture.get("/r/task/get/" + task).body().contains("Full outline"));
        String other = channel("work", "Final");
        // Moving the task answers with a body naming the new channel, and R_CHANNEL_ID now holds
        // that channel.
        assertTrue(WebAppFixture.post("/r/task/change_channel/" + task + "/" + other).body().contains("Final"));
        assertEquals(other, WebAppFixture.query("SELECT R_CHANNEL_ID FROM R_TASK WHERE R_ID = ?", task));
        // The chosen mode is kept, so the next task page starts its script in board mode.
        WebAppFixture.post("/r/task/change_mode/board");
        assertTrue(WebAppFixture.get("/r/task").body().contains("new TaskManager('board')"));
        // tasks by chapter and the task form need the book-plus licence, which is not given here
        assertTrue(WebAppFixture.get("/r/task/create_task").body().contains("caution"));
        assertTrue(WebAppFixture.get("/r/task/list_by_chapter/none").body().contains("error"));
    }

    @Test
    void theAccessOfACategoryAFilterAndAChannelIsSavedAndItsMembersAreTold() throws Exception
    {
        // A user with role_type 1, made to stand as the collaborator in the access lists below.
        WebAppFixture.post("/r/user/create", "user[userid]", "helper1", "user[name]", "Helper", "user[email]", "helper1@example.com",
                "role_type", "1", "password[password]", "Helper-pass-1");
        // R_ID values of both users are looked up, since the access forms take those ids and not
        // userids.
        String admin = WebAppFixture.query("SELECT R_ID FROM R_USER WHERE R_USERID = ?", WebAppFixture.USERID);
        String helper = WebAppFixture.query("SELECT R_ID FROM R_USER WHERE R_USERID = ?", "helper1");
        WebAppFixture.post("/r/category/create", "category[name]", "Shared");
        String category = WebAppFixture.query("SELECT R_ID FROM R_CATEGORY WHERE R_NAME = ?", "Shared");
        String filter = WebAppFixture.post("/r/filter/create", "filter[name]", "Shared filter")
                .headers().firstValue("send_to").orElse("").substring("/r/filter/view/".length());
        String channel = channel("work", "Shared channel");
        // The same owner and collaborator are saved on a category, a filter and a channel. Each
        // save must answer with a send_to header.
        for (String access : new String[] {"/r/category_access/save/" + category, "/r/filter_access/save/" + filter, "/r/channel_access/save/" + channel})
        {
            HttpResponse<String> saved = WebAppFixture.post(access, "owner", admin, "collaborator", helper);
            assertTrue(saved.headers().firstValue("send_to").isPresent(), access + " " + saved.body());
        }
        // One COLLABORATOR row per save gives 3 for the helper. TRIM(CHAR(...)) turns the count
        // into text, so it can be compared as a string.
        assertEquals("3", WebAppFixture.query("SELECT TRIM(CHAR(COUNT(*))) FROM R_ACCESS_CONTROL WHERE R_TYPE = 'COLLABORATOR' AND R_ACCESSOR = ?", helper));

        // a task made in the channel is told to its other members once the queued events are written
        task(channel, "Shared work");
        // Events are written only when the monitor runs. The loop runs it up to 50 times, 100 ms
        // apart (about 5 seconds), until the helper's event is found.
        String event = null;
        for (int i = 0; i < 50 && event == null; i++)
        {
            Thread.sleep(100);
            WebAppFixture.post("/r/event_monitor/execute");
            event = WebAppFixture.query("SELECT R_TITLE FROM R_EVENT WHERE R_TYPE = 'TASK_CREATE' AND R_ACCESSOR = ?", helper);
        }
        assertTrue(event != null && event.contains("Shared work"), event);
        // The admin made the task, so no TASK_CREATE event is written for the admin.
        assertNull(WebAppFixture.query("SELECT R_TITLE FROM R_EVENT WHERE R_TYPE = 'TASK_CREATE' AND R_ACCESSOR = ?", admin));
    }

    @Test
    void anEditedAnswerIsToldToEveryMemberWithTheSameChanges() throws Exception
    {
        // Two users are made, so the check can compare what each of them is told.
        String[] members = new String[2];
        for (int i = 0; i < members.length; i++)
        {
            WebAppFixture.post("/r/user/create", "user[userid]", "member" + i, "user[name]", "Member", "user[email]", "member" + i + "@example.com",
                    "role_type", "1", "password[password]", "Member-pass-1");
            members[i] = WebAppFixture.query("SELECT R_ID FROM R_USER WHERE R_USERID = ?", "member" + i);
        }
        String admin = WebAppFixture.query("SELECT R_ID FROM R_USER WHERE R_USERID = ?", WebAppFixture.USERID);
        String channel = channel("work", "Edited answers");
        // The form body is built by hand, so the collaborator key appears twice with one id each.
        WebAppFixture.postBody("/r/channel_access/save/" + channel, "application/x-www-form-urlencoded; charset=UTF-8",
                ("owner=" + admin + "&collaborator=" + members[0] + "&collaborator=" + members[1]).getBytes(StandardCharsets.UTF_8));
        // The answer is made and then edited, so an ANSWER_UPDATE event with both texts is queued.
        String answer = jsonId(postJson("/r/answer/create/" + task(channel, "Wording"), "{\"description\": \"old words\"}").body());
        postJson("/r/answer/update/" + answer, "{\"description\": \"new words\"}");

        String[] told = new String[members.length];
        // The loop runs until both members have the event, or until 50 rounds of 100 ms have
        // passed.
        for (int i = 0; i < 50 && (told[0] == null || told[1] == null); i++)
        {
            Thread.sleep(100);
            WebAppFixture.post("/r/event_monitor/execute");
            for (int m = 0; m < members.length; m++)
            {
                // The query is run again in every round, so a member already told keeps a value
                // and the loop waits only for the other.
                told[m] = WebAppFixture.query("SELECT R_CONTENT FROM R_EVENT WHERE R_TYPE = 'ANSWER_UPDATE' AND R_ACCESSOR = ?", members[m]);
            }
        }
        // The event content holds both the old and the new words, not only the new text.
        assertTrue(told[0] != null && told[0].contains("new") && told[0].contains("old"), told[0]);
        // Both members get the same content for the one edit.
        assertEquals(told[0], told[1]);
    }

    @Test
    void onlyAWriterFilesATaskUnderACategory() throws Exception
    {
        // Counts the category map rows of a task as text, so the results compare with "1" and "0".
        String countMaps = "SELECT TRIM(CHAR(COUNT(*))) FROM R_CATEGORY_MAP WHERE R_TARGET_ID = ?";
        WebAppFixture.post("/r/category/create", "category[name]", "Guarded");
        String category = WebAppFixture.query("SELECT R_ID FROM R_CATEGORY WHERE R_NAME = ?", "Guarded");
        String task = task(channel("work", "Guarded tasks"), "Guarded work");
        // The admin files the task under the category first, so there is one map row before the
        // reader tries.
        WebAppFixture.post("/r/category/select/" + task + "/" + category);
        // A user with role_type 32, used as the reader who must not change the filing.
        WebAppFixture.post("/r/user/create", "user[userid]", "reader1", "user[name]", "Reader", "user[email]", "reader1@example.com",
                "role_type", "32", "password[password]", "Reader-pass-1");
        try
        {
            // Signs in as the reader; the next calls are made with the reader's session.
            WebAppFixture.ok(WebAppFixture.post("/r/signon/login", "userid", "reader1", "password", "Reader-pass-1"));
            WebAppFixture.post("/r/category/select/" + task + "/" + category);
            // The reader's select added no row, so the admin's single row is all that remains.
            assertEquals("1", WebAppFixture.query(countMaps, task));
            WebAppFixture.post("/r/category/unselect/" + task + "/" + category);
        }
        finally
        {
            // Signing in again as the test user in finally keeps the later tests under the admin
            // even if a check above fails.
            WebAppFixture.post("/r/signon/login", "userid", WebAppFixture.USERID, "password", WebAppFixture.PASSWORD);
        }
        // The reader's unselect had no effect, so the admin's map row is still there.
        assertEquals("1", WebAppFixture.query(countMaps, task));
        // The same unselect made by the admin does take the task out of the category.
        WebAppFixture.post("/r/category/unselect/" + task + "/" + category);
        assertEquals("0", WebAppFixture.query(countMaps, task));
    }
}
