/*
 * Holds the entries one request logs, in call order, and serializes them as a JSON object with a
 * units array.
 */
package com.zensario.base.tool.sql;

import com.zensario.json.JsonObject;
import com.zensario.model.Model;

import java.util.ArrayList;
import java.util.List;

class QueryLogBatch extends Model {

    private static final long serialVersionUID = 381233317898672956L;

    private List<QueryLogEntry> entries;

    QueryLogBatch() {
        this.entries = new ArrayList<>();
    }

    final void add(final String name, final String query, final String parameters) {
        entries.add(new QueryLogEntry(name, query, parameters));
    }

    final JsonObject toJson() {
        final JsonObject json = new JsonObject();
        // The callback adds each entry's JSON to the units array in insertion order.
        json.putArray("units", array -> {
            for (final QueryLogEntry entry : entries) {
                array.add(entry.toJson());
            }
        });
        return json;
    }
}
