/*
 * Wraps the timeline's own rendering in a div that carries the component id and a ui_timeline
 * data-component marker; data must be non-null.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.time.Timeline;

public class UITimeline extends UIComponent<UICaution> {
	
	private Timeline data;
	
	public UITimeline(String id, Timeline data) {
		super(id);
		this.data = data;
	}
	
	@Override
	public final void render(HtmlBuilder html) {
		html.openTag("div", "id", getId(), "data-component", "ui_timeline");
		this.data.render(html);
		html.openTag("/div");
	}
}
