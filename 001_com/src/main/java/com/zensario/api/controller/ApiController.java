/*
 * Handles /api requests. "client_ip" echoes the caller's address, "license" reports the license
 * figures of a named application, and any other path runs a stored Api looked up by name. execute
 * checks the Api, the client IP, the caller and the action in turn. Only when no errors were
 * collected does it build a call class through reflection and run it as the caller user, inside a
 * transaction for non-get actions. The collected errors or the call's result are written as one
 * JSON response.
 */
package com.zensario.api.controller;

import com.zensario.api.domain.ActionType;
import com.zensario.api.domain.Api;
import com.zensario.api.domain.ApiCallBase;
import com.zensario.api.domain.ApiResponse;
import com.zensario.api.domain.ApiType;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RuntimeMarker;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Watches;
import com.zensario.base.license.License;
import com.zensario.base.ApplicationLoader;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.book.CallerContext;
import com.zensario.json.JsonObject;
import com.zensario.theme.numbering.ErrorType;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.WordUtils;

@Route(path = "/api")
@RuntimeMarker
public class ApiController extends RequestController {

    @Override
    public void load() {
        // Path segment 1 selects the rule. Segment 2 then holds either the application name or the
        // api name.
        String ruleName = getPathSegment(1);
        if ("client_ip".equals(ruleName)) {
            writeJsonObject(json -> json.put("ip", request.getRemoteAddr()));
            return;
        }

        if ("license".equals(ruleName)) {
            String appName = getPathSegment(2);
            if (StringUtils.isNotBlank(appName)) {
                for (ApplicationLoader app : AppRegistry.getApps()) {
                    if (appName.equals(app.getName())) {
                        writeJsonObject(json -> {
                            json.put("id", appName);
                            License license = app.getLicense();
                            json.put("type", license.getType());
                            json.put("version", license.getMajorVersion());
                            json.put("status", license.checkStatus());
                            json.put("numberOfTarget", license.getBookLimit());
                            json.put("currentNumberOfTarget", license.getCurrentBookCount());
                            json.put("numberOfUser", license.getUserLimit());
                            json.put("currentNumberOfUser", license.getCurrentUserCount());
                        });
                        return;
                    }
                }
            }
            // Reached when the name is blank or no registered application has that name.
            sendNotFound();
            return;
        }

        if ("call".equals(ruleName)) {
            // /api/call/<api_id>
            execute(Api.findByName(getPathSegment(2)));
            return;
        }

        // /api/<api_id>
        execute(Api.findByName(ruleName));
    }

    private void execute(final Api api) {
        Watches watches = new Watches(request, getJsonObject());

        ApiResponse apiResponse = new ApiResponse();
        // A loop that runs once, so each failed check can break out to the single writeJson at the
        // end.
        do {
            if (api == null) {
                apiResponse.addError(ErrorType.UNKNOWN_API);
                break;
            }

            // The first four checks each stop at the first failure. The action and HTTP-method
            // checks further down collect errors instead.
            if (api.isClientIpAllowed(request.getRemoteAddr()) == false) {
                apiResponse.addError(ErrorType.NOT_ALLOWED_CLIENT_IP);
                break;
            }

            User callUser = api.getCallUser();
            if (callUser == null) {
                apiResponse.addError(ErrorType.UNKNOWN_CALLER);
                break;
            }

            // check user is admin
            if (callUser.isAdmin() == false) {
                apiResponse.addError(ErrorType.CALLER_IS_NOT_ADMIN);
                break;
            }

            final ApiType type = api.getType();
            ActionType actionType = null;
            // For types that need no action, actionType stays null. Both the method check and the
            // transaction are then skipped, and createCall falls back to the type name.
            if (type.requireAction()) {
                actionType = parseJsonBody();
                if (actionType == ActionType.EMPTY) {
                    apiResponse.addError(ErrorType.ACTION_REQUIRED);
                } else if (actionType == ActionType.UNKNOWN) {
                    apiResponse.addError(ErrorType.UNKNOWN_ACTION);
                } else if (type.support(actionType) == false) {
                    apiResponse.addError(ErrorType.UNSUPPORTED_ACTION);
                }
            }

            // This runs even after an action error, so EMPTY or UNKNOWN actions also go through
            // the method test. Get actions must not come by POST, and all other actions must.
            if (actionType != null) {
                if (actionType.isGet()) {
                    if (isPost()) {
                        apiResponse.addError(ErrorType.UNSUPPORTED_HTTP_METHOD);
                    }
                } else {
                    if (isPost() == false) {
                        apiResponse.addError(ErrorType.UNSUPPORTED_HTTP_METHOD);
                    }
                }
            }

            // all collected errors are reported, the call only runs without any
            if (apiResponse.hasErrors()) {
                break;
            }

            // A copy made so the lambda can use it, since actionType is reassigned above.
            final ActionType finalActionType = actionType;
            new CallerContext();
            CallerContext.runAsUser(callUser, () -> {
                // create correct api call
                ApiCallBase call;
                if ((call = createCall(type, finalActionType)) != null) {
                    // initialize build api
                    call.init(api, watches, apiResponse);

                    // Only a non-null, non-get action needs the transaction. Calls for types
                    // without an action run directly.
                    if ((finalActionType != null) && (finalActionType.isGet() == false)) {
                        // call modified database
                        //   execute in transaction
                        TransactionManager.runInTransaction(() -> call.execute());
                    } else {
                        // only load database
                        call.execute();
                    }
                }

            });

        } while (false);

        // write JSON response
        writeJson(apiResponse.build());
    }

    /**
     * Maps the enum name to a class, e.g. BUILD_DOC becomes "Build_Doc", then "BuildDoc", then
     * com.zensario.api.domain.BuildDocCall. A missing class or a failed instantiation is
     * rethrown as a RuntimeException, so no JSON response is written.
     */
    private static ApiCallBase createCall(ApiType type, ActionType actionType) {
        // get call name
        String name;
        // The action's name wins over the type's name when both exist.
        if (actionType != null) {
            name = actionType.toString();
        } else {
            name = type.toString();
        }

        // instance build class
        try {
            name = StringUtils.remove(WordUtils.capitalizeFully(name, '_'), "_");
            // Class.newInstance needs an accessible no-argument constructor. The cast fails if the
            // class does not extend ApiCallBase, and that is also rethrown below.
            return (ApiCallBase) Class.forName("com.zensario.api.domain." + name + "Call").newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the action from the JSON body for HTTP POST,
     * otherwise from the request parameter 'action'.
     */
    private ActionType parseJsonBody() {
        String action = null;

        // A POST without a JSON body counts as no action at all.
        if (isPost()) {
            JsonObject json = getJsonObject();
            if (json == null) {
                return ActionType.EMPTY;
            }
            action = json.getString("action");
        } else {
            action = getParameter("action");
        }

        if (StringUtils.isBlank(action)) {
            return ActionType.EMPTY;
        }

        try {
            // valueOf needs the exact constant name, so a different case or spelling becomes
            // UNKNOWN rather than an exception.
            return ActionType.valueOf(action);
        } catch (Exception e) {
            return ActionType.UNKNOWN;
        }
    }

}
