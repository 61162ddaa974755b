package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

/**
 * This component allows users to enter a time with 1-hour granularity.
 */
public class UITime extends UIComponent<UITime> {
	
	private String id;
	private int selectedHour;
	
	/**
	 * Display a time selection.
	 */
	public UITime(String id, int selectedHour) {
		this.id = id;
		this.selectedHour = selectedHour;
	}

	@Override
	public final void render(HtmlBuilder html) {
		html.openTag("select", "id", id, "name", id, "class", "time");
		
		for (int i = 0; i < 24; i++) {
			html.openTag("option", "value", i, "selected", (selectedHour == i ? "selected" : null));
			html.appendInt(i);
			html.openTag("/option");
		}
		
		html.openTag("/select");
	}
}
