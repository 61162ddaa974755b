/*
 * Exercises the shared-file and image endpoints over HTTP behind the licence, from upload through
 * listing, sorting, publishing, renaming and download to removal. Each step is checked both in the
 * HTTP answer and in the R_UPLOAD table. Both tests share one app, started once in start() and
 * stopped once in stop(), so rows left by one test are still there for the other. Listings are
 * checked by substring, so extra rows do not upset them. Image uploads are stored under the key in
 * their upload path, as the query for logo1 shows. A file's id is instead looked up by its name.
 */
package com.zensario.base.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Behind the licence: the shared files and images, uploaded as the pages' upload forms post them.
 */
class FilesJobsTest
{
    @BeforeAll
    static void start() throws Exception
    {
        WebAppFixture.beginBehindLicence();
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    @Test
    void aFileIsUploadedListedPublishedDownloadedAndRemoved() throws Exception
    {
        // The same bytes are uploaded twice, under keys p1 and p2, and are compared byte for byte
        // with the download later.
        byte[] content = "the minutes".getBytes(StandardCharsets.UTF_8);
        assertEquals(200, WebAppFixture.upload("/r/file/upload/p1", "minutes.txt", content).statusCode());
        // The row's id is not taken from the upload key here; it is fetched by file name and used
        // by every later call.
        String id = WebAppFixture.query("SELECT R_ID FROM R_UPLOAD WHERE R_NAME = ?", "minutes.txt");
        assertNotNull(id);
        assertTrue(WebAppFixture.get("/r/file/page/1").body().contains("minutes.txt"));
        // A freshly uploaded file is listed as not public, so its row offers the to_public link.
        assertTrue(WebAppFixture.get("/r/file/page/1").body().contains("<a href=\"#\" class=\"to_public\">"));
        // The progress for key p1 is read from the X-JSON header, which holds 100 once the upload
        // has finished.
        assertTrue(WebAppFixture.get("/r/file/monitor_progress/p1").headers().firstValue("X-JSON").orElse("").contains("100"));
        WebAppFixture.upload("/r/file/upload/p2", "agenda.txt", content);
        String ascending = WebAppFixture.post("/r/file/sort", "sort_mode", "asc", "sort_column", "NAME").body();
        // The indexOf >= 0 guard keeps a missing agenda.txt, whose index would be -1, from passing
        // the ordering check.
        assertTrue(ascending.indexOf("agenda.txt") >= 0 && ascending.indexOf("agenda.txt") < ascending.indexOf("minutes.txt"), ascending);
        String descending = WebAppFixture.post("/r/file/sort", "sort_mode", "desc", "sort_column", "NAME").body();
        assertTrue(descending.indexOf("agenda.txt") > descending.indexOf("minutes.txt"), descending);
        assertArrayEquals(content, WebAppFixture.download("/r/file/download/" + id).body());

        // Publishing answers with the row's opposite link, to_not_public, and sets R_IS_PUBLIC,
        // which the query returns as the text true.
        assertTrue(WebAppFixture.post("/r/file/to_public/" + id).body().contains("to_not_public"));
        assertEquals("true", WebAppFixture.query("SELECT R_IS_PUBLIC FROM R_UPLOAD WHERE R_ID = ?", id));
        WebAppFixture.post("/r/file/to_not_public/" + id);
        assertEquals("false", WebAppFixture.query("SELECT R_IS_PUBLIC FROM R_UPLOAD WHERE R_ID = ?", id));

        // /r/upload/get answers with the file's details by id, and with 404 for an id that does
        // not exist.
        assertTrue(WebAppFixture.get("/r/upload/get/" + id).body().contains("minutes.txt"));
        WebAppFixture.postBody("/r/upload/rename/" + id, "application/json", "{\"name\": \"notes.txt\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals("notes.txt", WebAppFixture.query("SELECT R_NAME FROM R_UPLOAD WHERE R_ID = ?", id));
        assertEquals(404, WebAppFixture.get("/r/upload/get/none").statusCode());

        // After removal the row is gone and a download of the same id answers 404.
        WebAppFixture.post("/r/file/remove/" + id);
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_UPLOAD WHERE R_ID = ?", id));
        assertEquals(404, WebAppFixture.download("/r/file/download/" + id).statusCode());
        // a file that is gone is refused quietly, not with a server error
        assertEquals(200, WebAppFixture.post("/r/file/remove/" + id).statusCode());
    }

    @Test
    void anImageIsUploadedShownAsAThumbnailAndRemoved() throws Exception
    {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 400 by 300 RGB image written as PNG; its width is the bound for the thumbnail check
        // below.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        assertEquals(200, WebAppFixture.upload("/r/image/upload/logo1", "logo.png", png.toByteArray()).statusCode());
        assertEquals("logo1", WebAppFixture.query("SELECT R_ID FROM R_UPLOAD WHERE R_ID = ?", "logo1"));
        assertTrue(WebAppFixture.get("/r/image/monitor_progress/logo1").headers().firstValue("X-JSON").orElse("").contains("100"));

        // The original is served unchanged from /r/image/get, while the thumbnail must decode as
        // an image no wider than the 400-pixel original.
        assertArrayEquals(png.toByteArray(), WebAppFixture.download("/r/image/get/logo1").body());
        BufferedImage thumbnail = ImageIO.read(new ByteArrayInputStream(WebAppFixture.download("/r/image/thumbnail/logo1").body()));
        assertNotNull(thumbnail);
        assertTrue(thumbnail.getWidth() <= 400);

        WebAppFixture.post("/r/image/remove/logo1");
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_UPLOAD WHERE R_ID = ?", "logo1"));
    }
}
