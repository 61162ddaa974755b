/*
 * Base class for one API call, where `init` must run before `execute` so that the request,
 * response and `api` fields are set. Each input read goes through `hasJsonBody`: when the request
 * carries a JSON body, values come from that JSON; otherwise they come from plain request
 * parameters. Subclasses add errors to the shared `ApiResponse` as they validate, then check
 * `hasErrors` to stop before changing any data. Results are written into the same response with
 * `put`.
 */
package com.zensario.api.domain;

import com.zensario.base.domain.Watches;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.theme.numbering.ErrorType;

import org.apache.commons.lang3.StringUtils;

public abstract class ApiCallBase {
    
    private Watches request;
    
    private ApiResponse response;
    
    protected Api api;
    
    /**
     * Binds the call to its context, and must be called before `execute` or any parameter or error
     * helper, since they all read these fields.
     */
    public final void init(Api api, Watches request, ApiResponse response) {
        this.api = api;
        this.request = request;
        this.response = response;
    }
    
    public abstract void execute();
    
    private boolean hasJsonBody() {
        if (request.getJson() != null) {
            return true;
        }
        return false;
    }
    
    public final void put(String key, JsonNode value) {
        response.put(key, value);
    }
    
    /**
     * Reads from the JSON body when one is present, so a request with a body never sees its plain
     * parameters.
     */
    protected final String param(String key) {
        if (!hasJsonBody()) {
            // param
            return request.getParameter(key);
        } else {
            // json
            return request.getJson().getString(key);
        }
    }
    
    /**
     * Arrays can only come from a JSON body, so without one this returns null and callers must
     * treat the key as absent.
     */
    protected final JsonArray getArray(String key) {
        if (!hasJsonBody()) {
            // param
            return null;
        } else {
            // json
            return request.getJson().getArray(key);
        }
    }
    
    /**
     * Like `getArray`, this yields null whenever the request has no JSON body.
     */
    protected final JsonObject getObject(String key) {
        if (!hasJsonBody()) {
            // param
            return null;
        } else {
            // json
            return request.getJson().getObject(key);
        }
    }
    
    public final boolean hasErrors() {
        return response.hasErrors();
    }
    
    protected final void addError(ErrorType type) {
        addError(type, null);
    }
    
    protected final void addError(ErrorType type, String message) {
        response.addError(type, message);
    }
    
    /**
     * Both checks run independently, so one key can add two errors. A missing value passes the
     * length check. For example, with maxLength 30, a 31-character groupId adds INVALID_PARAMETER
     * with the message "groupId max length(30)".
     */
    protected final void validateParam(String key, boolean required, int maxLength) {
        String value = param(key);
        
        if (required && StringUtils.isBlank(value)) {
            addError(ErrorType.REQUIRED_PARAMETER_MISSING, key);
        }
        
        if (value != null && value.length() > maxLength) {
            addError(ErrorType.INVALID_PARAMETER, String.format("%s max length(%d)", key, maxLength));
        }
    }
}
