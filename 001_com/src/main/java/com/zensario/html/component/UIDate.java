/*
 * Renders one read-only text input with class "date", using the same id for both its id and name
 * attributes.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.util.SimpleDate;

public class UIDate extends UIComponent<UIDate> {

	private String inputId;

	private String inputValue;

	/**
	 * Stores the date's toString form; a null date throws a NullPointerException here, before any
	 * rendering.
	 */
	public UIDate(String inputId, SimpleDate date) {
		this(inputId, date.toString());
	}

	public UIDate(String inputId, String inputValue) {
		this.inputId = inputId;
		this.inputValue = inputValue;
	}

	@Override
	public final void render(HtmlBuilder builder) {
		builder.emptyTag("input", "id", inputId, "name", inputId, "value", inputValue, "type", "text", "class",
				"date", "readonly", "readonly");
	}

}
