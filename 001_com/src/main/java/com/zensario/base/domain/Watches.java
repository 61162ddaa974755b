/*
 * Looks up Watch records through ModelDao and offers small helpers around them. The static queries
 * build a Condition on TYPE, SUBJECT and, for per-user lookups, on CREATOR taken from the current
 * user in RequestContext. findWatchers turns a book's watches into User objects. An instance only
 * carries an HTTP request and a JsonObject for parameter and JSON access. Two static helpers
 * format anchor tags as RawHtml, e.g. createLink("/a", "Home") gives <a href="/a">Home</a>.
 */
package com.zensario.base.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.web.html.RawHtml;
import com.zensario.book.domain.Book;
import com.zensario.json.JsonObject;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

/**
 * 訂閱(Watch)查詢及簡易HTML連結工具
 */
public class Watches {

	public static List<Watch> listWatches(WatchType type, String subject) {
		return queryWatches(type.toString(), subject, false);
	}

	/**
	 * The current user's first watch of the given type and subject, or null
	 */
	public static Watch firstWatch(String type, String subject) {

		List<Watch> matches = queryWatches(type, subject, true);

		if (matches.isEmpty()) {
			return null;
		}

		return matches.get(0);
	}

	private static List<Watch> queryWatches(String type, String subject, boolean atMost1) {

		Condition condition = new Condition();
		// TYPE is upper-cased first, so lowercase input such as "book" queries "BOOK".
		condition.addNull("TYPE", type.toUpperCase());
		condition.addNull("SUBJECT", subject);

		// Restrict to the current user's watches
		if (atMost1) {
			// atMost1 only narrows the query to the current user's rows and does not cap the
			// count, which is why firstWatch takes element 0. With no logged-in user, nothing is
			// queried and an empty list comes back.
			final User currentUser = RequestContext.getCurrentUser();

			if (currentUser == null) {
				return Collections.emptyList();
			}

			condition.addNull("CREATOR", currentUser.getUserid());

		}

		return ModelDao.findAllWhere(Watch.class, condition);
	}

	public static Set<String> getWatchedSubjects() {

		final User currentUser = RequestContext.getCurrentUser();
		List<Watch> watches;
		if (currentUser == null) {
			watches = Collections.emptyList();
		} else {
			Condition condition = new Condition();
			condition.addNull("CREATOR", currentUser.getUserid());
			watches = ModelDao.findAllWhere(Watch.class, condition);
		}

		// Results are collected into a set, so a subject watched more than once appears once; with
		// no user the set is empty.
		return watches.stream().map(watch -> {
			return watch.getSubject();
		}).collect(Collectors.toSet());
	}

	/**
	 * 搜尋訂閱某一書籍的所有用戶
	 */
	public static List<User> findWatchers(Book book, String exceptUserid) {

		List<User> result = new ArrayList<User>();

		List<Watch> watches = Watches.listWatches(WatchType.BOOK, book.getId());

		for (Watch watch : watches) {
			String watcherId = watch.getCreator();
			// Watches by exceptUserid are skipped, as are creators that Users.findById cannot
			// find. A user with two watches on the same book is added twice.
			if (!watcherId.equals(exceptUserid)) {
				User watcher = Users.findById(watcherId);
				if (watcher != null) {
					result.add(watcher);
				}
			}
		}

		return result;
	}

	private HttpServletRequest request;

	private JsonObject json;

	public Watches(HttpServletRequest request, JsonObject json) {
		this.request = request;
		this.json = json;
	}

	public String getParameter(String name) {
		return request.getParameter(name);
	}

	public JsonObject getJson() {
		return json;
	}

	// Convenient tag builders

	public static RawHtml createStyledLink(String url, String classes, String text) {
		return new RawHtml(String.format(
				"<a href=\"%s\" class=\"%s\">%s</a>", url, classes, text));
	}

	public static RawHtml createLink(String url, String text) {
		return new RawHtml(String.format("<a href=\"%s\">%s</a>", url, text));
	}

}
