package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;

@Route(path = "/shortcut")
public class ShortcutController extends BaseController {

    @Override
    @Secured(roles = { Role.ADMIN })
    public void load() {
        forward2("/book/shortcut.jsp");
    }
}
