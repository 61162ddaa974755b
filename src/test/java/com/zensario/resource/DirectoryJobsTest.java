/*
 * Starts the web app behind the licence with the book, visual and drive loaders, drives the
 * directory pages over HTTP and reads the R_PROJECT table to check each step. A single directory
 * is created, renamed and removed, and its id is found by its name.
 */
package com.zensario.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zensario.WebAppFixture;
import com.zensario.book.BookApplicationLoader;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Resource directories, behind the licence: made by kind, renamed and removed. */
class DirectoryJobsTest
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

    @Test
    void aDirectoryIsMadeForItsKindRenamedAndRemoved() throws Exception
    {
        // The send_to header names the page the browser goes to next: creating an image directory
        // sends it to the image explorer.
        assertEquals("/r/image_explorer", WebAppFixture.post("/r/directory/create/image", "directory[name]", "Pictures")
                .headers().firstValue("send_to").orElse(""));
        String id = WebAppFixture.query("SELECT R_ID FROM R_PROJECT WHERE R_NAME = ?", "Pictures");
        // The kind in the create path sets the stored type: image gives IMAGE_DIRECTORY.
        assertEquals("IMAGE_DIRECTORY", WebAppFixture.query("SELECT R_TYPE FROM R_PROJECT WHERE R_ID = ?", id));

        WebAppFixture.post("/r/directory/update/" + id, "directory[name]", "Photos", "directory[description]", "all");
        // The update keeps the id and changes the name, so a lookup by the new name finds a row.
        assertNotNull(WebAppFixture.query("SELECT R_ID FROM R_PROJECT WHERE R_NAME = ?", "Photos"));
        WebAppFixture.post("/r/directory/remove/" + id);
        // query gives null when no row matches, which is how the removal shows.
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_PROJECT WHERE R_ID = ?", id));
    }
}
