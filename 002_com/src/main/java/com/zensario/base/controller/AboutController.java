/*
 * Serves the about page only to users with the admin role, by forwarding to the about JSP.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;

@Route(path = "/about")
public class AboutController extends BaseController {

    @Override
    @Secured(roles = Role.ADMIN)
    public void load() {
        forward("/base/about.jsp");
    }

}
