/*
 * Collects sidebar buttons in two groups and renders them inside one span. Top buttons come first,
 * in the order added. Bottom buttons follow in an inner span that is written only when at least
 * one was added.
 */
package com.zensario.revision.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;

import java.util.ArrayList;
import java.util.List;

public class UISidebarButtons extends UIComponent<UISidebarButtons> {
	
	private List<SidebarButton> buttons = new ArrayList<>();
	private List<SidebarButton> bottomButtons = new ArrayList<>();

	@Override
	public final void render(HtmlBuilder m) {
		m.openTag("span", "class", "r_sidebar_buttons");
		for(SidebarButton b : buttons) b.write(m);
		if (!bottomButtons.isEmpty()) {
			m.openTag("span");
			for(SidebarButton b : bottomButtons) b.write(m);
			m.openTag("/span");
		}
		m.openTag("/span");
	}

	/**
	 * Adds a button to the top group. Calls are not checked for duplicates, so the same type added
	 * twice renders twice.
	 */
	public final void addButton(String type, String icon, String title) {
		SidebarButton b = new SidebarButton();
		b.type = type;
		b.icon = icon;
		b.title = title;
		buttons.add(b);
	}

	/**
	 * Same as addButton, but the button goes to the bottom group.
	 */
	public final void addBottomButton(String type, String icon, String title) {
		SidebarButton b = new SidebarButton();
		b.type = type;
		b.icon = icon;
		b.title = title;
		bottomButtons.add(b);
	}

}
