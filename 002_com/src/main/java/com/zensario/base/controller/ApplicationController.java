/*
 * Sends the browser on from each /app/<method> entry point to a client-side route, choosing the
 * target from the logged-in user's roles where needed. It also shows the licence error page named
 * by a path segment.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.license.LicenseManager;
import com.zensario.base.license.InvalidLicenseType;

/**
 * 请求路径/app/<方法名称>/..
 */
@Route(path = "/app")
public class ApplicationController extends RequestController {

    @AccessControl2(roles = Role.ADMIN)
    public void base() {
        redirect("/!#/r/user/list");
    }

    @AccessControl2(roles = { Role.WRITER, Role.EDITOR, Role.VISUAL })
    public void book() {
        User user;

        // Writers and visual users go to the book list. An allowed user with neither role, such as
        // an editor, goes to the theme list instead.
        if ((user = getUser()).isWriter() || user.isVisual()) {
            redirect("/!#/r/book/list");
        } else {
            redirect("/!#/r/theme/list");
        }
    }

    @AccessControl2(roles = Role.ADMIN)
    public void drive() {
        redirect("/!#/r/drive");
    }

    public void home() {
        redirect("/r/home");
    }

    public void invalidLicense() {
        // The path segment at index 2 must match an InvalidLicenseType constant name exactly, or
        // valueOf throws. A constant other than the two tested below leaves the response empty.
        InvalidLicenseType message = InvalidLicenseType.valueOf(getPathSegment(2));

        if (InvalidLicenseType.EXCEED_BOOK_LIMIT == message) {
            LicenseManager.showBookLimitPage(request, response);
        } else if (InvalidLicenseType.ROLE_NOT_EXISTS == message) {
            LicenseManager.showRoleNotExistsPage(request, response);
        }
    }

}
