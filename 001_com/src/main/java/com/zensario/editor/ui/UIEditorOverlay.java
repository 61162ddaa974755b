/*
 * Renders a draggable overlay panel whose class is the component id. The panel has a header
 * component, the child components in a body div, and a footer with one button per added label key,
 * omitted when no keys were added.
 */
package com.zensario.editor.ui;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIAny;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UINewButton;

import java.util.ArrayList;
import java.util.List;

public class UIEditorOverlay extends UIComponent<UIEditorOverlay> {
	
	private UIComponent<?> content;
	private List<String> buttonLabels = new ArrayList<>();
	
	public UIEditorOverlay() {}
	
	public UIEditorOverlay(String id, UIComponent<?> content) {
		super(id);
		// The constructor's argument becomes a child rendered in the body, while the header
		// defaults to the localized label for the id; for example, id link gives key label.link.
		// setHeader replaces that default.
		this.content = new UIAny(builder -> builder.localizedText("label." + getId()));
		addComponent(content);
	}

	public final void setHeader(UIComponent<?> content) {
		this.content = content;
	}
	
	public final void addButton(String labelKey) {
		buttonLabels.add(labelKey);
	}
	
	@Override
	public final void render(HtmlBuilder html) {
		html.openTag("div", "class", getId(), "draggable", "true");
		html.openTag("header");
		if(content != null){
			content.render(html);
		}
		html.openTag("/header");
		html.openTag("div");
		renderChildren(html);
		html.openTag("/div");
		if(!buttonLabels.isEmpty()){
			html.openTag("footer");
			buttonLabels.forEach(key -> new UINewButton(key).render(html));
			html.openTag("/footer");
		}
		html.openTag("/div");
	}
}
