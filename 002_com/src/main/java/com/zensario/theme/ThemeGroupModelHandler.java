/*
 * Lists the themes of one output format as select options, taking the format from the handler
 * parameter read case-insensitively, so "pdf" selects PDF.
 */
package com.zensario.theme;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.base.domain.User;
import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;
import com.zensario.util.AppEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ThemeGroupModelHandler extends AbstractGroupModelHandler {
	
	public ThemeGroupModelHandler() {
		super();
	}

	public ThemeGroupModelHandler(String parameter) {
		super();
		setParameter(parameter);
	}

	@Override
	public final List getOptions() {
		String parameter = getParameter();
		if (parameter == null) {
			// The parameter must be set, by the one-argument constructor or setParameter, before
			// options are requested.
			throw new IllegalArgumentException("parameter_cannot_be_null");
		}
		OutputFormat format = OutputFormat.valueOf(parameter.toUpperCase());
		
		List options = new ArrayList();
		// A placeholder with an empty value comes first, then the matching themes, labelled by
		// display name and valued by id.
		options.add(new LabelOption("label.select_theme", ""));
		
		for (Theme theme : (List<Theme>)findThemes()) {
			if (format == theme.getType()) {
				options.add(new LabelOption(theme.getDisplayName(), theme.getId()));
			}
		}		
		return options;
	}
	
	private static List findThemes() {
		
		User user = RequestContext.getUser();
		// In service mode, non-admin users do not see themes whose LOCALE is ja.
		if (AppEnvironment.isServiceMode() && !user.isAdmin()) {
			WhereCondition condition = new WhereCondition();
			condition.notEqualTo("LOCALE", "ja");
			return EntityDao.findByCondition(Theme.class, condition);
		}
		return EntityDao.findAll(Theme.class);
	}
}
