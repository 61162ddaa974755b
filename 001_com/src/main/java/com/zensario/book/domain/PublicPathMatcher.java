/*
 * Decides whether a request path is open to public access. It compares the path's first one or two
 * segments, each with a trailing slash, against a fixed set of prefixes, and finally compares the
 * whole path against the same set.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.StringMatcher;

import java.util.HashSet;
import java.util.Set;

/**
 * 公开匹配器，匹配公开访问的路径
 * 
 */
public final class PublicPathMatcher implements StringMatcher {

	private Set<String> allowedPrefixes = new HashSet<>();

	public PublicPathMatcher() {
		allowedPrefixes.add("/r/a/");
		allowedPrefixes.add("/r/api/");
		allowedPrefixes.add("/r/blog/");
		allowedPrefixes.add("/r/book_image/");
		allowedPrefixes.add("/r/document/");
		allowedPrefixes.add("/r/forum/");
		allowedPrefixes.add("/r/get_server_id/");
		allowedPrefixes.add("/r/help/");
		allowedPrefixes.add("/r/library_download/");
		allowedPrefixes.add("/r/library_glossary/");
		allowedPrefixes.add("/r/p/");
		allowedPrefixes.add("/r/topic/");
		allowedPrefixes.add("/r/video/");
		allowedPrefixes.add("/r/viewer/");
		allowedPrefixes.add("/r/wp/");
		allowedPrefixes.add("/r/some/");
		allowedPrefixes.add("/r/answer/download_file/");
		allowedPrefixes.add("/r/book_file/download/");
		allowedPrefixes.add("/r/category/get/");
		allowedPrefixes.add("/r/epub/download/");
		allowedPrefixes.add("/r/html/download/");
		allowedPrefixes.add("/r/image/get/");
		allowedPrefixes.add("/r/pdf/download/");
		allowedPrefixes.add("/r/pdf/download_chapter/");
		allowedPrefixes.add("/r/see_also/label/");
		allowedPrefixes.add("/r/see_also/load_related_documents/");
		allowedPrefixes.add("/r/static/load/");
		allowedPrefixes.add("/r/task/download_file/");
		// This entry has no trailing slash, so it matches only when it equals the whole path.
		allowedPrefixes.add("/r/uuid/load");
		allowedPrefixes.add("/r/visual_viewer/get/");
		allowedPrefixes.add("/r/word/download/");
	}

	@Override
	public final boolean accept(String url) {
		int start, end, firstSlash, secondSlash;
		String prefix;

		// The search starts at index 3, past the slash after the leading segment; for "/r/a/x" the
		// first slash found is at 4, giving "/r/a/".
		if ((firstSlash = url.indexOf('/', 3)) != -1) {
			start = 0;
			end = firstSlash;

			prefix = url.substring(start, end + 1);
			if (allowedPrefixes.contains(prefix)) {
				return true;
			}

			// For "/r/image/get/1", the first prefix "/r/image/" is not listed, so the next slash
			// at 12 gives "/r/image/get/", which is.
			if ((secondSlash = url.indexOf('/', firstSlash + 1)) != -1) {
				start = 0;
				end = secondSlash;
				prefix = url.substring(start, end + 1);
				if (allowedPrefixes.contains(prefix)) {
					return true;
				}
			}
		}
		return allowedPrefixes.contains(url);
	}

}
