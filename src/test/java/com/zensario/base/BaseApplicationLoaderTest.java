/*
 * Starts the program once behind the licence for the whole class, then checks the result three
 * ways: the tables through a direct JDBC connection, the route registry and the scheduler
 * singleton in the same JVM, and the pages over HTTP. All three tests share the one running
 * instance, which is stopped after the last.
 */
package com.zensario.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.base.controller.ControllerRegistry;
import com.zensario.base.controller.SignonController;
import com.zensario.base.tool.scheduler.Scheduler;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Behind the licence: BaseApplicationLoader.initialize() makes the base tables in Derby, registers
 * the base routes and starts its schedulers; the first user then logs in over HTTP.
 */
class BaseApplicationLoaderTest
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
    void initializeMakesTheBaseTables() throws Exception
    {
        // Opens the embedded Derby database under the fixture home directly, while the program
        // keeps running on it.
        File db = new File(WebAppFixture.home(), "data/db/database");
        try (Connection connection = DriverManager.getConnection("jdbc:derby:" + db.getAbsolutePath(), "DATABASE", "");
             ResultSet tables = connection.getMetaData().getTables(null, null, "R_%", null))
        {
            // Each name is followed by a space, so that the contains check on name plus space
            // matches a whole name, and not the start of a longer one.
            StringBuilder names = new StringBuilder();
            while (tables.next())
            {
                names.append(tables.getString("TABLE_NAME")).append(' ');
            }
            // Only these five tables are required; other tables that match the pattern are
            // ignored.
            for (String table : new String[] {"R_USER", "R_PASSWORD", "R_GROUP", "R_UPLOAD", "R_PREFERENCE"})
            {
                assertTrue(names.toString().contains(table + " "), table + " in " + names);
            }
        }
    }

    @Test
    void initializeRegistersTheBaseRoutesAndStartsItsSchedulers() throws Exception
    {
        // The registry turns a path into a controller instance, and the login path must resolve to
        // SignonController.
        assertEquals(SignonController.class, ControllerRegistry.createController("/r/signon/login").getClass());
        // A non-empty instance map shows that initialize started at least one scheduler.
        assertFalse(Scheduler.getInstance().getInstances().isEmpty());
    }

    @Test
    void theFirstUserIsLoggedInAndSeesTheProgram() throws Exception
    {
        // The root page no longer carries the wizard's confirm_eula marker, so install mode is
        // over.
        assertFalse(WebAppFixture.get("/").body().contains("confirm_eula"));
        assertEquals(200, WebAppFixture.get("/r/get_server_id").statusCode());
    }
}
