/*
 * Serves the shortcut page at /shortcut by forwarding to its JSP, for users with the ADMIN role
 * only.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.Role;

@Route(path = "/shortcut")
public class ShortcutController extends RequestController {

    @Override
    @AccessControl2(roles = { Role.ADMIN })
    public void load() {
        forward("/book/shortcut.jsp");
    }
}
