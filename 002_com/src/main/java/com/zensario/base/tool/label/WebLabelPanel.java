package com.zensario.base.tool.label;

import com.zensario.base.web.html.WebComponent;

import java.util.Collection;

/**
 * Collects label strings through addLabel and renders them as an HTML panel of links, one per
 * distinct lowercase label, marking the selected one.
 */
public class WebLabelPanel extends WebComponent {

	private LabelIndex labelIndex;

	private String selectedLabel;

	public WebLabelPanel() {
		 labelIndex = new LabelIndex();
	}

	public WebLabelPanel(LabelItem selectedLabel) {
		// Uses the item's unescaped name, which is null for a blank label.
		this(selectedLabel.toString());
	}

	private WebLabelPanel(String selectedLabel) {
		labelIndex = new LabelIndex();
		this.selectedLabel = selectedLabel;
	}
	
	public final void addLabel(final String labels) {
		labelIndex.add(labels);
	}
	
	@Override
	public String getText() {
		// With no labels the panel renders as an empty string rather than as an empty div.
		if (labelIndex.isEmpty())
			return "";

		StringBuilder htmlBuffer = (new StringBuilder());
		htmlBuffer.append("<div class='label_panel'>");
		for (LabelItem entry : (Collection<LabelItem>) labelIndex.values()) {
			htmlBuffer.append("<span>");
			htmlBuffer.append("<a href=\"#\"");
			if (entry.getName().equals(selectedLabel)) {
				htmlBuffer.append(" class=\"selected\"");
			}
			htmlBuffer.append(">"+entry.getName()+"</a>");
			int count = entry.getCount();
			// A label seen once shows no count; "b" added three times renders as b×&nbsp;3.
			if (count > 1) {
				htmlBuffer.append("×&nbsp;" + count);
			}
			htmlBuffer.append("</span>");
		}

		htmlBuffer.append("</div>");

		return htmlBuffer.toString();
	}
}
