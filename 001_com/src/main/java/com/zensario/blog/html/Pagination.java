/*
 * Renders a numbered page bar in blocks of ten page links, with previous and next links that jump
 * to the neighbouring block. The constructor turns a total item count into a page count, and
 * writeTo computes the visible block from the current page.
 */
package com.zensario.blog.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;

final class Pagination extends WebComponent {

	private int pageCount;
	private int currentPage;
	private String baseUrl;
	
	Pagination(int totalCount,int pageNo,String baseUrl){
		this(totalCount,pageNo,baseUrl,10);
	}
	
	Pagination(int totalCount,int pageNo,String baseUrl,int pageSize){
		currentPage = pageNo;
		// Rounds up, for example 95 items at 10 per page gives 9 + 1 = 10 pages; pageSize must not
		// be zero, or the division throws ArithmeticException.
		pageCount = (totalCount / pageSize) +(totalCount % pageSize == 0 ? 0 : 1);
		this.baseUrl = baseUrl;
	}
	
	@Override
	public final void writeTo(HtmlBuilder html) {
		// One page or none renders nothing.
		if(pageCount < 2) return;
		final int displayCount = 10;
		// Aligns to the start of the current block of ten, for example page 13 gives 13 - (12 %
		// 10) = 11; last is exclusive, so with 25 pages it is min(26, 21) = 21 and pages 11 to 20
		// are shown.
		int first = currentPage -((currentPage -1) %displayCount);
		int last = Math.min(pageCount +1,first +displayCount);
		
		html.openTag("div","class","r_page");
		
		// Only blocks after the first get a previous link, which points to the last page of the
		// block before, for example 10.
		if(first > displayCount) 
			html.openTag("a","href",buildPageUrl(first -1),
					"class","r_previous","data-page",currentPage -1).localizedText("label.previous").openTag("/a"); 
		
		for(int i = first;i < last;i++){
			if(i == currentPage) html.openTag("b").appendInt(i).openTag("/b");
			else html.openTag("a","href",buildPageUrl(i),"data-page",i).appendInt(i).openTag("/a"); 
		}
		// A next link appears only while pages remain after the block, for example page 21 of 25;
		// with 15 pages last is 16 and no link is written.
		if(last <= pageCount)
			html.openTag("a","href",buildPageUrl(last),
					"class","r_next","data-page",currentPage +1).localizedText("label.next").openTag("/a");
		
		html.openTag("/div");
	}

	private String buildPageUrl(int page){
		return baseUrl +'/' + page;
	}
	
}
