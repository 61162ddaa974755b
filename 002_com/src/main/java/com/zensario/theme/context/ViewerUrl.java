package com.zensario.theme.context;

import com.zensario.util.AppUtils;

/**
 * A mutable object used to store the URL prefix for the viewer webapp.
 */
public final class ViewerUrl {
	private String url;

	/**
	 * Without setUrl, this defaults to the base path plus r/viewer/book/ and keeps that value.
	 */
	public final String getUrl() {
		if (url == null) {
			url = AppUtils.getContextPath() + "r/viewer/book/";
		}
		return url;
	}

	/**
	 * Prefixes the base path and appends '#', so the argument is a path below the base path.
	 */
	public final void setUrl(String url) {
		this.url = AppUtils.getContextPath() + url + "#";
	}
}
