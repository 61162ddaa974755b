/*
 * Builds the JSON body returned for an API call. Calls add output keys and errors to one shared
 * object, and `build` stamps the status at the end. The presence of the "errors" key is the only
 * failure signal, so `status` is "fail" exactly when at least one error was added.
 */
package com.zensario.api.domain;

import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.theme.numbering.ErrorType;

public final class ApiResponse {
    
    private JsonObject body = new JsonObject();
    
    /**
     * Call this after the call has run; it sets status to "fail" or "success" on the same body
     * object and returns it.
     */
    public final JsonObject build() {
        if (hasErrors()) {
            setStatus("fail");
        } else {
            setStatus("success");
        }
        return body;
    }
    
    public final void addError(ErrorType type) {
        addError(type, null);
    }
    
    public final void addError(ErrorType type, String message) {
        JsonArray errors;
        // The errors array is created on the first error only, so an empty errors array never
        // exists and `hasErrors` stays false until something is added.
        if ((errors = body.getArray("errors")) == null) {
            errors = new JsonArray();
            body.put("errors", errors);
        }
        // Each error becomes an object with `type`, and with `message` only when one was given.
        errors.addObject(error -> {
            error.put("type", type);
            if (message != null) {
                error.put("message", message);
            }
        });
    }
    
    public final boolean hasErrors() {
        return body.hasKey("errors");
    }
    
    public final void put(String key, JsonNode value) {
        body.put(key, value);
    }
    
    private void setStatus(String status) {
        body.put("status", status);
    }
}
