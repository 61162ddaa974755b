/*
 * Renders a date range as two read-only date inputs named start_date and end_date inside a span,
 * joined by a tilde.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.util.SimpleDate;

import org.apache.commons.lang3.StringUtils;

public class UIDateRange extends UIComponent<UIDateRange> {

	private SimpleDate startDate;

	private SimpleDate endDate;

	public UIDateRange(String from, String to) {
		// Only from is tested for blank; when it is set, to is parsed as given. When from is
		// blank, the range ends today and starts seven days earlier.
		if (StringUtils.isBlank(from)) {
			// if the date range is not set, default to the past 7 days
			endDate = SimpleDate.today();
			startDate = endDate.minusDays(7);
		} else {
			startDate = new SimpleDate(from);
			endDate = new SimpleDate(to);
		}
	}
	
	@Override
	public final void render(HtmlBuilder builder) {
		builder.openTag("span", "class", "ui_date_range");
		// Each render builds new UIDate objects, so these inputs are never added as child
		// components and have no parent.
		new UIDate("start_date", startDate).render(builder);
		builder.appendText(" ~ ");
		new UIDate("end_date", endDate).render(builder);
		builder.openTag("/span");
	}

}
