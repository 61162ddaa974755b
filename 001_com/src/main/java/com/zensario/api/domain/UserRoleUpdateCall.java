/*
 * Replaces a user's full role set with the roles listed in the JSON "roles" array. Any invalid
 * role name stops the update with nothing changed. The new roles must pass the license check
 * before the user is saved.
 */
package com.zensario.api.domain;

import com.zensario.base.domain.AppLicenseChecker;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.json.JsonArray;
import com.zensario.theme.numbering.ErrorType;

import java.util.ArrayList;
import java.util.List;

public class UserRoleUpdateCall extends ApiCallBase {
    
    @Override
    public final void execute() {
        validateParam("userId", true, 30);
        
        if (hasErrors())    return;
        
        final User user;
        
        if ((user = Users.findByUserid(param("userId"))) == null) {
            addError(ErrorType.USER_NOT_EXIST);
            return;
        }
        
        // roles
        List<Role> roles = new ArrayList<>();
        
        JsonArray rolesArray;
        
        // Without a "roles" array, for example when there is no JSON body, the list stays empty
        // and the update below clears every role.
        if ((rolesArray = getArray("roles")) != null) {
            rolesArray.forEachString(role -> {
                try {
                    roles.add(Role.valueOf(role));
                } catch (Exception e) {
                    e.printStackTrace();
                    addError(ErrorType.INVALID_PARAMETER, "role:" + role);
                }
            });
        }
        
        // update roles
        
        if (!hasErrors()) {
            // Resetting the role value to 0 first makes this a replacement: ["A"] on a user who
            // holds A and B leaves only A.
            user.setRole(0L);
            
            roles.forEach(role -> user.addRoles(role));
            
            AppLicenseChecker checker = new AppLicenseChecker();
            
            // When the license is exceeded, the roles are changed only on the in-memory user and
            // are never saved.
            if (!checker.isAllowed(user)) {
                addError(ErrorType.USER_LICENSE_EXCEEDED);
                return;
            }

            user.save();
        }
    }
}
