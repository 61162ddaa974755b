/*
 * Renders a select element with id project_filter from the options ProjectGroupModelHandler gives
 * for "omit_header"; the markup is built on first use and then reused. The first option has an
 * empty value. Each later option uses the option's label as its value and its escaped key as its
 * text, and is marked selected when that value equals selectedId.
 */
package com.zensario.project;

import com.zensario.base.domain.LocalizedText;
import com.zensario.base.tool.text.HtmlBuilder;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Reusable code to generate a select menu listing projects
 */
public final class ProjectSelectHtml
{
	private String selectedId;
	/**
	 * Set once the first project option is written, so it is true only if some project is
	 * accessible.
	 */
	private boolean anyOption;
	private HtmlBuilder html;

	public ProjectSelectHtml(String selectedId)
	{
		this.selectedId = selectedId;
	}

	public final boolean hasOptions()
	{
		if (html == null)
		{
			buildHtml();
		}
		return anyOption;
	}

	public final String getHtml()
	{
		if (html == null)
		{
			buildHtml();
		}
		return html.toString();
	}

	private HtmlBuilder buildHtml()
	{
		html = new HtmlBuilder();
		html.openTag("select", "id", "project_filter");
		ProjectGroupModelHandler projectSelect = new ProjectGroupModelHandler();
		projectSelect.select("omit_header");
		int i = 0;
		for (LocalizedText option : (List<LocalizedText>) projectSelect.getChildren())
		{
			// The first child is the header option and gets an empty value.
			if (i++ == 0)
			{
				html.appendRaw("<option value=\"\">" + option.getKey() + "</option>");
			}
			else
			{
				anyOption = true;
				String selected = option.getLabel().equals(selectedId) ? "selected" : null;
				html.openTag("option", "value", option.getLabel(), "selected", selected)
				    .appendRaw(StringEscapeUtils.escapeHtml4(option.getKey()))
				    .openTag("/option");
			}
		}
		html.openTag("/select");
		return html;
	}

}
