/*
 * Manages custom style types for editors: creating, checking keys, renaming, reordering and
 * deleting them. Each change is saved and then followed by UserStyleRegistry.loadStyles(), so the
 * registry used to build theme menus and style pages reflects the stored types. Deleting a type
 * also strips its styles from every theme.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.model.ModelDao;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.theme.Theme;
import com.zensario.theme.UserStyleType;
import com.zensario.theme.StyleType;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/user_style_type")
public class UserStyleTypeController extends RequestController {

    @Override
    @AccessControl2(roles = Role.EDITOR)
    public void load() {
        forward("/book/theme_user_style_type.jsp");
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void create() {
        // The type parameter is upper-cased to match an StyleType constant.
        UserStyleType obj= UserStyleType.create(getParameter("key"), getParameter("name"),
            StyleType.valueOf(getParameter("type").toUpperCase()));
        // The registry is reloaded right after the insert so the new type is visible before the
        // page is rendered again.
        obj.insert();
        UserStyleRegistry.loadStyles();
        load();
    }

    @AccessControl2(roles = Role.EDITOR)
    public void validateKey() {
        String key = getPathSegment(2);
        // An empty key gets no header at all, and a missing X-JSON header is read as a valid key.
        if (StringUtils.isEmpty(key)) return;
        if (!AppUtils.isIdentifier(key)) {
            response.setHeader("X-JSON", new AttributeMap("code", I18n.getText("label.invalid_key")).toString());
            return;
        }
        // The key is first passed through UserStyleType.create with the type from segment 3, so
        // the uniqueness check looks up the key that create would actually store.
        UserStyleType obj = UserStyleType.findByKey(UserStyleType.create(key, "",
            StyleType.valueOf(getPathSegment(3).toUpperCase())).getKey());
        if (obj != null)
            response.setHeader("X-JSON", new AttributeMap("code", I18n.getText("label.is_not_unique_key")).toString());
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void remove() {
        UserStyleType o = ModelDao.findById(UserStyleType.class, getPathSegment(2));
        if (o != null) {
            o.delete();
            UserStyleRegistry.loadStyles();
            // Each theme is scanned for styles whose ids start with the deleted key; only themes
            // that actually changed are saved.
            for (Theme t : ModelDao.findAll(Theme.class)) {
                if (t.removeStylesWithPrefix(o.getKey()))
                    t.save2();
            }
        }
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void changeName() {
        UserStyleType o = ModelDao.findById(UserStyleType.class, getPathSegment(2));
        if (o != null) {
            o.setName(getParameter("name"));
            o.save2();
            UserStyleRegistry.loadStyles();
            // Returns the new display name so the caller can show it without reloading.
            writeText(o.getDisplayName());
        }
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void sort() {
        int i = 0;
        // The sort order follows the order of the "id" parameters. Unknown ids are skipped without
        // using a number, so ids a, missing, b get SORT 1 and 2.
        for (String id : request.getParameterValues("id")) {
            UserStyleType s = ModelDao.findById(UserStyleType.class, id);
            if (s == null) continue;
            s.setAttribute("SORT", ++i);
            s.save2();
        }
        UserStyleRegistry.loadStyles();
    }
}
