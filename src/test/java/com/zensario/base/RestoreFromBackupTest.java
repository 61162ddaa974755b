package com.zensario.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.base.tool.sql.DataSourceConnectionSource;
import com.zensario.base.tool.sql.DbHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Behind the licence: a base backup of the running program, then a restart in restore mode with the
 * database moved aside (lost) and the restore page's start, which reads the backup back into a new
 * database.
 */
class RestoreFromBackupTest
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
    void aBaseBackupIsRestoredAfterARestartInRestoreMode() throws Exception
    {
        WebAppFixture.post("/r/user/create", "user[userid]", "keeper1", "user[name]", "Keeper",
                "user[email]", "keeper1@localhost", "role_type", "1", "password[password]", "Keeper-pass-1");
        String sql = "SELECT R_ID FROM R_USER WHERE R_USERID = ?";
        String id = WebAppFixture.query(sql, "keeper1");
        WebAppFixture.ok(WebAppFixture.get("/r/backup/base_backup"));

        WebAppFixture.stop();
        File database = new File(WebAppFixture.home(), "data/db/database");
        // a restart ends the JVM, and the database with it, and loads the program's classes anew; here they
        // stay loaded, so the database is shut down (the program's stop deregistered Derby's driver) before it
        // is moved aside, and the data source that the stopped Tomcat closed is dropped, as a new class load does
        DriverManager.registerDriver(new org.apache.derby.jdbc.AutoloadedDriver());
        // Derby answers a shut down database with an exception
        assertEquals("08006", assertThrows(SQLException.class,
                () -> DriverManager.getConnection("jdbc:derby:" + database.getAbsolutePath() + ";shutdown=true")).getSQLState());
        assertTrue(database.renameTo(new File(database.getParentFile(), "database_old")));
        Field provider = DbHelper.class.getDeclaredField("provider");
        provider.setAccessible(true);
        Field dataSource = DataSourceConnectionSource.class.getDeclaredField("dataSource");
        dataSource.setAccessible(true);
        dataSource.set(provider.get(null), null);
        File restore = new File(WebAppFixture.home(), "restore");
        assertTrue(restore.createNewFile());
        WebAppFixture.start();

        assertTrue(WebAppFixture.get("/").body().contains("restore_form"));
        // while the restore runs, every page answers that it is in progress
        java.util.concurrent.CompletableFuture<String> started = java.util.concurrent.CompletableFuture.supplyAsync(() -> {
            try
            {
                return WebAppFixture.post("/r/start").body();
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
        });
        boolean suspended = false;
        while (!suspended && !started.isDone())
        {
            suspended = WebAppFixture.get("/").body().contains("Restore is progressing");
        }
        assertTrue(suspended);
        assertEquals("ok", started.get());
        assertFalse(restore.exists());
        assertEquals(id, WebAppFixture.query(sql, "keeper1"));
    }
}
