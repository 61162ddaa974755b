/*
 * Returns one user as JSON under "user". A blank userId or an unknown user adds an error and
 * returns with nothing put into the response.
 */
package com.zensario.api.domain;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.theme.numbering.ErrorType;

import org.apache.commons.lang3.StringUtils;

public class UserGetCall extends ApiCallBase {
    
    @Override
    public final void execute() {
        String userId;
        
        // A whitespace-only userId counts as missing.
        if (StringUtils.isBlank(userId = param("userId"))) {
            addError(ErrorType.REQUIRED_PARAMETER_MISSING, "userId");
            return;
        }
        
        final User user;
        
        if ((user = Users.findByUserid(userId)) == null) {
            addError(ErrorType.USER_NOT_EXIST);
            return;
        }
        
        put("user", user.toJson());
    }
}
