package com.zensario.blog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.book.BookApplicationLoader;
import com.zensario.book.domain.DocumentType;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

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
        blog = WebAppFixture.createBook(DocumentType.BLOG, "Diary");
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
}
