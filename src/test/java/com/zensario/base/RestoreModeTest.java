/*
 * Sets up an installed home with a restore marker file before the start, then checks over HTTP
 * that every path answers with the restore form.
 */
package com.zensario.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A "restore" file in the app home of an installed program (its database and backup folders set):
 * every request gets the restore handler's answer.
 */
class RestoreModeTest
{
    @BeforeAll
    static void start() throws Exception
    {
        File home = WebAppFixture.home();
        // Setting DB_DIR and BACKUP_DIR under the home makes the program count as installed; the
        // empty restore file then switches it to restore mode when it starts.
        Files.writeString(new File(home, "preference.properties").toPath(),
                "DB_DIR=" + new File(home, "data/db").getAbsolutePath() + "\nBACKUP_DIR=" + new File(home, "data/backup").getAbsolutePath() + "\n");
        new File(home, "restore").createNewFile();
        WebAppFixture.start();
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    @Test
    void everyRequestGetsTheRestorePage() throws Exception
    {
        // A page, a listing route and an install check all get the restore form with status 200.
        for (String path : new String[] {"/", "/r/book/list", "/r/check_dir"})
        {
            HttpResponse<String> response = WebAppFixture.get(path);
            assertEquals(200, response.statusCode(), path);
            assertTrue(response.body().contains("restore_form"), path);
        }
    }
}
