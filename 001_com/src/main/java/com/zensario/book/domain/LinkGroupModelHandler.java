/*
 * Builds the link type choices: document, web and email for every user, with file inserted before
 * email when the check below allows it.
 */
package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.domain.User;
import com.zensario.util.AppUtils;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class LinkGroupModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> items = new ArrayList<>();

		items.add(new LabelValue("label.document", "doc"));
		items.add(new LabelValue("label.web", "url"));

		User user = RequestContext.getCurrentUser();

		// The file option is offered outside service mode, or to admins in service mode; the user
		// is read only in service mode, where it must be non-null.
		if (!AppUtils.isServiceMode() || user.isAdmin()) {
			items.add(new LabelValue("label.file", "file"));
		}
		items.add(new LabelValue("label.email", "email"));

		return items;
	}
}
