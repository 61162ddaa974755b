/*
 * Lets administrators view, add and remove overrides of translated texts. Each change is stored as
 * an I18nModel record and then pushed to I18n, override after saving and restore after deleting,
 * so the stored record and the active translation change together. get returns one record's key,
 * value and locale in an X-JSON header with no body.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.i18n.I18nModel;
import com.zensario.base.tool.i18n.I18nTable;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.Condition;

import java.util.List;
import java.util.Locale;

@Route(path = "/override_i18n")
public class I18nOverrideController extends RequestController {

    @Override
    @AccessControl2(roles=Role.ADMIN)
    public void load() {
        request.setAttribute("i18n_list", ensureWriter());
        forward("/base/override_i18n.jsp");
    }

    /**
     * Rebuilt from all I18nModel records sorted by KEY on each call, so it includes the change
     * just made.
     */
    private static TableRenderer ensureWriter() {
        return new I18nTable(ModelDao.findAllSorted(I18nModel.class, new SortOrder("KEY")));
    }

    @NoTransaction
    @AccessControl2(roles=Role.ADMIN)
    public void add() {
        String key = getParameter("key");
        String value = getParameter("value");
        String locale = getParameter("locale");

        I18nModel model = null;
        // A key and locale pair identifies one override: the first matching record gets the new
        // value, otherwise a new record is created with that key, value and locale.
        List list = ModelDao.findAllWhere(I18nModel.class, Condition.fromPairs(new String[] {"KEY", key, "LOCALE", locale}));
        if ( list.isEmpty() ) {
            model = new I18nModel();
            model.setKey(key);
            model.setValue(value);
            model.setLocale(new Locale(locale));
        } else {
            model = (I18nModel)list.get(0);
            model.setValue(value);
        }
        model.save2();
        I18n.override(model);

        writeText(ensureWriter().getText());
    }

    @NoTransaction
    @AccessControl2(roles=Role.ADMIN)
    public void remove() {
        I18nModel model = ModelDao.findById(I18nModel.class, getPathSegment(2));
        model.delete();
        I18n.restore(model);
    }

    public void get() {
        I18nModel model = ModelDao.findById(I18nModel.class, getPathSegment(2));
        response.addHeader("X-JSON", new AttributeMap("key", model.getKey(), "value", model.getValue(), "locale", model.getLocale().toString()).toString());
    }
}
