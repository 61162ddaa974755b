package com.zensario.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

    static HttpResponse<String> postJson(String path, String json) throws Exception
    {
        return WebAppFixture.postBody(path, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static String jsonId(String json)
    {
        Matcher id = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]+)\"").matcher(json);
        assertTrue(id.find(), json);
        return id.group(1);
    }

    /** A channel of the given kind (work, qna, forum), made as the channel form posts it. */
    static String channel(String kind, String name) throws Exception
    {
        HttpResponse<String> created = WebAppFixture.post("/r/channel/create_" + kind, "channel[name]", name,
                "channel[locale]", "en", "channel[description]", "about " + name);
        String sendTo = created.headers().firstValue("send_to").orElse("");
        assertTrue(sendTo.startsWith("/r/channel/view/"), created.statusCode() + " " + created.body());
        return sendTo.substring("/r/channel/view/".length());
    }

    @Test
    void aTaskIsCreatedInAWorkChannelAnsweredAndRemoved() throws Exception
    {
        String channel = channel("work", "Release");
        assertTrue(WebAppFixture.get("/r/channel/list").body().contains("Release"));
        assertTrue(WebAppFixture.get("/r/channel/view/" + channel).body().contains("Release"));

        String task = jsonId(postJson("/r/task/create", "{\"type\": \"TASK\", \"channel\": \"" + channel
                + "\", \"title\": \"Write the index\", \"description\": \"all terms\"}").body());
        assertTrue(WebAppFixture.get("/r/task/get/" + task).body().contains("Write the index"));
        assertEquals(200, WebAppFixture.get("/r/task/view/" + task).statusCode());

        String answer = postJson("/r/answer/create/" + task, "{\"description\": \"done\"}").body();
        assertTrue(answer.contains("done"), answer);

        // neither a channel that holds tasks nor a task that holds answers is removed
        assertTrue(WebAppFixture.post("/r/channel/remove/" + channel).body().contains("error"));
        WebAppFixture.post("/r/task/remove/" + task);
        assertEquals(200, WebAppFixture.get("/r/task/get/" + task).statusCode());
        WebAppFixture.post("/r/answer/remove/" + jsonId(answer));
        WebAppFixture.post("/r/task/remove/" + task);
        assertEquals(404, WebAppFixture.get("/r/task/get/" + task).statusCode());
        WebAppFixture.post("/r/channel/remove/" + channel);
        assertTrue(!WebAppFixture.get("/r/channel/list").body().contains("Release"));
    }

    @Test
    void aChannelTakesOnlyItsOwnKindOfTask() throws Exception
    {
        String forum = channel("forum", "Users");
        HttpResponse<String> refused = postJson("/r/task/create", "{\"type\": \"TASK\", \"channel\": \"" + forum
                + "\", \"title\": \"t\", \"description\": \"d\"}");
        assertEquals(500, refused.statusCode());
        String post = jsonId(postJson("/r/task/create/" + forum, "{\"type\": \"POST\", \"title\": \"Hello all\", \"description\": \"hi\"}").body());
        assertTrue(WebAppFixture.get("/r/task/get/" + post).body().contains("Hello all"));
        assertEquals(200, WebAppFixture.get("/r/forum/most_recent/" + forum).statusCode());
    }

    @Test
    void categoriesFiltersAndPeerGroupsAreMade() throws Exception
    {
        WebAppFixture.post("/r/category/create", "category[name]", "Urgent");
        assertTrue(WebAppFixture.get("/r/category/list").body().contains("Urgent"));

        HttpResponse<String> filter = WebAppFixture.post("/r/filter/create", "filter[name]", "Mine");
        String sendTo = filter.headers().firstValue("send_to").orElse("");
        assertTrue(sendTo.startsWith("/r/filter/view/"), filter.body());
        assertTrue(WebAppFixture.get(sendTo).body().contains("Mine"));
        String filterId = sendTo.substring("/r/filter/view/".length());
        assertTrue(WebAppFixture.get("/r/filter_access/load/" + filterId).body().contains("access_control"));
        String category = WebAppFixture.query("SELECT R_ID FROM R_CATEGORY WHERE R_NAME = ?", "Urgent");
        assertTrue(WebAppFixture.get("/r/category_access/load/" + category).body().contains("access_control"));

        String group = postJson("/r/peer_group/create", "{\"name\": \"Reviewers\", \"description\": \"second eyes\"}").body();
        assertTrue(group.contains("Reviewers"), group);
        assertTrue(WebAppFixture.get("/r/peer_group/list").body().contains("Reviewers"));
    }

    @Test
    void aChannelKeepsAnOwnerAndATaskGetsADialog() throws Exception
    {
        String channel = channel("work", "Ops");
        assertTrue(WebAppFixture.get("/r/channel_access/load/" + channel).body().contains("access_control"));
        assertTrue(WebAppFixture.post("/r/channel_access/save/" + channel).body().contains("At least one owner must exist"));

        String task = jsonId(postJson("/r/task/create", "{\"type\": \"TASK\", \"channel\": \"" + channel
                + "\", \"title\": \"Deploy\", \"description\": \"now\"}").body());
        assertEquals(200, WebAppFixture.get("/r/dialog/create/" + task).statusCode());
        HttpResponse<String> sent = WebAppFixture.post("/r/dialog/create/" + task, "dialog[type]", "COLLABORATION_REQUEST",
                "dialog[description]", "hello", "user", WebAppFixture.USERID);
        assertEquals("/r/task/view/" + task, sent.headers().firstValue("send_to").orElse(""), sent.body());
        assertEquals(200, WebAppFixture.get("/r/rich_editor").statusCode());
    }
}
