/*
 * Base for HTML components: getText renders through renderTo into a new HtmlWriter, and the
 * default renderTo writes nothing. toString returns getText, so subclasses override either one.
 */
package com.zensario.base.web.html;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.web.DisplayView;

public abstract class WebComponent implements DisplayView {

	public String getText() {
		HtmlWriter writer = new HtmlWriter();
		renderTo(writer);
		return writer.toString();
	}

	public void renderTo(HtmlWriter htmlwriter) {
	}

	@Override
	public String toString() {
		return getText();
	}
}
