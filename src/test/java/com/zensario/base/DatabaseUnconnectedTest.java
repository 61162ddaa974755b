package com.zensario.base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zensario.WebAppFixture;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A licence file stands in the home, so the start connects the database; the database folder is a
 * plain file, so Derby can't make the database: every request gets the database handler's answer.
 * The licence file is not a valid licence; it only makes the start try the database.
 */
class DatabaseUnconnectedTest
{
    @BeforeAll
    static void start() throws Exception
    {
        File home = WebAppFixture.home();
        Files.writeString(new File(home, "made-up.license").toPath(), "not a licence");
        File notAFolder = new File(home, "database-file");
        Files.writeString(notAFolder.toPath(), "");
        Files.writeString(new File(home, "preference.properties").toPath(), "DB_DIR=" + notAFolder.getAbsolutePath() + "\n");
        WebAppFixture.start();
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    @Test
    void everyRequestGetsTheDatabaseHandlersAnswer() throws Exception
    {
        assertEquals(500, WebAppFixture.get("/").statusCode());
        assertEquals(500, WebAppFixture.get("/r/check_dir").statusCode());
    }
}
