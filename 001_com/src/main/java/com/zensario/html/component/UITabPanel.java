/*
 * Renders tabs as a navigation list followed by a panel container, walking the tabs twice in
 * insertion order and marking the first tab as selected in both passes.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class UITabPanel extends UIComponent<UITabPanel> {
	
	private List<UITab> tabs = new ArrayList<>();
	
	public UITabPanel() {
	}

	public UITabPanel(String id, UI... options) {
		super(id, options);
	}

	public final void addTab(Consumer<UITab> callback, String name, UI... options) {
		UITab tab = new UITab(name, options);
		tab.configure(callback);
		tabs.add(tab);
	}
	
	@Override
	public final void render(HtmlBuilder html) {
		html.openTag("div", "id", getId(), "class", "tab tab_panel");
		
		// tab navigation
		html.openTag("ul", "class", "menu");
		
		// A lambda cannot reassign a local variable, so the first-item flag is an AtomicBoolean,
		// and it is reset before the second pass.
		AtomicBoolean first = new AtomicBoolean(true);
		tabs.forEach(t -> {
			HtmlTags.writeTag(html, "li", t.getAttributes(), "id", t.getId() + "_tab", "class", (first.get() ? "selected" : null));
			first.set(false);
			html.appendText(t.getName());
			html.openTag("/li");
		}); 
		html.openTag("/ul");
		
		// tab panels
		html.openTag("div", "class", "panels");
		
		first.set(true);
		tabs.forEach(t -> {
			// For a tab with id "a", the li is "a_tab" and this panel is "a_tab_panel", linked
			// back through data-tab-id "a_tab".
			html.openTag("div", "id", t.getId() + "_tab_panel", "class", (first.get() ? "tab_panel selected" : "tab_panel"), "data-tab-id", t.getId() + "_tab");
			first.set(false);
			
			t.render(html);
			
			html.openTag("/div");
		});
		html.openTag("/div");
		
		html.openTag("/div");
	}
}
