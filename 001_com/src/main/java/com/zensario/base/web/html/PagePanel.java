/*
 * Renders a pager bar for a PageResult: a div carrying the current page number, a count line when
 * there are results, and previous and next controls marked disabled when the pager has no page in
 * that direction.
 */
package com.zensario.base.web.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.model.PageResult;

public class PagePanel extends WebComponent {
	
	private PageResult<?> pager;

	public PagePanel(PageResult<?> pager) {
		this.pager = pager;
	}

	@Override
	public String getText() {
		int currentPage = this.pager.getCurrentPage();
		HtmlBuilder html = new HtmlBuilder()
			.openTag("div", "class", "page_panel", "data-page", currentPage);
		if (this.pager.getTotalCount() > 0) {
			// The range runs from pageSize times (page minus one) plus one up to the smaller of
			// the total and pageSize times page; for example total 45, size 20, page 3 gives
			// 41-45. %,d adds grouping separators to each number.
			html.openTag("span", "class", "count")
				.appendText(I18n.formatCurrent(
					"label.count_of_page",
					String.format("%,d", this.pager.getTotalCount()),
					String.format("%,d-%,d",
						1 + this.pager.getPageSize() * (currentPage - 1),
						Math.min(
							this.pager.getTotalCount(),
							this.pager.getPageSize() * currentPage)))).openTag("/span");
		}
		html.openTag("span", "class", "previous_page" + (pager.hasPrevious() ? "" : " disabled"))
			.appendText("&nbsp;")
			.openTag("/span");
		html.openTag("span", "class", "next_page" + (pager.hasNext() ? "" : " disabled"))
			.appendText("&nbsp;")
			.openTag("/span");
		html.openTag("/div");
		return html.toString();
	}

}
