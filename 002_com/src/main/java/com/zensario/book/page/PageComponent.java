/*
 * Base for page parts: holds the owning WebPage and renders HTML.
 */
package com.zensario.book.page;

abstract class PageComponent
{
	private WebPage page;

	protected final WebPage getPage()
	{
		return page;
	}

	final void setPage(WebPage page)
	{
		this.page = page;
	}

	abstract String render();
}
