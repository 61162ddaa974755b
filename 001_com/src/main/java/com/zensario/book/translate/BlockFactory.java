/*
 * Holds two separate pieces of logic. The static createBlock turns a chapter element into the
 * Block subclass matching its style type, and only list, callout and sentence blocks get the
 * element's content. The instance method accept answers a yes-or-no question about a request path:
 * a fixed list of prefixes, a set of exact paths, and a wider /r/css rule when not in production.
 */
package com.zensario.book.translate;

import com.zensario.base.domain.StringMatcher;
import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.StyleType;
import com.zensario.util.AppUtils;

import java.util.HashSet;
import java.util.Set;

public class BlockFactory implements StringMatcher {

	/**
	 * The checks run in order: list, then callout or definition, table, image, code or object
	 * type. Any other style falls through to a SentenceBlock.
	 */
	public static Block createBlock(ChapterElement element) {
		StyleType styleType = element.getStyleType();
		if (ListBlock.isOrderedOrUnordered(styleType)) {
			return new ListBlock(element.getContent());
		} else if (CalloutBlock.isCalloutOrDefinition(styleType)) {
			return new CalloutBlock(element.getContent());
		} else if (StyleType.TABLE == styleType) {
			return new TableBlock();
		} else if (StyleType.IMAGE == styleType) {
			return new ImageBlock();
		} else if (styleType.isCode() || styleType.isObjectType()) {
			return new UnsupportedBlock();
		} else {
			return new SentenceBlock(element.getContent());
		}
	}

	/**
	 * Exact paths that accept matches by equality. Filled once in the constructor.
	 */
	private Set<String> ignoredPaths = new HashSet<>();

	public BlockFactory() {
		ignoredPaths.add("/favicon.ico");
		ignoredPaths.add("/r/css/get/single");
		ignoredPaths.add("/r/comment_auth/get_my_profile_panel");
		ignoredPaths.add("/r/forgot_password");
		ignoredPaths.add("/r/forgot_password/reset");
		ignoredPaths.add("/r/home_software_update/check");
		ignoredPaths.add("/r/home_software_update/download");
		ignoredPaths.add("/r/i18n");
		ignoredPaths.add("/r/signon/login");
		ignoredPaths.add("/r/signon/modal");
		ignoredPaths.add("/r/signon/set_path");
		ignoredPaths.add("/r/signup/create_account");
		ignoredPaths.add("/r/unsupported_browser");
		ignoredPaths.add("/r/update_schema");
	}

	@Override
	public boolean accept(String path) {
		// Prefix tests take priority, so "/r/home_software_update/check" already passes here
		// through "/r/home" before the set is consulted.
		if (path.startsWith("/r/app_help")
				|| path.startsWith("/r/comment/")
				|| path.startsWith("/r/feedback/")
				|| path.startsWith("/r/file/download")
				|| path.startsWith("/r/home")
				|| path.startsWith("/r/markdown")
				|| path.startsWith("/r/oauth")
				|| path.startsWith("/r/oauth_server")
				|| path.startsWith("/r/library_search/")
				|| path.startsWith("/r/new_comment/load")
				|| path.startsWith("/r/new_comment/summary")) {
			return true;
		}

		// Outside production every path under /r/css passes. In production only the exact
		// "/r/css/get/single" from the set does.
		if (!AppUtils.isProduction() && path.startsWith("/r/css")) {
			return true;
		}

		return ignoredPaths.contains(path);
	}
}
