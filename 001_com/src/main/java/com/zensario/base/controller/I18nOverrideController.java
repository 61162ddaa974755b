/*
 * An admin page for database-stored overrides of translation strings. load() renders every
 * override, sorted by KEY, into a table for the JSP. add() creates or updates the row for a key
 * and locale, saves it, pushes it into I18n and returns the refreshed table text. remove() deletes
 * a row and reverts it in I18n, and get() returns one row as JSON.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.i18n.I18nModel;
import com.zensario.base.tool.i18n.I18nTable;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;

import java.util.List;
import java.util.Locale;

@Route(path = "/override_i18n")
public class I18nOverrideController
		extends RequestController {
	@Override
	@AccessControl2(
			roles = Role.ADMIN
	)
	public void load() {
		request.setAttribute("i18n_list", parseJsonBody());
		forward("/base/override_i18n.jsp");
	}

	private static TableRenderer parseJsonBody() {
		return new I18nTable(ModelDao.findAllWhere(I18nModel.class,
				new SortOrder("KEY")));
	}

	@Transactional
	@AccessControl2(
			roles = Role.ADMIN
	)
	public void add() {
		String key = getParameter("key");
		String value = getParameter("value");
		String locale = getParameter("locale");

		I18nModel i18n;
		// An existing override is matched on both KEY and LOCALE. When one is found only its value
		// changes, so a second add for the same pair updates it instead of creating another row;
		// if several match, only the first is updated.
		List<I18nModel> models = ModelDao.findAllWhere(
				I18nModel.class,
				Condition.fromPairs(new String[]{"KEY", key, "LOCALE", locale}));
		if (models.isEmpty()) {
			i18n = new I18nModel();
			i18n.setKey(key);

			i18n.setValue(value);
			i18n.setLocale(new Locale(locale));
		} else {
			i18n = models.get(0);
			i18n.setValue(value);
		}

		// The row is saved to the database before I18n.saveOverride applies it, both within the
		// @Transactional method.
		i18n.save();

		I18n.saveOverride(i18n);

		writeText(parseJsonBody().getText());
	}

	@Transactional
	@AccessControl2(
			roles = Role.ADMIN
	)
	public void remove() {
		I18nModel i18n = ModelDao.findById(I18nModel.class, getPathSegment(2));
		i18n.delete();

		I18n.revertOverride(i18n);
	}

	public void get()
	{
		I18nModel i18n = ModelDao.findById(I18nModel.class, getPathSegment(2));

		writeJsonObject(self -> {
			self.put("key", i18n.getKey());
			self.put("value", i18n.getValue());
			self.put("locale", i18n.getLocale().toString().toString());
		});
	}
}
