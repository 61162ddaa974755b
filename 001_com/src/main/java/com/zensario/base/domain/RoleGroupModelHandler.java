/*
 * Offers role choices whose values are Role bit flags, lists only the roles the licenses allow,
 * and matches an item against a stored roles bitmask.
 */
package com.zensario.base.domain;

import com.zensario.util.AppUtils;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RoleGroupModelHandler extends AbstractGroupModelHandler {

	/**
	 * 기본 생성자
	 */
	public RoleGroupModelHandler() {
		
	}

	/**
	 * @see com.zensario.base.domain.AbstractGroupModelHandler#getItems()
	 */
	@Override
    public final List<LocalizedText> getItems() {
		List<LocalizedText> items = new ArrayList<LocalizedText>();
		items.add(new LabelValue("label.role_admin", Long.valueOf(Role.ADMIN.getType())));
		if (AppUtils.hasBookLicense()) {
			items.add(new LabelValue("label.role_editor", Long.valueOf(Role.EDITOR.getType())));
			items.add(new LabelValue("label.role_writer", Long.valueOf(Role.WRITER.getType())));
			// Translator is listed only with a book license and an active book-plus state.
			if (AppUtils.isBookPlusActive()) {
				items.add(new LabelValue("label.role_translator", Long.valueOf(Role.TRANSLATOR.getType())));
			}
		}
		if (AppUtils.hasVisualLicense()) {
			items.add(new LabelValue("label.role_visual", Long.valueOf(Role.VISUAL.getType())));
		}
		// Reader appears once if either license is present.
		if (AppUtils.hasBookLicense() || AppUtils.hasVisualLicense()) {
			items.add(new LabelValue("label.role_reader", Long.valueOf(Role.READER.getType())));
		}
		return items;
    }
	
	/**
	 * @see com.zensario.base.domain.AbstractGroupModelHandler#accepts(com.zensario.base.domain.LocalizedText, java.lang.String)
	 */
	@Override
    public final boolean accepts(LocalizedText item, String value) {
		// Null, empty or non-numeric input is rejected before parsing, so new Long does not throw
		// on it.
		if (!StringUtils.isNumeric(value)) return false;
		Long roles = new Long(value);
		Long role = new Long(item.getDescription());
		// For value "5", bits 1 (admin) and 4 (writer) are set, so the writer item (4) matches and
		// the editor item (2) does not.
		return AppUtils.hasAllFlags(roles.longValue(), role.longValue());
    }
}
