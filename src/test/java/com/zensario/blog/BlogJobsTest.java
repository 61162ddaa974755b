package com.zensario.blog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.book.BookApplicationLoader;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A blog, behind the licence: its settings, categories and posts are made in the blog manager,
 * a post is published and the blog shows it.
 */
class BlogJobsTest
{
    private static String blog;

    @BeforeAll
    static void start() throws Exception
    {
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
        // a blog is made in its manager's form
        assertTrue(WebAppFixture.get("/r/blog_manager/create").body().contains("book[title]"));
        String sendTo = WebAppFixture.post("/r/blog_manager/create", "book[title]", "Diary", "book[locale]", "en")
                .headers().firstValue("send_to").orElse("");
        assertTrue(sendTo.startsWith("/r/book/view/"), sendTo);
        blog = sendTo.substring("/r/book/view/".length());
        assertEquals("BLOG", WebAppFixture.query("SELECT R_TYPE FROM R_BOOK WHERE R_ID = ?", blog));
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    @Test
    void aPostIsWrittenInACategoryPublishedAndShown() throws Exception
    {
        assertTrue(WebAppFixture.get("/r/blog_manager/update/" + blog).body().contains("book[title]"));
        WebAppFixture.post("/r/blog_manager/update/" + blog, "book[title]", "Field diary", "book[locale]", "en");

        String item = WebAppFixture.post("/r/blog_category/create/" + blog, "name", "Travel").body();
        Matcher category = Pattern.compile("data-id=\"([^\"]+)\"").matcher(item);
        assertTrue(category.find(), item);

        assertTrue(WebAppFixture.get("/r/post/create/" + blog).body().contains("chapter"));
        String sendTo = WebAppFixture.post("/r/post/create/" + blog, "chapter[title]", "Day one",
                "chapter[category]", category.group(1)).headers().firstValue("send_to").orElse("");
        assertEquals("/r/book/view/" + blog, sendTo);
        assertTrue(WebAppFixture.get("/r/post/list/" + blog).body().contains("Day one"));

        String post = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_TITLE = ?", "Day one");
        WebAppFixture.post("/r/post/publish/" + blog + "/" + post);
        String shown = WebAppFixture.get("/r/blog/" + blog).body();
        assertTrue(shown.contains("Day one") && shown.contains("Field diary"), shown);
        assertTrue(WebAppFixture.get("/r/blog/" + blog + "/category/Travel").body().contains("Day one"));
    }

    @Test
    void postsAreEditedSortedAndPaged() throws Exception
    {
        WebAppFixture.post("/r/post/create/" + blog, "chapter[title]", "Old post");
        String old = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_TITLE = ?", "Old post");
        assertTrue(WebAppFixture.get("/r/post/update/" + blog + "/" + old).body().contains("Old post"));
        WebAppFixture.post("/r/post/update/" + blog + "/" + old, "chapter[title]", "Older post");
        WebAppFixture.post("/r/post/create/" + blog, "chapter[title]", "Newer post");
        String older = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_TITLE = ?", "Older post");
        String newer = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_TITLE = ?", "Newer post");
        // the list's script posts the moved ids in their new order from the first position shown
        WebAppFixture.postBody("/r/post/sort/" + blog, "application/x-www-form-urlencoded",
                ("start=5&id=" + newer + "&id=" + older).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertEquals("5", WebAppFixture.query("SELECT TRIM(CHAR(R_SORT)) FROM R_CHAPTER WHERE R_ID = ?", newer));
        assertEquals("6", WebAppFixture.query("SELECT TRIM(CHAR(R_SORT)) FROM R_CHAPTER WHERE R_ID = ?", older));
        String page = WebAppFixture.get("/r/post/page/" + blog + "/1").body();
        assertTrue(page.contains("Older post") && page.contains("Newer post"), page);
    }

    @Test
    void aBlogIsPublishedUnderALinkThatServesIt() throws Exception
    {
        assertTrue(WebAppFixture.get("/r/blog_manager/publish/" + blog).body().contains("name=\"url\""));
        HttpResponse<String> published = WebAppFixture.post("/r/blog_manager/publish/" + blog, "is_public", "true", "url", "field-notes");
        assertEquals("/r/book/view/" + blog, published.headers().firstValue("send_to").orElse(""), published.body());
        assertEquals("/field-notes", WebAppFixture.get("/r/blog/" + blog).headers().firstValue("Location").orElse(""));
        String title = WebAppFixture.query("SELECT R_TITLE FROM R_BOOK WHERE R_ID = ?", blog);
        String shown = WebAppFixture.get("/field-notes").body();
        assertTrue(shown.contains(title), shown);
        WebAppFixture.post("/r/blog_manager/publish/" + blog, "is_public", "false");
        assertNull(WebAppFixture.query("SELECT R_LINK FROM R_PUBLISHING WHERE R_BOOK_ID = ?", blog));
    }

    @Test
    void categoriesAreRenamedMovedAndRemoved() throws Exception
    {
        WebAppFixture.post("/r/blog_category/create/" + blog, "name", "News");
        WebAppFixture.post("/r/blog_category/create/" + blog, "name", "Events");
        String news = WebAppFixture.query("SELECT R_ID FROM R_CATEGORY WHERE R_NAME = ?", "News");
        String events = WebAppFixture.query("SELECT R_ID FROM R_CATEGORY WHERE R_NAME = ?", "Events");
        WebAppFixture.post("/r/blog_category/update/" + blog + "/" + news, "name", "Headlines");
        assertEquals(news, WebAppFixture.query("SELECT R_ID FROM R_CATEGORY WHERE R_NAME = ?", "Headlines"));
        WebAppFixture.post("/r/blog_category/move/" + blog + "/before/" + events + "/" + news);
        int eventsSort = Integer.parseInt(WebAppFixture.query("SELECT TRIM(CHAR(R_SORT)) FROM R_CATEGORY WHERE R_ID = ?", events));
        assertTrue(eventsSort < Integer.parseInt(WebAppFixture.query("SELECT TRIM(CHAR(R_SORT)) FROM R_CATEGORY WHERE R_ID = ?", news)));
        WebAppFixture.post("/r/blog_category/remove/" + blog + "/" + events);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_CATEGORY WHERE R_ID = ?", events));
    }

    @Test
    void theChaptersOfAnOlderBlogBecomePostsThatKeepTheirDates() throws Exception
    {
        // an older blog held plain chapters with the date as subtitle
        WebAppFixture.post("/r/chapter/create/" + blog, "chapter[title]", "Old entry", "chapter[type]", "CHAPTER",
                "chapter[subtitle]", "2019-05-01");
        String entry = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_TITLE = ?", "Old entry");
        WebAppFixture.post("/r/blog_manager/upgrade/" + blog);
        assertTrue(WebAppFixture.query("SELECT R_TYPE FROM R_CHAPTER WHERE R_ID = ?", entry).endsWith("POST"));
        assertNull(WebAppFixture.query("SELECT R_SUBTITLE FROM R_CHAPTER WHERE R_ID = ?", entry));
        assertTrue(WebAppFixture.query("SELECT R_CONFIG FROM R_CHAPTER WHERE R_ID = ?", entry).contains("2019-05-01"));
        // then the order is turned around: the last chapter gets the lowest sort number
        String last = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_BOOK_ID = ? ORDER BY R_SORT DESC FETCH FIRST 1 ROWS ONLY", blog);
        WebAppFixture.post("/r/blog_manager/upgrade_sort/" + blog);
        assertEquals("1", WebAppFixture.query("SELECT TRIM(CHAR(R_SORT)) FROM R_CHAPTER WHERE R_ID = ?", last));
    }

    @Test
    void theBlogsPageLinksItsSettingsAndPosts() throws Exception
    {
        String page = WebAppFixture.get("/r/book/view/" + blog).body();
        assertTrue(page.contains("/r/blog_manager/update/" + blog) && page.contains("/r/post/list/" + blog), page);
    }
}
