/*
 * Specializes the URL builder for one web page: book links keep the base form, while search links
 * depend on whether the page has a Publishing.
 */
package com.zensario.search;

import com.zensario.book.domain.Publishing;
import com.zensario.book.page.WebPage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class WebPageUrlBuilder extends SearchUrlBuilder {
	private WebPage page;

	public WebPageUrlBuilder(WebPage page) {
		this.page = page;
	}

	@Override
	public final String buildBookUrl(String bookId) {
		StringBuilder url = new StringBuilder("/r/viewer/book/");
		url.append(bookId);
		return url.toString();
	}

	@Override
	public final String buildSearchUrl(String query) {
		Publishing pub = this.page.getPublishing();

		try {
			// Without a publishing the URL is keyed by page ID, e.g.
			// /r/web_page/search/7?query=a+b for page 7 and query "a b"; otherwise it is the
			// publishing link plus /search.
			if (pub == null) {
				StringBuilder url = new StringBuilder(
						"/r/web_page/search/");
				url.append(this.page.getId()).append("?query=").append(
						URLEncoder.encode(query, "UTF-8"));
				return url.toString();
			} else {
				StringBuilder url = new StringBuilder("/");
				url.append(pub.getLink()).append("/search").append("?query=")
						.append(URLEncoder.encode(query, "UTF-8"));
				return url.toString();
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this path is not expected to run.
			throw new RuntimeException(e);
		}
	}
}
