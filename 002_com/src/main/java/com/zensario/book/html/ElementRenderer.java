/*
 * Base for chapter element renderers: accepts chooses which elements a subclass handles, and
 * render writes them into an HtmlBuilder.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;

public abstract class ElementRenderer
{

	public abstract boolean accepts(ChapterElement element);

	public abstract void render(ChapterElement e, HtmlBuilder writer);

	public String getNoFigureLabel()
	{
		return "label.there_is_no_figure";
	}

}
