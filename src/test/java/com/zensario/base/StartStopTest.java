/*
 * Captures every java.util.logging record during one start, one request and one stop, then
 * requires that none is SEVERE and that each worker logged its end.
 */
package com.zensario.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The webapp starts and stops in Tomcat without an error in its log, and its workers end on stop. */
class StartStopTest
{
    @Test
    void startsAndStopsCleanly() throws Exception
    {
        // The list is copy-on-write because publish can be called from the program's own threads,
        // not just the test thread.
        List<LogRecord> records = new CopyOnWriteArrayList<>();
        Handler handler = new Handler()
        {
            @Override
            public void publish(LogRecord record)
            {
                records.add(record);
            }

            @Override
            public void flush()
            {
            }

            @Override
            public void close()
            {
            }
        };
        // A handler on the root logger sees the records of every logger that passes them up to
        // root.
        Logger.getLogger("").addHandler(handler);

        WebAppFixture.start();
        assertEquals(200, WebAppFixture.get("/").statusCode());
        WebAppFixture.stop();

        // Levels are compared by intValue, so SEVERE and anything above it counts; the logger
        // names and messages are shown on failure.
        List<String> severe = records.stream().filter(r -> r.getLevel().intValue() >= Level.SEVERE.intValue())
                .map(r -> r.getLoggerName() + ": " + r.getMessage()).collect(Collectors.toList());
        assertTrue(severe.isEmpty(), severe.toString());
        List<String> messages = records.stream().map(LogRecord::getMessage).collect(Collectors.toList());
        // These are matched as exact, unformatted messages, so any change to the logged wording
        // breaks the test.
        for (String ended : new String[] {"Scheduler terminated", "Event terminated", "TransactionLog terminated",
                "BackgroundThread terminated", "Application shutdown completed"})
        {
            assertTrue(messages.contains(ended), ended);
        }
    }
}
