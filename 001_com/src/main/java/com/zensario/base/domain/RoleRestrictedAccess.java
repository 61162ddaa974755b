/*
 * Grants access when no roles are configured. Otherwise only a current request user holding at
 * least one listed role, as Role.hasRole judges, gets through, and no user means no access.
 */
package com.zensario.base.domain;

import com.zensario.base.RequestContext;
import com.zensario.book.BookRepository;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Restricted access for specific role
 */
public final class RoleRestrictedAccess extends BookRepository {

    private List<Role> roles = new ArrayList<Role>();

    public RoleRestrictedAccess(String roleStr) {
        // Commas split the list and whitespace is removed from each part: " editor, admin " gives
        // "editor" and "admin"; split drops empty parts such as the one in "a,,b".
        String[] roleArray = StringUtils.split(roleStr, ",");
        for (String role : roleArray) {
            this.roles.add(Role.get(StringUtils.deleteWhitespace(role)));
        }
    }

    public RoleRestrictedAccess(Role... roles) {
        for (Role role : roles) {
            this.roles.add(role);
        }
    }

    @Override
    public final boolean accessible() {
        if (roles == null || roles.isEmpty())
            return true;

        User user = RequestContext.getCurrentUser();
        if (user == null)
            return false;

        for (Role role : roles) {
            if (Role.hasRole(user.getRole(), role))
                return true;
        }

        return false;
    }

}
