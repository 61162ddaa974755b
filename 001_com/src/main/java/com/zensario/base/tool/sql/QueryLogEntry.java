/*
 * Captures one logged query with its name, query text, parameter string and time since the request
 * started.
 */
package com.zensario.base.tool.sql;

import com.zensario.base.RequestContext;
import com.zensario.json.JsonObject;

final class QueryLogEntry {

    private String name;
    private String query;
    private String parameters;
    private long elapsed;

    QueryLogEntry(final String name, final String query, final String parameters) {
        this.name = name;
        this.query = query;
        this.parameters = parameters;
        // Fixed at construction in milliseconds; for example, a request start of 1000 and a
        // current time of 1250 give 250.
        this.elapsed = System.currentTimeMillis() - RequestContext.getStartTime();
    }

    final JsonObject toJson() {
        return new JsonObject("name", name, "query", query, "parameters", parameters, "elapsed", elapsed);
    }
}
