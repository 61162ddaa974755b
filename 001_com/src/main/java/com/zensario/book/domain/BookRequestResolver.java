/*
 * Maps an incoming servlet path to a request handler. Public paths get a DispatchingHandler and
 * some reserved paths return null. Otherwise a publishing link is tried, then a chapter or element
 * alias, and anything else falls through to not found.
 */
package com.zensario.book.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.DispatchingHandler;
import com.zensario.base.NotFoundHandler;
import com.zensario.base.RequestHandler;
import com.zensario.base.RouteResolver;
import com.zensario.base.domain.StringMatcher;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import javax.servlet.http.HttpServletRequest;

public final class BookRequestResolver implements RouteResolver {
	private StringMatcher exclusions = new PublicPathMatcher();

	@Override
	public final RequestHandler resolve(HttpServletRequest request) {
		String path = request.getServletPath();

		if (exclusions.accept(path)) {
			return new DispatchingHandler();
		}

		if (path.startsWith("/r/") || path.startsWith("/!") || path.equals("/")) {
			return null;
		}

		Publishing publishing;

		// Drops the leading slash and every .pdf, .epub, .zip or .docx, so "/guide/intro.pdf" is
		// looked up as "guide/intro".
		String link = path.replaceFirst("/", "").replace(".pdf", "").replace(".epub", "").replace(".zip", "").replace(".docx", "");
		publishing = AppHelper.findPublishingByLink(link);

		if (publishing == null) {
			int index = link.lastIndexOf("/");

			// Walk up the path until a publishing that bridges book URLs is found
			while (index > 0) {
				link = link.substring(0, index);
				Publishing candidate = AppHelper.findPublishingByLink(link);

				// An ancestor only counts if its type supports the book URL bridge. For
				// "guide/intro/part" the tries are "guide/intro" and then "guide", and the walk
				// stops when no slash is left.
				if (candidate != null && candidate.getType().isSupportBookURLBridge()) {
					publishing = candidate;
					break;
				}

				index = link.lastIndexOf("/");
			}
		}

		if (publishing != null) {
			return new PublishingRequestHandler(publishing);
		}

		// Every slash is removed for the alias lookup, so "/a/b" becomes "ab".
		path = path.replace("/", "");

		Condition condition = new Condition();
		condition.addEqual("ALIAS", path);
		boolean isAlias = !ModelDao.findAllWhere(Chapter.class, condition).isEmpty();
		isAlias = isAlias || !ModelDao.findAllWhere(ChapterElement.class, condition).isEmpty();

		if(isAlias){
			return new AliasRedirect();
		}

		return new NotFoundHandler();
	}
}
