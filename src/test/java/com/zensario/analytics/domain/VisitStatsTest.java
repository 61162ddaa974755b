/*
 * Checks that VisitStats sums recorded visits into a total, day and hour buckets, per-document
 * counts and per-query counts, all read back through toJson. Each test builds visits with the
 * visit helper, records them into one stats object for a date range and a category, then reads the
 * JSON once. Some assertions match raw JSON text, so they depend on the field order the serializer
 * writes.
 */
package com.zensario.analytics.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.json.JsonObject;
import com.zensario.util.SimpleDate;

import java.sql.Timestamp;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/**
 * Visit counting, as /r/visit_statistics sums the visits the program records: per day (each day of
 * the range, the end included), per hour, per document and per search query.
 */
class VisitStatsTest
{
    /**
     * Builds a visit stamped at half past the given hour of the given day, in the default time
     * zone. GregorianCalendar counts months from zero, so month 2 is March, the month of the
     * 20260301 to 20260303 ranges used below.
     */
    private static Visit visit(String category, String subject, String query, int day, int hour)
    {
        Visit visit = new Visit();
        visit.setCategory(category);
        visit.setSubject(subject);
        visit.setQuery(query);
        visit.setCreateTime(new Timestamp(new GregorianCalendar(2026, 2, day, hour, 30).getTimeInMillis()));
        return visit;
    }

    @Test
    void oneBookCountsDaysHoursDocumentsAndQueries()
    {
        // Covers category B1 from the 1st to the 3rd of March, both ends included.
        VisitStats stats = new VisitStats("B1", new SimpleDate("20260301"), new SimpleDate("20260303"));
        stats.record(visit("B1", "C1", null, 1, 9));
        stats.record(visit("B1", "C1", null, 3, 9));
        stats.record(visit("B1", "C2", null, 3, 23));
        // Visits with Visit.QUERY_SUBJECT carry a query text: these two make queryCount 2 and the
        // "rabbit" entry 2, and are also counted as one document with the id "#q(...)".
        stats.record(visit("B1", Visit.QUERY_SUBJECT, "rabbit", 3, 10));
        stats.record(visit("B1", Visit.QUERY_SUBJECT, "rabbit", 5, 10));

        JsonObject json = stats.toJson();
        // The total counts all five visits, including the one on the 5th that falls outside the
        // range.
        assertEquals(5, json.getInt("count"));
        assertEquals(2, json.getInt("queryCount"));
        // 3 days of the range plus the 5th, outside it, with its own bucket
        assertEquals(4, json.getArray("dayUnits").getItems().size());
        // There are always 24 hour units; hour 9 holds the visits of the 1st and the 3rd, so its
        // value is 2.
        assertEquals(24, json.getArray("hourUnits").getItems().size());
        String text = json.toJson();
        // C1 was visited on the 1st and the 3rd, giving count 2.
        assertTrue(text.contains("{\"id\":\"C1\",\"count\":2}"), text);
        assertTrue(text.contains("{\"id\":\"#q(...)\",\"count\":2}"), text);
        assertTrue(text.contains("{\"query\":\"rabbit\",\"count\":2}"), text);
        assertTrue(text.contains("{\"id\":\"9\",\"label\":\"9\",\"value\":2}"), text);
    }

    @Test
    void allBooksCountDocumentsByBook()
    {
        // With category "all", documents are counted per book (the visit's category) instead of
        // per subject: B1 gets 2 from C1 and C2, and B2 gets 1.
        VisitStats stats = new VisitStats("all", new SimpleDate("20260301"), new SimpleDate("20260301"));
        stats.record(visit("B1", "C1", null, 1, 9));
        stats.record(visit("B1", "C2", null, 1, 9));
        stats.record(visit("B2", "C3", null, 1, 9));

        String text = stats.toJson().toJson();
        assertTrue(text.contains("{\"id\":\"B1\",\"count\":2}"), text);
        assertTrue(text.contains("{\"id\":\"B2\",\"count\":1}"), text);
    }
}
