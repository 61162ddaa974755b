/*
 * Static helpers for a web book-publishing application, plus a small version-string value type
 * that uses the constructor and the major and minor fields. The static helpers fall into groups:
 * remember-me login with a rotating cookie token, request-cached lookups of publishings, books,
 * chapters and elements, notification events for the current user, element titles and diff
 * selection, translation memory lookups, versioned long-content storage, schema-driven value
 * conversion, and theme, locale and unit helpers. The request-cached lookups share RequestContext
 * state keyed by model class, so the first lookup of a class in a request fixes what later calls
 * return. Login relies on the order session, then cookie token, then local user, then the optional
 * external UserFinder.
 */
package com.zensario.base;

import com.zensario.base.domain.Group;
import com.zensario.base.domain.LanguageGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.domain.PreferenceSetting;
import com.zensario.base.domain.PreferenceType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserFinder;
import com.zensario.base.domain.UserToken;
import com.zensario.base.domain.LoginType;
import com.zensario.base.domain.Users;
import com.zensario.base.domain.Watches;
import com.zensario.base.license.License;
import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.base.tool.diff.ParagraphDiffer;
import com.zensario.base.tool.diff.Differ;
import com.zensario.base.tool.diff.HtmlDiffer;
import com.zensario.base.tool.diff.LineDiffer;
import com.zensario.base.tool.diff.StringDiffer;
import com.zensario.base.tool.diff.UnsupportedDiffer;
import com.zensario.base.tool.diff.SearchSide;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventState;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.security.Algorithm;
import com.zensario.base.tool.security.LicenseCodec;
import com.zensario.base.tool.sql.schema.Column;
import com.zensario.base.tool.sql.schema.DatabaseSchema;
import com.zensario.base.tool.sql.schema.Table;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.text.html.Attribute;
import com.zensario.base.tool.text.html.HtmlParser;
import com.zensario.base.tool.text.html.Node2;
import com.zensario.base.tool.text.html.TextNode;
import com.zensario.base.web.html.RawHtml;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingType;
import com.zensario.book.editor.undo.JsonResponse;
import com.zensario.book.translate.Translate;
import com.zensario.book.translate.TranslateMemory;
import com.zensario.book.translate.TranslationMatcher;
import com.zensario.home.domain.CustomerType;
import com.zensario.home.domain.ServerId;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonParser;
import com.zensario.model.Condition;
import com.zensario.model.LongContent;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.ModelKey;
import com.zensario.model.NullableInt;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.NumberStyle;
import com.zensario.util.AppUtils;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class AppHelper {
	
	/**
	 * Fallback lookup used by getLoginUser when the user id from the cookie has no local User row;
	 * it stays null until setUserFinder is called.
	 */
	private static UserFinder s_userFinder;
	
	public static void setUserFinder(UserFinder userFinder) {
		s_userFinder = userFinder;
	}
	
	/**
	 * Copies every system property entry into a new list and sorts it with EntryKeyComparator, so
	 * callers get a stable display order without touching the live Properties object.
	 */
	public static List<Map.Entry<Object, Object>> getSortedSystemProperties() {
		List<Map.Entry<Object, Object>> list = new ArrayList<Map.Entry<Object, Object>>();
		for (Map.Entry<Object, Object> entry : System.getProperties().entrySet()) list.add(entry);
		Collections.sort(list, new EntryKeyComparator());
		return list;
	}
	
	/**
	 * Resolves the logged-in user. A session attribute wins; otherwise the RMCN cookie of the form
	 * userId#token must match exactly one UserToken row. On a match the token is replaced with a
	 * new key, saved and re-sent as a new cookie, so each cookie value works for one automatic
	 * login only.
	 */
	public static User getLoginUser(HttpServletRequest request, HttpServletResponse response) {
		User user = (User) request.getSession().getAttribute("user");
		if (user != null) return user;
		
		Cookie rememberCookie = getCookie(request, "RMCN");
		if (rememberCookie == null) return null;
		
		UserToken userToken = findUserToken(rememberCookie);
		if (userToken == null) {
			removeCookie(response, rememberCookie);
			return null;
		}
		// Rotate before anything else so the presented token no longer matches the stored one,
		// even if the user lookup below fails.
		userToken.setToken(LicenseCodec.generateDesKey());
		userToken.save();

		addLoginCookie(response, userToken.getName(), userToken.getToken());
		
		String userid = getUserIdFromCookie(rememberCookie);
		user = ModelDao.findById(User.class, userid);
		if (user != null) {
			user.recordLogin();
			// In service mode the HOME role bit is OR-ed into the existing role mask, keeping any
			// bits the user already had.
			if (AppUtils.isServiceMode()) user.setRole(user.getRole() | Role.HOME.getType());
			if (LoginType.LDAP == userToken.getType()) {
				// Records that this login came through LDAP, so rememberUser gives the next token
				// the LDAP type again.
				user.setPreference("by_ldap", "true");
			}
		}
		
		// Only users not found locally reach the external finder; such users skip recordLogin and
		// the role and LDAP handling above.
		if (user == null && s_userFinder != null) {
			user = s_userFinder.findUserById(userid);
		}
		
		// With no user from either source the expired cookie is sent back; otherwise the user is
		// cached in the session so the next request returns at the first check.
		if (user == null) {
			removeCookie(response, rememberCookie);
		} else {
			request.getSession().setAttribute("user", user);
		}
		return user;
	}
	
	private static String getUserIdFromCookie(Cookie rememberCookie) {
		// A value with no "#" yields the whole value as the id; an empty value yields an empty id,
		// since split on an empty string returns one empty element.
		return rememberCookie.getValue().split("#")[0];
	}
	
	private static String getTokenFromCookie(Cookie rememberCookie) {
		String[] split = rememberCookie.getValue().split("#");
		// A cookie without "#" gives an empty token, which then takes part in the TOKEN equality
		// query below.
		return split.length < 2 ? "" : split[1];
	}
	
	/**
	 * Returns a token only when user id and token together match exactly one row; zero or several
	 * matches both give null, and getLoginUser treats that as a failed login.
	 */
	public static UserToken findUserToken(Cookie cookie) {
		Condition cond = new Condition();
		cond.addEqual("USER_ID", getUserIdFromCookie(cookie));
		cond.addEqual("TOKEN", getTokenFromCookie(cookie));
		
		List<UserToken> tokens = ModelDao.findAllWhere(UserToken.class, cond);
		if (tokens.size() != 1) return null;
		return tokens.get(0);
	}
	
	/**
	 * Issues a new remember-me token for a user who just logged in, saves it and sets the cookie.
	 * The LDAP type is copied from the by_ldap preference that getLoginUser sets.
	 */
	public static void rememberUser(User user, HttpServletResponse response) {
		String token = LicenseCodec.generateDesKey();
		String userId = user.getId();
		
		UserToken userToken = new UserToken(userId, token);
		if ("true".equals(user.getPreference("by_ldap"))) {
			userToken.setType(LoginType.LDAP);
		}
		userToken.save();
		
		addLoginCookie(response, userId, token);
	}

	/**
	 * Returns the first cookie with an exact, case-sensitive name match, or null when the request
	 * carries no cookies at all.
	 */
	public static Cookie getCookie(HttpServletRequest request, String name) {
		Cookie[] cookies = request.getCookies();
		if (cookies == null) return null;
		
		for (Cookie cookie : cookies) {
			if (cookie.getName().equals(name)) return cookie;
		}
		return null;
	}
	
	private static void addLoginCookie(HttpServletResponse response, String userId, String token) {
		Cookie rememberCookie = new Cookie("RMCN", userId + "#" + token);
		// 60 * 60 * 24 * 7 = 604800 seconds.
		rememberCookie.setMaxAge(60 * 60 * 24 * 7); // 7days
		setCookieScope(rememberCookie);
		response.addCookie(rememberCookie);
	}

	/**
	 * Deletes a cookie by sending it back with max age 0. The same path and domain must be set as
	 * when it was created, or the browser treats it as a different cookie and keeps the original.
	 */
	public static void removeCookie(HttpServletResponse response, Cookie cookie) {
		cookie.setMaxAge(0);
		setCookieScope(cookie);
		response.addCookie(cookie);
	}

	/**
	 * Shared by the add and remove paths so both always use the same path and domain. The domain
	 * is set only when the app runs in service mode in production.
	 */
	private static void setCookieScope(Cookie cookie) {
		cookie.setPath("/");
		if (AppUtils.isServiceMode() && AppUtils.isProduction()) {
			cookie.setDomain(".service.example");
		}
	}
	
	/**
	 * Zero in either field means the version string was blank, placeholder-like or not parsed;
	 * isValid checks for that.
	 */
	private int major;
	private int minor;
	
	/**
	 * Parses a version into major and minor. "Vendor-Book-" must be stripped before "Vendor-", or
	 * a leftover "Book-" would reach parseInt. Formats: a bare number like "123" gives 2 and 123;
	 * "2015-7" gives 3 and 7 and "2020-4" gives 4 and 4; "5.1.2_30" gives 5 and 30. Non-numeric
	 * parts throw NumberFormatException.
	 */
	public AppHelper(String version) {
		if (StringUtils.isBlank(version)) return;
		
		version = version.replaceFirst("Vendor-Book-", "");
		version = version.replaceFirst("Vendor-", "");
		// A string starting with "@" leaves both fields at zero, so the instance is invalid.
		if (version.startsWith("@")) return;
		
		if (version.indexOf("_") == -1) {
			if (version.indexOf("-") == -1) {
				major = 2;
				minor = Integer.parseInt(version);
			} else {
				int index = version.indexOf("-");
				major = Integer.parseInt(version.substring(0, index));
				if (major == 2015) major = 3;
				else if (major == 2020) major = 4;
				minor = Integer.parseInt(version.substring(index + 1));
			}
		} else {
			int index = version.indexOf("_");
			// Pattern.quote is needed because split takes a regex and a bare "." would match every
			// character.
			String[] vers = version.substring(0, index).split(Pattern.quote("."));
			major = Integer.parseInt(vers[0]);
			// The second and third dotted parts are parsed only so that non-numeric text throws;
			// their values are not stored.
			Integer.parseInt(vers[1]);
			Integer.parseInt(vers[2]);
			minor = Integer.parseInt(version.substring(index + 1));
		}
	}
	
	public boolean isValid() {
		return major != 0 && minor != 0;
	}
	
	/**
	 * Any invalid side counts as newer. Otherwise majors decide, and minors only on a tie:
	 * "3.0.1_12" against "2015-20" is 3 and 12 against 3 and 20, so the result is false.
	 */
	public boolean isNewerThan(String version) {
		if (!isValid()) return true;
		
		AppHelper helper = new AppHelper(version);
		if (!helper.isValid()) return true;
		
		if (major == helper.major) return minor > helper.minor;
		else return major > helper.major;
	}
	
	/**
	 * Mirrors isNewerThan, but an invalid side gives false, so for invalid input both methods can
	 * disagree with plain ordering.
	 */
	public boolean isOlderThan(String version) {
		if (!isValid()) return false;
		
		AppHelper helper = new AppHelper(version);
		if (!helper.isValid()) return false;
		
		if (major == helper.major) return minor < helper.minor;
		else return major < helper.major;
	}
	
	@Override
	public String toString() {
		// Gives the parsed pair, e.g. "3 12", not the input string.
		return String.format("%d %d", major, minor);
	}
	
	public static Group findGroup(String modelType) {
		return ModelDao.findById(Group.class, modelType);
	}
	
	/**
	 * Matches the GROUPID column, unlike findGroup which looks up by primary key; with several
	 * matches the first row in query order is returned.
	 */
	public static Group findGroupByGroupId(String groupId) {
		Condition cond = new Condition();
		cond.addEqual("GROUPID", groupId);
		List<Group> groups = ModelDao.findAllWhere(Group.class, cond);
		return groups.isEmpty() ? null : groups.get(0);
	}
	
	public static List<Group> findAllGroups() {
		return ModelDao.findAllSorted(Group.class, new SortOrder("R_NAME"));
	}
	
	/**
	 * Reads at most length bytes starting at offset and stops early at the first zero byte. Each
	 * byte is cast to char with no charset decoding. Bytes past the array end throw unless a zero
	 * byte comes first.
	 */
	public static StringBuilder readCString(byte[] bytes, int offset, int length) {
		StringBuilder builder = new StringBuilder(length);
		
		for (int i = offset, limit = offset + length; i < limit; i++) {
			if (bytes[i] == 0) break;
			builder.append((char) bytes[i]);
		}
		return builder;
	}
	
	/**
	 * Measures elapsed time against the request start time, so every call in one request uses the
	 * same now. The buckets are up to one minute in seconds, up to one hour in minutes, up to one
	 * day in hours, up to three days in days plus hours, up to thirty days in whole days, and
	 * anything older as a formatted date.
	 */
	public static String formatTimeAgo(long dateTime) {
		long now = RequestContext.getStartTime();
		long passedMilli = now - dateTime;
		
		if (passedMilli <= TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES)) {
			long passedSeconds = TimeUnit.MILLISECONDS.toSeconds(passedMilli);
			// 0 to 999 ms truncates to 0 seconds, which is shown as 1.
			if (passedSeconds == 0) passedSeconds += 1;  // Guarantee positive number
			
			return I18n.formatCurrent("label.second_ago", passedSeconds);
		}
		
		if (passedMilli <= TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS)) {
			long passedMinutes = TimeUnit.MILLISECONDS.toMinutes(passedMilli);
			return I18n.formatCurrent("label.minute_ago", passedMinutes);
		}
		
		if (passedMilli <= TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS)) {
			long passedHours = TimeUnit.MILLISECONDS.toHours(passedMilli);
			return I18n.formatCurrent("label.hour_ago", passedHours);
		}
		
		// Example: 50 hours gives passedDays 2 and passedHours 2, so label.day_hour_ago is used;
		// exactly 48 hours leaves 0 hours and uses label.day_ago.
		if (passedMilli <= TimeUnit.MILLISECONDS.convert(3, TimeUnit.DAYS)) {
			long passedHours = TimeUnit.MILLISECONDS.toHours(passedMilli);
			long passedDays = passedHours / 24;
			passedHours = passedHours % 24;
			
			if (passedHours == 0) {
				return I18n.formatCurrent("label.day_ago", passedDays);
			} else {
				return I18n.formatCurrent("label.day_hour_ago", passedDays, passedHours);
			}
		}
		
		if (passedMilli <= TimeUnit.MILLISECONDS.convert(30, TimeUnit.DAYS)) {
			long passedDays = TimeUnit.MILLISECONDS.toDays(passedMilli);
			return I18n.formatCurrent("label.day_ago", passedDays);
		}
		
		return AppUtils.formatDate(dateTime);
	}
	
	/**
	 * A chapter without a book has no watchers; otherwise the chapter's _EVENT_TRIGGER_ attribute
	 * is passed to Watches.findWatchers.
	 */
	public static List<User> getChapterUsers(Chapter chapter) {
		Book book = chapter.getBook();
		if (book == null) return Collections.emptyList();
		
		return Watches.findWatchers(book, chapter.getStringAttribute("_EVENT_TRIGGER_"));
	}
	
	/**
	 * Counts only rows that eventCondition and the UNREAD state both select.
	 */
	public static int countUnreadEvents() {
		return ModelDao.countWhere(Event.class, unreadEventCondition());
	}

	private static Condition unreadEventCondition() {
		Condition cond = eventCondition();
		cond.addEqual("STATE", EventState.UNREAD);
		return cond;
	}
	
	public static List<Event> findEvents() {
		SortOrder order = new SortOrder("EVENT_TIME", SortType.DESC);
		return ModelDao.findAllSorted(Event.class, eventCondition(), order);
	}
	
	/**
	 * Base filter for all event queries: rows addressed to the current request user that are not
	 * in the NONE state. It needs a current user in RequestContext.
	 */
	private static Condition eventCondition() {
		Condition condition = new Condition();
		condition.addEqual("ACCESSOR", RequestContext.getCurrentUser().getId());
		condition.addNotEqual("STATE", EventState.NONE);
		return condition;
	}
	
	/**
	 * Loads each unread event and saves it separately, so a failure partway leaves the earlier
	 * events already marked.
	 */
	public static void markEventsRead() {
		for (Event event : ModelDao.findAllWhere(Event.class, unreadEventCondition())) {
			event.markRead();
			event.save();
		}
	}
	
	/**
	 * Builds an unsaved User for display: the id comes from the model's _EVENT_TRIGGER_ attribute,
	 * the name from the stored user or else the raw id, and the locale from copyTarget.
	 */
	public static User createUserFromModel(Model model, User copyTarget) {
		String userId = model.getStringAttribute("_EVENT_TRIGGER_");
		User user = new User();
		user.setUserid(userId);
		
		User modelUser = Users.findById(userId);
		if (modelUser == null) {
			user.setName(userId);
		} else {
			user.setName(modelUser.getName());
		}
		user.setLocale(copyTarget.getLocale());
		return user;
	}

	/**
	 * Turns the buffered text of one tag into a Node2. Characters up to the first space or '/'
	 * form the tag name, and the rest is trimmed and fed one character at a time to Attribute
	 * objects. The buffer is cleared in all cases so the caller can reuse it for the next token.
	 */
	public static Node2 parseText(StringBuilder buffer) {
		String tag = buffer.toString();
		
		Node2 node = null;
		String tagName = "";
		for (int i = 0; i < tag.length(); i++) {
			char c = tag.charAt(i);
			boolean isSpace = c == ' ' || c == '/';
			if (isSpace) {
				node = new Node2(tagName);
				String tagRight = tag.substring(i);
				
				String attrString = StringUtils.trim(tagRight);
				Attribute lastAttribute = null;
				
				for (int j = 0; j < attrString.length(); j++) {
					// A new attribute starts only at a non-space, non-slash character while no
					// attribute is open; feed returns true when the current attribute is complete.
					if (attrString.charAt(j) != '/' && attrString.charAt(j) != ' ' && lastAttribute == null) {
						lastAttribute = new Attribute();
						node.addAttribute(lastAttribute);
					}
					if (lastAttribute != null) {
						boolean end = lastAttribute.feed(attrString.charAt(j));
						if (end) lastAttribute = null;
					}
				}
				break;
			} else {
				tagName += c;
			}
		}
		try {
			// A tag with no space or slash, e.g. "br", never enters the branch above, so a node
			// with just that name is returned.
			if (node == null) return new Node2(tagName);
			else return node;
		} finally {
			// The finally block runs after the return value is computed, so clearing the buffer
			// does not affect the node returned.
			buffer.setLength(0);
		}
	}

	/**
	 * Wraps the buffered text in a TextNode and then empties the buffer, the same reuse rule as
	 * parseText.
	 */
	public static Node2 parseRawText(StringBuilder buffer) {
		try {
			return new TextNode(buffer.toString());
		} finally {
			buffer.setLength(0);
		}
	}

	/**
	 * Builds a select with class "language" from the language items. A blank description becomes
	 * the literal option value "null" so every option still has a value; closing tags are written
	 * through openTag with a leading slash.
	 */
	public static RawHtml buildLanguageSelect() {
		HtmlBuilder builder = new HtmlBuilder();
		builder.openTag("select", "class", "language");

		for (LocalizedText text : new LanguageGroupModelHandler().getItems()) {
			String value = text.getDescription();
			if (StringUtils.isBlank(value)) value = "null";
			builder.openTag("option", "value", value);
			builder.appendText(text.getText());
			builder.openTag("/option");
		}
		builder.openTag("/select");
		return new RawHtml(builder.toString());
	}
	
	/**
	 * The X-JSON header carries small status objects to the client; addHeader appends, so several
	 * calls in one response produce several headers.
	 */
	public static void sendElementRemoved(HttpServletResponse response) {
		response.addHeader("X-JSON", new AttributeMap("code", "element_removed").toString());
	}

	public static void sendElementVersion(HttpServletResponse response, ChapterElement element) {
		response.addHeader("X-JSON", new AttributeMap("version", element.getVersion()).toString());
	}
	
	public static void sendElementUnlinked(HttpServletResponse response) {
		response.addHeader("X-JSON", new AttributeMap("code", "element_unlinked").toString());
	}
	
	public static void sendJsonResponse(HttpServletResponse response, JsonResponse jsonResponse) {
		response.addHeader("X-JSON", jsonResponse.toJson());
	}
	
	/**
	 * Request-scoped cache keyed only by class: once a Publishing is stored for this request, it
	 * is returned whatever id is passed. The id is tried as a primary key first, then as a LINK
	 * value. A null result is stored too, and the next call queries again.
	 */
	public static Publishing getPublishing(String publishingId) {
		Publishing publishing = RequestContext.getModel(Publishing.class);
		if (publishing != null) return publishing;
		
		publishing = ModelDao.findById(Publishing.class, publishingId);
		if (publishing == null) publishing = findPublishingByLink(publishingId);
		RequestContext.putModel(Publishing.class, publishing);
		return publishing;
	}
	
	/**
	 * Uses the publishing's book when there is one, else the default id; both go through the
	 * request cache, so an earlier cached Book wins over either id.
	 */
	public static Book getBookOrDefault(String defaultBookId, Publishing publishing) {
		return (publishing == null) ? getCachedBook(defaultBookId) : getCachedBook(publishing.getBookId());
	}

	/**
	 * Same request-cache rule as getPublishing: the bookId is used only when no Book is cached yet
	 * for this request.
	 */
	public static Book getCachedBook(String bookId) {
		Book book = RequestContext.getModel(Book.class);
		if (book != null) return book;
		
		book = BookRepository.findBook(bookId);
		RequestContext.putModel(Book.class, book);
		return book;
	}

	/**
	 * Same request-cache rule, keyed by the Chapter class.
	 */
	public static Chapter getCachedChapter(String chapterId) {
		Chapter chapter = RequestContext.getModel(Chapter.class);
		if (chapter != null) return chapter;
		
		chapter = Chapter.findChapter(chapterId);
		RequestContext.putModel(Chapter.class, chapter);
		return chapter;
	}

	/**
	 * Same request-cache rule, keyed by the ChapterElement class.
	 */
	public static ChapterElement getCachedChapterElement(String elementId) {
		ChapterElement element = RequestContext.getModel(ChapterElement.class);
		if (element != null) return element;
		
		element = ModelDao.findById(ChapterElement.class, elementId);
		RequestContext.putModel(ChapterElement.class, element);
		return element;
	}

	/**
	 * Falls back to the R_CHAPTER_ELEMENT_ID column when the id is not a primary key, taking the
	 * first match.
	 */
	public static ChapterElement findChapterElement(String elementId) {
		ChapterElement element = ModelDao.findById(ChapterElement.class, elementId);
		if (element == null) {
			List<ChapterElement> elements = ModelDao.findWhere(ChapterElement.class, Condition.fromPairs("R_CHAPTER_ELEMENT_ID", elementId));
			if (!elements.isEmpty()) element = elements.get(0);
		}
		return element;
	}
	
	/**
	 * Picks a title by element kind: an image uses its caption config, a table the caption child
	 * of the parsed table, a code element a leading $r_title(...) line, and anything else its full
	 * content. Any title found has its markup stripped.
	 */
	public static String getElementTitle(ChapterElement element) {
		if (element == null) throw new NullPointerException("element_is_null");
		
		String title = null;
		if (element.isImage()) {
			String caption = element.getConfigText("caption");
			if (StringUtils.isNotBlank(caption)) title = caption;
		} else if (element.isTable()) {
			Node2 table = new HtmlParser(element.getContent()).parse().firstChild();
			Node2 caption = table.firstChild();
			if (caption != null && caption.getTagName().equals("caption")) {
				String captionString = caption.toString();
				if (StringUtils.isNotBlank(captionString)) title = captionString;
			}
		} else if (element.isCode()) {
			String content = element.getContent();
			if (content != null && content.startsWith("$r_title(")) {
				// 9 is the length of "$r_title(". For "$r_title(Setup)\nrun", end is 14,
				// substring(0, 14) is "$r_title(Setup", and cutting the first 9 characters leaves
				// "Setup".
				int start = 9;
				int end = content.indexOf(")\n");
				if (end > 0) title = content.substring(0, end).substring(start);
			}
		} else {
			title = element.getContent();
		}
		if (title != null) title = AppUtils.stripAllMarkup(title);
		return title;
	}

	/**
	 * True only when the style type of the left element and the style type of the right element
	 * both lead to the same Differ class and that class is not UnsupportedDiffer. Both differs are
	 * built with the contents in the process.
	 */
	public static boolean isSameDiffType(ChapterElement left, ChapterElement right) {
		Differ baseDiffer = diffElements(left, right, SearchSide.OLD);
		Differ recentDiffer = diffRecent(left, right);
		
		if (recentDiffer.getClass() != baseDiffer.getClass()) return false;
		if (recentDiffer instanceof UnsupportedDiffer) return false;
		if (baseDiffer instanceof UnsupportedDiffer) return false;
		
		return true;
	}
	
	public static Differ diffRecent(ChapterElement left, ChapterElement right) {
		return diffElements(left, right, SearchSide.RECENT);
	}

	/**
	 * The style type comes from the left element for OLD and from the right element for RECENT.
	 * Object types and images cannot be diffed; tables are diffed as HTML, ordered and unordered
	 * lists by line, definition lists by paragraph, and all other types as plain strings.
	 */
	private static Differ diffElements(ChapterElement left, ChapterElement right, SearchSide originType) {
		StyleType styleType = (originType == SearchSide.OLD) ? left.getStyleType() : right.getStyleType();
		
		if (styleType.isObjectType()) {
			return new UnsupportedDiffer();
		}

		if (styleType == StyleType.IMAGE) {
			return new UnsupportedDiffer();
		} else if (styleType == StyleType.TABLE) {
			return new HtmlDiffer(left.getContent(), right.getContent());
		} else if (styleType == StyleType.ORDERED_LIST) {
			return new LineDiffer(left.getContent(), right.getContent());
		} else if (styleType == StyleType.UNORDERED_LIST) {
			return new LineDiffer(left.getContent(), right.getContent());
		} else if (styleType == StyleType.DEFINITION_LIST) {
			return new ParagraphDiffer(left.getContent(), right.getContent());
		} else {
			return new StringDiffer(left.getContent(), right.getContent());
		}
	}
	
	public static Publishing findPublishingById(String publishingId) {
		if (StringUtils.isBlank(publishingId)) return null;
		return ModelDao.findById(Publishing.class, publishingId);
	}

	/**
	 * When tag publishing is enabled, only the ALWAYS_PRESENT public publishing counts. With
	 * several matches the first row in query order is returned.
	 */
	public static Publishing findPublicPublishing(String bookId) {
		Condition condition = new Condition();
		condition.addEqual("BOOK_ID", bookId);
		condition.addEqual("IS_PUBLIC", true);
		if (SystemSettings.supportTagPublishing.isTrue()) {
			condition.addEqual("TYPE", PublishingType.ALWAYS_PRESENT);
		}
		List<Publishing> publishings = ModelDao.findAllWhere(Publishing.class, condition);
		if (publishings.size() > 0) return publishings.get(0);
		return null;
	}

	public static Publishing findStaticPublishing(Book book) {
		Condition condition = new Condition();
		condition.addEqual("BOOK_ID", book.getId());
		condition.addEqual("TYPE", PublishingType.STATIC);
		
		List<Publishing> publishings = ModelDao.findAllWhere(Publishing.class, condition);
		if (publishings.size() > 0) return publishings.get(0);
		return null;
	}
	
	public static Publishing findVideoPublishing(Book book) {
		Condition condition = new Condition();
		condition.addEqual("BOOK_ID", book.getId());
		condition.addEqual("TYPE", PublishingType.VIDEO);
		
		List<Publishing> publishings = ModelDao.findAllWhere(Publishing.class, condition);
		if (publishings.size() > 0) return publishings.get(0);
		return null;
	}

	public static Publishing findAlwaysPresentPublishing(String bookId) {
		Condition condition = new Condition();
		condition.addEqual("BOOK_ID", bookId);
		condition.addEqual("TYPE", PublishingType.ALWAYS_PRESENT);
		
		List<Publishing> publishings = ModelDao.findAllWhere(Publishing.class, condition);
		if (publishings.size() > 0) return publishings.get(0);
		return null;
	}

	public static List<Publishing> findPublicPublishingsOf(Book book) {
		return findPublishings(book.getId(), true);
	}
	
	/**
	 * When income is true only public publishings are returned; when false, all publishings of the
	 * book.
	 */
	public static List<Publishing> findPublishings(String bookId, boolean income) {
		Condition condition = new Condition();
		condition.addEqual("BOOK_ID", bookId);
		if (income) condition.addEqual("IS_PUBLIC", true);
		
		return ModelDao.findAllWhere(Publishing.class, condition);
	}
	
	public static Publishing findPublishingByLink(String link) {
		Condition condition = new Condition();
		condition.addEqual("LINK", link);
		
		List<Publishing> publishings = ModelDao.findAllWhere(Publishing.class, condition);
		if (publishings.size() > 0) return publishings.get(0);
		return null;
	}
	
	/**
	 * Drops NamedBuffer entries for this publishing: once for "/link/" when a link is set, and
	 * once for the publishing id. A null publishing is ignored.
	 */
	public static void evictPublishingCache(Publishing publishing) {
		if (publishing == null) return;
		
		String link = publishing.getLink();
		if (StringUtils.isNotBlank(link)) {
			NamedBuffer.removeMatching(new StringBuilder().append("/").append(link).append("/").toString());
		}
		NamedBuffer.removeMatching(publishing.getId());
	}

	public static List<Publishing> findBookPublishings(Book book) {
		Condition condition = new Condition();
		condition.addEqual("BOOK_ID", book.getId());
		
		return ModelDao.findAllWhere(Publishing.class, condition);
	}
	
	/**
	 * Returns TIME_TAG publishings with the highest TIME_TAG value first.
	 */
	public static List<Publishing> findTimeTagPublishings(String bookId) {
		Condition condition = new Condition();
		condition.addEqual("BOOK_ID", bookId);
		condition.addEqual("TYPE", PublishingType.TIME_TAG);
		
		SortOrder order = new SortOrder("TIME_TAG", SortType.DESC);
		return ModelDao.findAllSorted(Publishing.class, condition, order);
	}
	
	/**
	 * Chooses one fixed pair of book ids for a locale equal to Locale.KOREAN (language only, so
	 * ko_KR does not match) and another pair otherwise. Books that are not found are skipped.
	 */
	public static List<Book> findDefaultBooks(User currentUser) {
		String[] bookIds;
		if (currentUser.getLocale().equals(Locale.KOREAN)) {
			bookIds = new String[] {"00a372d74e598465", "1b842811615af7cf"};
		} else {
			bookIds = new String[] {"42dbb02c8444d961", "af8e0d81287c8d4d"};
		}
		
		List<Book> books = new ArrayList<>();
		for (String bookId : bookIds) {
			Book book = BookRepository.findBook(bookId);
			// Inserting at index 0 reverses the order, so the last id in the array comes first.
			if (book != null) books.add(0, book);
		}
		return books;
	}
	
	public static String getTranslation(ChapterElement element, int sort) {
		TranslateMemory memory = findTranslateMemory(element, sort);
		if (memory != null) return memory.getTarget();
		return null;
	}
	
	public static TranslateMemory findTranslateMemory(ChapterElement element, int sort) {
		return findMemoryByElement(element.getId(), sort);
	}

	/**
	 * SORT selects one memory row per element position; when several rows match, the first in
	 * query order is returned, and null when none do.
	 */
	public static TranslateMemory findMemoryByElement(String elementId, int sort) {
		Condition condition = new Condition();
		condition.addEqual("CHAPTER_ELEMENT_ID", elementId);
		condition.addEqual("SORT", sort);
		
		List<TranslateMemory> memories = ModelDao.findAllWhere(TranslateMemory.class, condition);
		return memories.isEmpty() ? null : memories.get(0);
	}

	/**
	 * Passing the codes through Locale normalizes the language case, e.g. "EN" becomes "en", so
	 * they compare with the stored values. All memories for that language pair go to
	 * TranslationMatcher, which applies minScore.
	 */
	public static String translateWithMemory(String sourceLang, String targetLang, String text, int minScore) {
		Condition condition = new Condition();
		condition.addEqual("SOURCE_LANGUAGE", new Locale(sourceLang).toString());
		condition.addEqual("TARGET_LANGUAGE", new Locale(targetLang).toString());
		
		List<TranslateMemory> memories = ModelDao.findAllWhere(TranslateMemory.class, condition);
		return new TranslationMatcher(text, memories, minScore).findTarget();
	}
	
	public static Translate findTranslate(Book book) {
		String bookId = book.getId();
		
		Condition condition = new Condition();
		condition.addEqual("TARGET_ID", bookId);
		
		List<Translate> translates = ModelDao.findAllWhere(Translate.class, condition);
		return translates.isEmpty() ? null : translates.get(0);
	}

	public static List<CustomerType> findCustomerTypes() {
		return ModelDao.findAllSorted(CustomerType.class, new SortOrder("NAME"));
	}

	/**
	 * Inserts a ServerId row only when this customer and server pair is not stored yet, so
	 * repeated registrations leave one row.
	 */
	public static void registerServerId(String customerId, String serverId) {
		Condition condition = new Condition();
		condition.addEqual("CUSTOMER_ID", customerId);
		condition.addEqual("SERVER_ID", serverId);
		List<ServerId> serverIds = ModelDao.findAllWhere(ServerId.class, condition);
		
		if (serverIds.isEmpty()) {
			ServerId serverIdModel = new ServerId();
			serverIdModel.setCustomerId(customerId);
			serverIdModel.setServerId(serverId);
			serverIdModel.save();
		}
	}
	
	/**
	 * Adds one to the four-character numeric prefix and keeps the rest: text starting with "1234"
	 * becomes "1235" followed by the same remainder. A non-numeric prefix or null is returned
	 * unchanged through the catch.
	 */
	public static String incrementYearPrefix(String dateTimeString) {
		try {
			int year = Integer.valueOf(StringUtils.substring(dateTimeString, 0, 4));
			year++;
			return year + StringUtils.substring(dateTimeString, 4);
		} catch (Exception e) {
			return dateTimeString;
		}
	}
	
	/**
	 * Day 0 of the current month is the previous month's last day in a lenient Calendar. Adding
	 * two months keeps that day number where the target month has it, and the current time of day
	 * is kept. The source is expired when it falls before that moment.
	 */
	public static boolean isExpiredDate(String source) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 0);
		calendar.add(Calendar.MONTH, 2);
		return isBeforeDate(calendar, source);
	}

	/**
	 * Source is parsed as yyyy-MM-dd at local midnight. Text that does not parse gives false, so
	 * such a date is never treated as expired.
	 */
	public static boolean isBeforeDate(Calendar calendar, String source) {
		Date target;
		try {
			target = new SimpleDateFormat("yyyy-MM-dd").parse(source);
		} catch (Exception e) {
			return false;
		}
	
		Calendar targetCal = Calendar.getInstance();
		targetCal.setTime(target);
		return calendar.after(targetCal);
	}

	/**
	 * Creates a fresh RSA key pair, encrypts the serialized license with the public key, and
	 * writes modulus, private exponent and the cipher bytes as upper-case hex, joined by "/". Any
	 * checked failure is rethrown as RuntimeException.
	 */
	public static String generateLicenseKey(License license) {
		StringBuilder builder = new StringBuilder();
		try {
			KeyPair keypair = generateRsaKeyPair();
			
			Cipher cipher = LicenseCodec.rsaCipher();
			cipher.init(Cipher.ENCRYPT_MODE, keypair.getPublic());
			byte[] encoded = cipher.doFinal(license.serialize().getBytes());
			
			RSAPrivateKey priv = (RSAPrivateKey) keypair.getPrivate();
			BigInteger modulus = priv.getModulus();
			BigInteger privateExponent = priv.getPrivateExponent();
			
			builder.append(modulus.toString());
			builder.append("/");
			builder.append(privateExponent.toString());
			builder.append("/");
			builder.append(AppUtils.bytesToHex(encoded).toUpperCase());
			
			String lineSeperator = AppUtils.lineSeparator();
			
			// The step is 60 plus the separator length so each pass skips the separator it just
			// inserted. With "\n" the separators go at 60, 121, 182 and so on, giving 60-character
			// lines.
			for (int i = 60; i < builder.length(); i += 60 + lineSeperator.length()) {
				builder.insert(i, lineSeperator);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return builder.toString();
	}

	private static KeyPair generateRsaKeyPair() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance(Algorithm.RSA.get());
			
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Gives the long-content id for the model's current revision of an attribute. An existing
	 * revision id is returned at once. Otherwise the initial id is reused when its stored content
	 * equals content; a missing or different stored value causes a new save. The chosen id is then
	 * recorded for the revision.
	 */
	public static String resolveLongContent(Model model, String attrName, String content) {
		String longContentId = model.getLongContentIdForRevision(attrName);
		if (longContentId == null) {
			longContentId = model.getInitialLongContentId(attrName);
			if (longContentId == null) {
				longContentId = saveLongContent(content);
				// The first save also becomes the initial id, which later revisions compare
				// against.
				model.setInitialLongContentId(attrName, longContentId);
			} else {
				LongContent longContent = findLongContent(longContentId);
				if (longContent == null || !StringUtils.equals(content, longContent.getContent())) {
					longContentId = saveLongContent(content);
				}
			}
			model.setLongContentIdForRevision(attrName, longContentId);
		}
		
		return longContentId;
	}

	private static String saveLongContent(String content) {
		LongContent longContent = new LongContent();
		longContent.setValue(content);
		longContent.save();
		
		// Stored ids carry the "R_LONG_CONENT:" prefix, which getLongContent and findLongContent
		// use to tell references from literal text.
		return new StringBuilder().append("R_LONG_CONENT:").append(longContent.getId()).toString();
	}

	/**
	 * Values without the prefix are treated as literal content and returned as is; prefixed values
	 * are looked up by their bare id.
	 */
	public static String getLongContent(String longContentId) {
		String prefix = "R_LONG_CONENT:";
		if (StringUtils.startsWith(longContentId, prefix)) {
			return findLongContent(longContentId).getContent();
		}
		return longContentId;
	}

	private static LongContent findLongContent(String longContentId) {
		longContentId = StringUtils.replace(longContentId, "R_LONG_CONENT:", "");
		return ModelDao.findById(LongContent.class, longContentId);
	}

	public static boolean hasTable(Class<? extends Model> model) {
		return tableExists(AppUtils.webHelper.getTableName(model));
	}
	
	/**
	 * Unlike getTable, a missing table gives false here instead of an exception.
	 */
	public static boolean tableExists(String table) {
		DatabaseSchema schema = SchemaManager.getInstance().getSchema();
		Table tableSchema = schema.getTable(table);
		if (tableSchema != null) return true;
		return false;
	}
	
	public static boolean hasColumn(String table, String column) {
		DatabaseSchema schema = SchemaManager.getInstance().getSchema();
		Table tableSchema = schema.getTable(table);
		if (tableSchema != null) return tableSchema.hasColumn(column);
		return false;
	}

	/**
	 * Goes through getTable, so a table missing from the schema throws RuntimeException rather
	 * than returning false; the same holds for the two methods below.
	 */
	public static boolean hasSortColumn(String table) {
		Table tableSchema = getTable(table);
		return tableSchema.hasColumn("R_SORT");
	}

	public static boolean hasUpdateTimeColumn(String table) {
		Table tableSchema = getTable(table);
		return tableSchema.hasColumn("R_UPDATE_TIME");
	}
	
	public static boolean hasCreateTimeColumn(String table) {
		Table tableSchema = getTable(table);
		return tableSchema.hasColumn("R_CREATE_TIME");
	}

	/**
	 * Returns the table's isRevisional flag from the schema.
	 */
	public static boolean hasPrimaryKey(Class<? extends Model> model) {
		String table = AppUtils.webHelper.getTableName(model);
		Table tableSchema = getTable(table);
		return tableSchema.isRevisional();
	}
	
	public static Set<String> getColumnNames(String table) {
		Table tableSchema = getTable(table);
		List<Column> columns = tableSchema.getColumns();

		Set<String> names = new HashSet<>();
		for (Column column : columns) {
			names.add(column.getName());
		}
		return names;
	}

	/**
	 * Gives the typed null marker for the column, the same as converting a null value.
	 */
	public static Object wrapColumnValue(String table, String column) {
		return convertColumnValue(table, column, null);
	}
	
	/**
	 * A null or blank string becomes a NullableInt carrying the column's JDBC type, so a typed
	 * null is still available. Other strings are parsed by that type, and non-string values pass
	 * through unchanged.
	 */
	public static Object convertColumnValue(String table, String column, Object value) {
		if (value == null) {
			return new NullableInt(getColumnType(table, column));
		}
		
		if (value instanceof String) {
			String strValue = (String) value;
			if (StringUtils.isBlank(strValue)) return new NullableInt(getColumnType(table, column));
			
			return convertBySqlType(getColumnType(table, column), strValue);
		}
		
		return value;
	}

	/**
	 * TIMESTAMP needs the format yyyy-mm-dd hh:mm:ss with optional fractions or Timestamp.valueOf
	 * throws IllegalArgumentException. Numeric types throw NumberFormatException on bad text, and
	 * any other type keeps the string.
	 */
	private static Object convertBySqlType(int sqlType, String strValue) {
		if (sqlType == Types.TIMESTAMP) {
			return Timestamp.valueOf(strValue);
		} else if (sqlType == Types.BIGINT) {
			return Long.parseLong(strValue);
		} else if (sqlType == Types.INTEGER) {
			return Integer.parseInt(strValue);
		} else if (sqlType == Types.DOUBLE) {
			return Double.parseDouble(strValue);
		} else {
			return strValue;
		}
	}
	
	/**
	 * Throws when the column is not in the table's schema, so every conversion needs a known
	 * column.
	 */
	private static int getColumnType(String table, String column) {
		Table tableSchema = getTable(table);
		Column columnSchema = tableSchema.findColumn(column);
		if (columnSchema != null) return columnSchema.getJdbcType();
		
		throw new RuntimeException(new StringBuilder().append("Column[").append(column).append("] is not exist in Table[").append(table).append("] in Schema").toString());
	}

	private static Table getTable(String table) {
		DatabaseSchema schema = SchemaManager.getInstance().getSchema();
		Table tableSchema = schema.getTable(table);
		if (tableSchema != null) return tableSchema;
		
		throw new RuntimeException(new StringBuilder().append("Table[").append(table).append("] is not exist in Schema").toString());
	}

	/**
	 * Joins space-separated CSS values, treating blank old values as "none". A null or "none" new
	 * value, or one equal to old, leaves the old value. Examples: "underline" plus "line-through"
	 * gives "underline line-through", and "none" plus "x" gives "x". Only whole-string equality is
	 * checked, so "a b" plus "b" gives "a b b".
	 */
	public static String mergeCssValues(String oldValue, String newValue) {
		String mergedValue = oldValue;
		if (StringUtils.isBlank(oldValue)) mergedValue = "none";
		if (newValue == null || "none".equals(newValue) || newValue.equals(oldValue)) return mergedValue;
		
		if ("none".equals(mergedValue)) mergedValue = newValue;
		else mergedValue = mergedValue + " " + newValue;
		return mergedValue;
	}

	/**
	 * Sets numbering formats for headings 1 to 5 and for image and table captions; each heading
	 * level adds the next ${hN_n} placeholder.
	 */
	public static Theme createDefaultTheme() {
		Theme theme = new Theme();
		setNumberingFormat(theme, StyleType.HEADING1, "${h1_n}.");
		setNumberingFormat(theme, StyleType.HEADING2, "${h1_n}.${h2_n}.");
		setNumberingFormat(theme, StyleType.HEADING3, "${h1_n}.${h2_n}.${h3_n}.");
		setNumberingFormat(theme, StyleType.HEADING4, "${h1_n}.${h2_n}.${h3_n}.${h4_n}.");
		setNumberingFormat(theme, StyleType.HEADING5, "${h1_n}.${h2_n}.${h3_n}.${h4_n}.${h5_n}.");
		
		setNumberingFormat(theme, StyleType.IMAGE_CAPTION, "Figure ${n}.");
		setNumberingFormat(theme, StyleType.TABLE_CAPTION, "Table ${n}.");
		return theme;
	}

	/**
	 * When the theme has no numbering format yet, it also sets the list style to DECIMAL; an
	 * existing property only has its format text replaced, keeping the list style.
	 */
	private static void setNumberingFormat(Theme theme, StyleType styleType, String formats) {
		Style style = theme.getStyleByType(styleType);
		StyleProperty property = style.getProperty(PropertyType.NUMBERING_FORMAT);
		if (property == null) {
			style.setValue(PropertyType.NUMBERING_FORMAT, formats);
			style.setValue(PropertyType.LIST_STYLE_TYPE, "DECIMAL");
		} else {
			property.setValue(formats);
		}
	}

	/**
	 * Converts the model's creation epoch millis to wall-clock time in the given zone.
	 */
	public static LocalDateTime getCreateDateTime(Model model, ZoneId defaultZoneId) {
		return toLocalDateTime(model.getCreateTimeInMillis(), defaultZoneId);
	}
	
	private static LocalDateTime toLocalDateTime(long timeInMillis, ZoneId zoneId) {
		return Instant.ofEpochMilli(timeInMillis).atZone(zoneId).toLocalDateTime();
	}

	/**
	 * Reads the book's original_lang_ application preference. Text without "-" is the language
	 * only; "pt-BR" splits into "pt" and "BR", and normalizeLocale then reduces it to plain "pt".
	 */
	public static Locale getBookLocale(Book book) {
		String value = getOriginalLangPreference(book).getValue();
		int index = value.indexOf("-");
		if (index == -1) {
			return normalizeLocale(new Locale(value));
		} else {
			return normalizeLocale(new Locale(value.substring(0, index), value.substring(index + 1)));
		}
	}
	
	public static Locale getNormalizedBookLocale(Book book) {
		return normalizeLocale(book.getLocale());
	}

	/**
	 * Every English locale collapses to Locale.ENGLISH and every Portuguese one to bare "pt",
	 * dropping country and variant; other locales are returned unchanged.
	 */
	private static Locale normalizeLocale(Locale locale) {
		String language = locale.getLanguage();
		if ("en".equals(language)) return Locale.ENGLISH;
		if ("pt".equals(language)) return new Locale("pt");
		return locale;
	}
	
	/**
	 * Matches by prefix, so "en_GB" gives Locale.ENGLISH. Other values become the whole language
	 * part of a new Locale without splitting on "_".
	 */
	public static Locale parseLocale(String lang) {
		if (lang.startsWith("en")) return Locale.ENGLISH;
		else if (lang.startsWith("pt")) return new Locale("pt");
		else return new Locale(lang);
	}

	public static PreferenceSetting getOriginalLangPreference(Book book) {
		return new PreferenceSetting("original_lang_" + book.getId(), PreferenceType.APPLICATION);
	}
	
	/**
	 * Returns true only when the file starts with bytes FF D8 FF and the fourth byte is E0 or E1.
	 * A short file fails because read returns -1 at its end, and any I/O error also gives false.
	 * The stream is closed in every case.
	 */
	public static boolean isJpegFile(File file) {
		FileInputStream is = null;
		try {
			is = new FileInputStream(file);
			if (0xFF != is.read() || 0xD8 != is.read() || 0xFF != is.read()) return false;
			int marker = is.read();
			return 0xE0 == marker || 0xE1 == marker;
		} catch (Exception e) {
			return false;
		} finally {
			AppUtils.configHelper.closeAll(is);
		}
	}

	/**
	 * Turns driver-specific values into plain Java ones. A Clob is read whole, with the position
	 * starting at 1 and the length cast to int. A BigDecimal becomes an int or long only for
	 * INTEGER or BIGINT columns; other values are returned as given.
	 */
	public static Object convertDbValue(String table, String column, Object dbValue) {
		if (dbValue instanceof Clob) {
			Clob clob = (Clob) dbValue;
			try {
				return clob.getSubString(1, (int) clob.length());
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		
		if (dbValue instanceof BigDecimal) {
			DatabaseSchema schema = SchemaManager.getInstance().getSchema();
			Table tableSchema = schema.getTable(table);
			Column columnSchema = tableSchema.findColumn(column);
			String sqlType = columnSchema.getSqlType();
			if ("INTEGER".equals(sqlType)) {
				return ((BigDecimal) dbValue).intValue();
			} else if ("BIGINT".equals(sqlType)) {
				return ((BigDecimal) dbValue).longValue();
			}
		}
		return dbValue;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object convertToType(Class<?> valueType, Object value) {
		if (value instanceof String) {
			String strValue = (String) value;
			if (valueType == Integer.TYPE || valueType == Integer.class) return Integer.parseInt(strValue);
			else if (valueType == Long.TYPE || valueType == Long.class) return Long.parseLong(strValue);
			else if (valueType == Double.TYPE || valueType == Double.class) return Double.parseDouble(strValue);
			else if (valueType == Boolean.TYPE || valueType == Boolean.class) return "true".equals(strValue);
			else if (valueType.isEnum()) {
				if (StringUtils.isBlank(strValue)) return null;
				// A blank string gives null; other text must match a constant name exactly or
				// Enum.valueOf throws IllegalArgumentException.
				return Enum.valueOf((Class) valueType, strValue);
			}
			else if (valueType == Locale.class) {
				// The limit of 3 keeps extra underscores in the variant: "ja_JP_JP" gives three
				// parts, and "a_b_c_d" gives the variant "c_d".
				String[] languages = strValue.split("_", 3);
				if (languages.length == 3) {
					return new Locale(languages[0], languages[1], languages[2]);
				} else if (languages.length == 2) {
					return new Locale(languages[0], languages[1]);
				} else {
					return new Locale(languages[0]);
				}
			}
			else if (valueType == TimeZone.class) return TimeZone.getTimeZone(strValue);
			else if (valueType == ModelKey.class) return new ModelKey(strValue);
			else if (valueType.getSuperclass() == JsonNode.class) {
				if (StringUtils.isBlank(strValue)) return null;
				return new JsonParser(strValue).parse();
			}
		} else if (value instanceof BigDecimal) {
			BigDecimal bigDecimal = (BigDecimal) value;
			if (valueType == Integer.TYPE || valueType == Integer.class) return bigDecimal.intValue();
			else if (valueType == Long.TYPE || valueType == Long.class) return bigDecimal.longValue();
			else if (valueType == Double.TYPE || valueType == Double.class) return bigDecimal.doubleValue();
		} else if (value instanceof Clob) {
			return convertClobToType(valueType, value);
		}
		return value;
	}

	/**
	 * Reads the whole Clob like convertDbValue, then parses it as JSON for direct JsonNode
	 * subclasses and otherwise returns the text.
	 */
	private static Object convertClobToType(Class<?> valueType, Object value) {
		Clob clob = (Clob) value;
		try {
			String strValue = clob.getSubString(1, (int) clob.length());
			
			if (valueType.getSuperclass() == JsonNode.class) {
				if (StringUtils.isBlank(strValue)) return null;
				return new JsonParser(strValue).parse();
			} else {
				return strValue;
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Blank input gives the default, but input that is only letters or percent signs, e.g. "px",
	 * gives 0. "12px" and "50%" give 12 and 50; a decimal like "1.5em" leaves "1.5", which
	 * parseInt rejects.
	 */
	public static int parseIntOrDefault(String value, int defValue) {
		if (StringUtils.isBlank(value)) return defValue;
		
		// The class [a-z|A-Z|%] also removes '|' characters.
		value = value.replaceAll("[a-z|A-Z|%]", "");
		if (StringUtils.isBlank(value)) return 0;
		return Integer.parseInt(value);
	}

	/**
	 * Same stripping as parseIntOrDefault, but null and empty results give 0 and decimals are
	 * kept: "1.5em" gives 1.5.
	 */
	public static float parseFloatValue(String value) {
		if (value == null) return 0;
		
		value = value.replaceAll("[a-z|A-Z|%]", "");
		if (StringUtils.isBlank(value)) return 0;
		return Float.parseFloat(value);
	}
	
	/**
	 * Uses 0.394 inches per centimetre and 72 points per inch: 2.54 cm gives about 72.05 points.
	 */
	public static float cmToPoints(float cm) {
		return cm * .394f * 72;
	}
	
	/**
	 * At 96 pixels and 72 points per inch, 96 px gives 72 pt; pointsToPixels is the inverse, so 12
	 * pt gives 16 px.
	 */
	public static float pixelsToPoints(float pixels) {
		return pixels * 72 / 96;
	}

	public static float pointsToPixels(float points) {
		return points * 96 / 72;
	}

	/**
	 * Masks off alpha and left-pads to six lower-case hex digits, since toHexString drops leading
	 * zeros: pure blue gives "ff", padded to "0000ff".
	 */
	public static String toHexColor(Color color) {
		String hexColor = Integer.toHexString(color.getRGB() & 0xffffff);
		if (hexColor.equals("0")) return "000000";
		if (hexColor.length() < 6) hexColor = StringUtils.leftPad(hexColor, 6, '0');
		return hexColor;
	}

	/**
	 * Checks run in a fixed order, so a chapter flagged as both part and appendix gets PART_TITLE.
	 */
	public static StyleType getStyleTypeOf(Chapter chapter) {
		if (chapter.isPart()) return StyleType.PART_TITLE;
		if (chapter.isAppendix()) return StyleType.APPENDIX_TITLE;
		if (chapter.isFrontMatter()) return StyleType.FRONT_MATTER_TITLE;
		if (chapter.isBackMatter()) return StyleType.BACK_MATTER_TITLE;
		
		return StyleType.CHAPTER_TITLE;
	}
	
	public static boolean isTitleStyle(StyleType styleType) {
		return styleType == StyleType.PART_TITLE || styleType == StyleType.CHAPTER_TITLE
				|| styleType == StyleType.APPENDIX_TITLE || styleType == StyleType.FRONT_MATTER_TITLE
				|| styleType == StyleType.BACK_MATTER_TITLE;
	}

	public static boolean isHeadingLikeStyle(StyleType styleType) {
		return isTitleStyle(styleType) || styleType.isHeading()
				|| styleType == StyleType.IMAGE_CAPTION
				|| styleType == StyleType.TABLE_CAPTION
				|| styleType == StyleType.CODE_CAPTION;
	}

	/**
	 * The LIST_STYLE_TYPE value must be a NumberStyle constant name, or valueOf throws.
	 */
	public static NumberStyle getNumberStyle(Theme theme, StyleType styleType) {
		return NumberStyle.valueOf(theme.getStyleByType(styleType).getValue(PropertyType.LIST_STYLE_TYPE));
	}

	/**
	 * DISC, CIRCLE and SQUARE each map to one fixed glyph character; any other number style gives
	 * a single space.
	 */
	public static String getBulletChar(Theme theme, StyleType styleType) {
		NumberStyle numberStyle = getNumberStyle(theme, styleType);
		
		if (numberStyle == NumberStyle.DISC) return "\uf06c";
		if (numberStyle == NumberStyle.CIRCLE) return "\uf0a1";
		if (numberStyle == NumberStyle.SQUARE) return "\uf06e";
		return " ";
	}

	/**
	 * Maps 1 to 10 onto the consecutive codes F08C to F095 and anything else to null. isCreatable
	 * screens out null and non-numeric text, but parseInt still requires a plain integer.
	 */
	public static String getIconCode(String iconCode) {
		iconCode = StringUtils.trim(iconCode);
		if (!NumberUtils.isCreatable(iconCode)) return null;
		
		switch (Integer.parseInt(iconCode)) {
		case 1: return "F08C";
		case 2: return "F08D";
		case 3: return "F08E";
		case 4: return "F08F";
		case 5: return "F090";
		case 6: return "F091";
		case 7: return "F092";
		case 8: return "F093";
		case 9: return "F094";
		case 10: return "F095";
		}
		return null;
	}

	/**
	 * Inverse of getIconCode; the match is case-sensitive, so "f08c" gives -1, as does any unknown
	 * code.
	 */
	public static int parseIconCode(String hexCode) {
		hexCode = StringUtils.trim(hexCode);
		
		switch (hexCode) {
		case "F08C": return 1;
		case "F08D": return 2;
		case "F08E": return 3;
		case "F08F": return 4;
		case "F090": return 5;
		case "F091": return 6;
		case "F092": return 7;
		case "F093": return 8;
		case "F094": return 9;
		case "F095": return 10;
		}
		return -1;
	}

	public static boolean isInlineStyle(StyleType styleType) {
		return styleType == StyleType.STRONG || styleType == StyleType.EMPHASIS
				|| styleType == StyleType.INLINE_CODE
				|| styleType == StyleType.KEYBOARD
				|| styleType == StyleType.SMALL
				|| styleType == StyleType.DELETE
				|| styleType == StyleType.BUTTON
				|| styleType == StyleType.USER_STYLE;
	}

}
