/*
 * Deletes a user named by userId. It refuses a blank id, an unknown user, or a user whose id
 * equals the caller's. Before the delete, it passes the user to a callback when one is available.
 */
package com.zensario.api.domain;

import com.zensario.base.controller.UserCallback;
import com.zensario.base.controller.UserController;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.theme.numbering.ErrorType;

import org.apache.commons.lang3.StringUtils;

public class UserRemoveCall extends ApiCallBase {

    @Override
    public final void execute() {
        String userId;

        if (StringUtils.isBlank(userId = param("userId"))) {
            addError(ErrorType.REQUIRED_PARAMETER_MISSING, "userId");
            return;
        }

        final User user;

        if ((user = Users.findByUserid(userId)) == null) {
            addError(ErrorType.USER_NOT_EXIST);
            return;
        }

        // Compares the stored id with the caller, so a caller can never remove their own account
        // through this call.
        if (user.getId().equals(api.getCaller())) {
            addError(ErrorType.CALLER_REMOVE_NOT_ALLOWED);
            return;
        }

        // hand the user to the controller's callback before removal
        UserCallback callback;
        // The callback runs only when one is returned, and it runs before `delete`, so it still
        // sees the user as stored.
        if ((callback = UserController.parseJsonBody()) != null) {
            callback.accept(user);
        }

        user.delete();
    }
}
