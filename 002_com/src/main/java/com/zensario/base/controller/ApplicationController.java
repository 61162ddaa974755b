package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.license.LicenseManager;
import com.zensario.base.license.LicenseMessage;

/**
 * 请求路径/app/<方法名称>/..
 */
@Route(path = "/app")
public class ApplicationController extends BaseController {

    @Secured(roles = Role.ADMIN)
    public void base() {
        redirect("/!#/r/user/list");
    }

    @Secured(roles = { Role.WRITER, Role.EDITOR, Role.VISUAL })
    public void book() {
        User user;

        if ((user = getUser()).isWriter() || user.isVisual()) {
            redirect("/!#/r/book/list");
        } else {
            redirect("/!#/r/theme/list");
        }
    }

    @Secured(roles = Role.ADMIN)
    public void drive() {
        redirect("/!#/r/drive");
    }

    public void home() {
        redirect("/r/home");
    }

    public void invalidLicense() {
        LicenseMessage message = LicenseMessage.valueOf(getPathSegment(2));

        if (LicenseMessage.EXCEED_BOOK_LIMIT == message) {
            LicenseManager.sendExceedBookLimit(request, response);
        } else if (LicenseMessage.ROLE_NOT_EXISTS == message) {
            LicenseManager.sendRoleNotExists(request, response);
        }
    }

}
