package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.Attributes2;
import com.zensario.model.EntityDao;
import com.zensario.theme.StyleRegistry;
import com.zensario.theme.Theme;
import com.zensario.theme.UserStyleType;
import com.zensario.theme.ElementStyle2;
import com.zensario.util.AppEnvironment;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/user_style_type")
public class UserStyleTypeController extends BaseController {

    @Override
    @Secured(roles = Role.EDITOR)
    public void load() {
        forward2("/book/theme_user_style_type.jsp");
    }

    @Secured(roles = Role.EDITOR)
    @NoTransaction
    public void create() {
        // The type parameter is upper-cased to match an ElementStyle2 constant.
        UserStyleType obj= UserStyleType.create(getParameter("key"), getParameter("name"),
            ElementStyle2.valueOf(getParameter("type").toUpperCase()));
        obj.insert();
        // The registry is reloaded after every change so lookups see the new state. load() then
        // re-renders the page.
        StyleRegistry.loadStyles();
        load();
    }

    @Secured(roles = Role.EDITOR)
    public void validateKey() {
        String key = getPathSegment(2);
        // An empty key sets no header. A set X-JSON header carries the error code, and its absence
        // means the key passes.
        if (StringUtils.isEmpty(key)) return;
        if (!AppEnvironment.isValidIdentifier(key)) {
            response.setHeader("X-JSON", new Attributes2("code", I18n.getText("label.invalid_key")).toString());
            return;
        }
        // Uniqueness is checked on the key as create() builds it from key and type, so the lookup
        // compares the stored form.
        UserStyleType obj = UserStyleType.findByKey(UserStyleType.create(key, "",
            ElementStyle2.valueOf(getPathSegment(3).toUpperCase())).getKey());
        if (obj != null)
            response.setHeader("X-JSON", new Attributes2("code", I18n.getText("label.is_not_unique_key")).toString());
    }

    @Secured(roles = Role.EDITOR)
    @NoTransaction
    public void remove() {
        UserStyleType o = EntityDao.findFirstById(UserStyleType.class, getPathSegment(2));
        if (o != null) {
            o.delete();
            StyleRegistry.loadStyles();
            // Styles whose ids start with the removed key are dropped from every theme. Only
            // themes that changed are saved.
            for (Theme t : EntityDao.findAll(Theme.class)) {
                if (t.removeStylesWithPrefix(o.getKey()))
                    t.save2();
            }
        }
    }

    @Secured(roles = Role.EDITOR)
    @NoTransaction
    public void changeName() {
        UserStyleType o = EntityDao.findFirstById(UserStyleType.class, getPathSegment(2));
        if (o != null) {
            o.setName(getParameter("name"));
            o.save2();
            StyleRegistry.loadStyles();
            writeText(o.getDisplayName());
        }
    }

    @Secured(roles = Role.EDITOR)
    @NoTransaction
    public void sort() {
        int i = 0;
        // SORT is numbered from 1 in the order the ids arrive. For example, ids c, a, b get 1, 2,
        // 3.
        for (String id : request.getParameterValues("id")) {
            UserStyleType s = EntityDao.findFirstById(UserStyleType.class, id);
            s.setAttribute("SORT", ++i);
            s.save2();
        }
        StyleRegistry.loadStyles();
    }
}
