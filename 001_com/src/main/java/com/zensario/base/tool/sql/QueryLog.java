/*
 * Collects query records per request into a shared list of batches and renders them as a JSON
 * array. A request's first log call creates its batch and stores it in both the request context
 * and the shared list, so later calls in that request append to the same batch. Calls made outside
 * an active request are dropped.
 */
package com.zensario.base.tool.sql;

import com.zensario.base.RequestContext;
import com.zensario.json.JsonArray;
import com.zensario.model.executor.AbstractQuery;
import com.zensario.model.executor.SqlBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QueryLog {

    /**
     * The field is volatile so other threads see the list that clear swaps in, and the
     * synchronized wrapper guards concurrent adds from separate requests.
     */
    private static volatile List<QueryLogBatch> entries = Collections.synchronizedList(new ArrayList<>());

    static void log(final String name) {
        log(name, null, (String) null);
    }

    static void log(final String name, final String query) {
        log(name, query, (String) null);
    }

    static void log(final String name, final AbstractQuery query) {
        // Only the query's table is recorded as the query text, with no parameters.
        log(name, query.getTable(), null);
    }

    static void log(final String name, final SqlBuilder builder) {
        final List<?> params = builder.getParameters();
        // Parameters are stored as List.toString text, for example [1, abc], or null when the
        // builder has none.
        log(name, builder.getSql(), params == null ? null : params.toString());
    }

    private static void log(final String name, final String query, final String parameters) {
        // Do not record requests without context.
        if (!RequestContext.isActive()) {
            return;
        }
        // Append an entry to only one log per request.
        QueryLogBatch batch = RequestContext.getModel(QueryLogBatch.class);
        if (batch == null) {
            batch = new QueryLogBatch();

            entries.add(batch);
            RequestContext.putModel(QueryLogBatch.class, batch);
        }
        batch.add(name, query, parameters);
    }

    public static void clear() {
        // Create a new reference to prevent conflicts with ongoing requests.
        entries = Collections.synchronizedList(new ArrayList<>());
    }

    public static JsonArray toJson() {
        final JsonArray json = new JsonArray();

        // Iterates over a copy so requests adding batches meanwhile do not disturb the loop.
        for (final QueryLogBatch entry : new ArrayList<>(entries)) {
            json.add(entry.toJson());
        }

        return json;
    }
}
