/*
 * Renders one message, passed through localizedText, as a paragraph with the class
 * any_drawer_confirm.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

public class UIDrawerMessage extends UIComponent<UIDrawerMessage> {

	private String message;

	public UIDrawerMessage(String message) {
		this.message = message;
	}

	@Override
	public final void render(HtmlBuilder gb) {
		gb.openTag("p", "class", "any_drawer_confirm");
		gb.localizedText(message);
		gb.openTag("/p");
	}

}
