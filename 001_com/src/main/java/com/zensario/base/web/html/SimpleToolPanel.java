/*
 * Renders a div of tool links whose HTML comes from ActionRecord, one per addTool call, in order.
 * Each tool has a label translated from label.<key> and an action key, which is the label key
 * alone or the key and argument joined by one space.
 */
package com.zensario.base.web.html;

import com.zensario.base.domain.ActionRecord;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;

import java.util.ArrayList;
import java.util.List;

public class SimpleToolPanel extends WebComponent {

	private String id;
	private List<Tool> tools;

	public SimpleToolPanel(String id) {
		this.tools = new ArrayList<Tool>();
		this.id = id;
	}

	public final void addTool(String labelKey) {
		this.addTool(labelKey, null);
	}

	public final void addTool(String labelKey, String argument) {
		String key = labelKey;
		// For example addTool("copy", "3") gives the key copy 3 and a label from label.copy.
		if (argument != null) key += " " + argument;
		this.tools.add(new Tool(I18n.translateCurrent("label." + labelKey), key));
	}

	@Override
	public String getText() {
		HtmlBuilder html = new HtmlBuilder()
			.openTag("div", "id", this.id, "class", "simple_tool");
		for (Tool tool : this.tools) {
			// The key is null only when addTool got a null label key and no argument.
			if (tool.key == null) {
				html.appendRaw(ActionRecord.labelLink(tool.label));
			} else {
				html.appendRaw(ActionRecord.link(tool.label, tool.key));
			}
		}
		html.openTag("/div");
		return html.toString();
	}

	private static final class Tool {
		final String label;
		final String key;

		Tool(String label, String key) {
			this.label = label;
			this.key = key;
		}
	}
}
