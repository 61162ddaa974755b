/*
 * Builds book and search links under a fixed base URL.
 */
package com.zensario.search;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class SiteUrlBuilder extends SearchUrlBuilder {
	private String baseUrl;
	
	public SiteUrlBuilder(String baseUrl) {
		super();
		
		this.baseUrl = baseUrl;
	}

	@Override
	public final String buildBookUrl(String alias) {
		return this.baseUrl + "/" + alias;
	}

	@Override
	public final String buildSearchUrl(String keyword) {
		try {
			// The keyword is form-encoded as UTF-8; for example, base /site with "a b" gives
			// /site/search?keyword=a+b. Java requires UTF-8 support, so the catch is not expected
			// to run.
			return this.baseUrl + "/search?keyword=" + URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
