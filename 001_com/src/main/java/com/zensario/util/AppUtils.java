/*
 * Static helpers that format dates, times, time zones and byte sizes from SystemSettings patterns
 * and the current request's user and locale taken from RequestContext. They also resolve home,
 * data and temp directories, which differ when the catalina.home property is set, and build URLs
 * from the configured domain URL. Other helpers answer feature and license questions from
 * "3rabbitz.*" system properties, the AppRegistry token, registered apps and a set of known
 * machine codes. The rest are small string, hex and bit-flag utilities. The shared state is
 * static: two precompiled patterns, an ordered language-name map and a host-ID set filled once in
 * static initializers, and one SecureRandom.
 */
package com.zensario.util;

import com.zensario.AppType;
import com.zensario.BuildInfo;
import com.zensario.base.AppHelper;
import com.zensario.base.ApplicationLoader;
import com.zensario.base.RequestContext;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.domain.FilePreference;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.license.License;
import com.zensario.base.license.LicenseStatus;
import com.zensario.base.license.LicenseType;
import com.zensario.base.tool.i18n.LocaleResolver;
import com.zensario.base.tool.security.LicenseCodec;
import com.zensario.base.tool.sql.DatabaseType;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public final class AppUtils {
	/**
	 * Used with matches(), so the whole string must be ASCII letters or digits, and the "+" makes
	 * an empty string fail.
	 */
	private static Pattern alphanumericPattern = Pattern.compile("[A-Za-z0-9]+");
	/**
	 * Like the alphanumeric pattern but also allows dot, underscore and hyphen; for example
	 * "my-file_1.txt" matches and "a b" does not.
	 */
	private static Pattern dotNamePattern = Pattern.compile("[A-Za-z0-9\\._-]+");

	/**
	 * These helper instances are created once at class load and, being public and non-final, can
	 * be replaced by any caller for every other user of this class.
	 */
	public static StreamUtils configHelper = new StreamUtils();
	public static XmlUtils dataHelper = new XmlUtils();
	public static ColorParser stringHelper = new ColorParser();
	public static ReflectFields timeHelper = new ReflectFields();
	public static ResourceKeys webHelper = new ResourceKeys();
	/**
	 * Starts as DERBY; the field is public and non-final, so other code may reassign it at
	 * startup.
	 */
	public static DatabaseType databaseType = DatabaseType.DERBY;
	public static final String HOME_PROPERTY = "3rabbitz.home";

	/**
	 * LinkedHashMap keeps insertion order, which fixes the positions indexOfLocale returns; keys
	 * are either a bare language ("de") or language_COUNTRY ("pt_BR"), matching the 2- and
	 * 5-character forms getLocaleDisplayName accepts.
	 */
	private static Map<String, String> languageNames = new LinkedHashMap<>();

	private static volatile SecureRandom secureRandom = new SecureRandom();

	static {
		// Entries are added in the order they should be listed; moving a line changes every later
		// index from indexOfLocale.
		languageNames.put("cs", "\u010cesky"); // Czech
		languageNames.put("sr", "\u0421\u0440\u043F\u0441\u043A\u0438"); // Serbian
		languageNames.put("uk", "\u0423\u043A\u0440\u0430\u0457\u043D\u0441\u044C\u043A\u0430"); // 乌克兰语
		languageNames.put("el", "\u0395\u03BB\u03BB\u03B7\u03BD\u03B9\u03BA\u03AC"); // 希腊语
		languageNames.put("ar", "Arabic"); // 阿拉伯语
		languageNames.put("in", "Bahasa Indonesia");
		languageNames.put("ca", "Catal\u00E0"); // 加泰罗尼亚语

		languageNames.put("da", "Dansk");
		languageNames.put("de", "Deutsch");
		// Five-character keys go through the language-plus-country branch of getLocaleDisplayName.
		languageNames.put("en_GB", "English (UK)");
		languageNames.put("en_US", "English (US)");
		languageNames.put("es", "Espa\u00F1ol");
		languageNames.put("fr", "Fran\u00E7ais");
		languageNames.put("iw", "Hebrew");
		languageNames.put("hr", "Hrvatski");
		languageNames.put("it", "Italiano");
		languageNames.put("lv", "Latvie\u0161u"); // 拉脱维亚语、莱托语
		languageNames.put("lt", "Lietuvi\u0173"); // 立陶宛语
		languageNames.put("hu", "Magyar");
		languageNames.put("nl", "Nederlands");
		languageNames.put("no", "Norsk (bokm\u00E5l)");
		languageNames.put("pl", "Polski");
		languageNames.put("pt_BR", "Portugu\u00EAs (Brasil)");
		languageNames.put("pt_PT", "Portugu\u00EAs (Portugal)");
		languageNames.put("ro", "Rom\u00E2n\u0103");
		languageNames.put("sl", "Sloven\u0161\u010Dina"); // 斯洛文尼亚
		languageNames.put("sk", "Slovensk\u00FD"); // 斯洛伐克语
		languageNames.put("fi", "Suomi"); // 芬兰语
		languageNames.put("sv", "Svenska");
		languageNames.put("tr", "T\u00FCrk\u00E7e");
		languageNames.put("vi", "Ti\u1EBFng Vi\u1EC7t");
		languageNames.put("ru", "\u0420\u0443\u0441\u0441\u043A\u0438\u0439"); // 俄语
		languageNames.put("bg", "\u0431\u044A\u043B\u0433\u0430\u0440\u0441\u043A\u0438"); // 保加利亚语
		languageNames.put("mr", "\u092E\u0930\u093E\u0920\u0940"); // 马拉地语
		languageNames.put("hi", "\u0939\u093F\u0928\u094D\u0926\u0940"); // 印地语
		languageNames.put("bn", "\u09AC\u09BE\u0982\u09B2\u09BE"); // 孟加拉语
		languageNames.put("gu", "\u0A97\u0AC1\u0A9C\u0AB0\u0ABE\u0AA4\u0AC0"); // 古吉拉特语
		languageNames.put("or", "\u0B13\u0B21\u0B3F\u0B06"); // 奥利亚语
		languageNames.put("ta", "\u0BA4\u0BAE\u0BBF\u0BB4\u0BCD"); // 泰米尔语
		languageNames.put("te", "\u0C24\u0C46\u0C32\u0C41\u0C17\u0C41"); // 泰卢固语
		languageNames.put("kn", "\u0C95\u0CA8\u0CCD\u0CA8\u0CA1"); // 卡纳达语
		languageNames.put("ml", "\u0D2E\u0D32\u0D2F\u0D3E\u0D33\u0D02"); // 马拉雅拉姆语
		languageNames.put("th", "\u0E20\u0E32\u0E29\u0E32\u0E44\u0E17\u0E22"); // 泰语
		languageNames.put("zh_CN", "\u4E2D\u6587\uFF08\u7B80\u4F53\uFF09"); // 中文简体
		languageNames.put("zh_TW", "\u4E2D\u6587\uFF08\u7E41\u9AD4\uFF09"); // 中文繁体
		languageNames.put("ja", "\u65E5\u672C\u8A9E"); // 日语
		languageNames.put("ko", "\uD55C\uAD6D\uC5B4"); // 韩文
	}

	// license

	private static final Set<String> knownHostIds = new HashSet<>();

	static {
		// Machine codes in this set make isBookPlusActive return true before any registry or
		// license lookup.
		knownHostIds.add("F7419C67-CBC6-4E20-6BD7-2259465D468E");
		knownHostIds.add("082F75D1-EC36-9865-8183-5586B17CB8E6");
		knownHostIds.add("F966F18F-D724-76F8-61B7-D225826E1014");
		knownHostIds.add("9B0139F8-A327-CA4C-173F-5EB6A9B8015A");
		knownHostIds.add("2523FF0E-3443-7A7A-AEB0-2D3059DA68F8");

		knownHostIds.add("D068210D-3D63-B748-7421-509BFB4BFD61");
		knownHostIds.add("5A8EA106-CCFE-2922-74CE-E74F879B3DE3");
		knownHostIds.add("24231C2F-246A-A41C-BCB9-95CD14846751");
		knownHostIds.add("4037727E-EAB5-CC74-7FDA-56CC7F5DF2B9");
		knownHostIds.add("8DABC20F-2F55-5EA8-B0AE-F41050356169");

		knownHostIds.add("4750DF79-B900-D249-D05D-0BC54CDB400C");
		knownHostIds.add("D1F28E4A-5B2A-E42D-0602-0633FF4B3DFE");
		knownHostIds.add("02339EC4-4932-A30C-7C6B-DC25CC1570BC");
		knownHostIds.add("F966F18F-D724-76F8-F9F0-9AD3005E74B4");
		knownHostIds.add("5B2B633E-F6CF-2588-B349-E480F7DD98B9");

		knownHostIds.add("9C4EC22F-35E8-2FA3-55F6-E43C66611B46");
		knownHostIds.add("8D7EA92A-D569-3182-5F61-F536BB652DDF");
	}

	/**
	 * Returns the configured title, or the build's app label when the title is null, empty or only
	 * whitespace.
	 */
	public static String getSessionToken() {
		String title = SystemSettings.title.get();
		if (StringUtils.isBlank(title))
			return BuildInfo.getAppLabel();

		return title;
	}

	/**
	 * Example: bitOr(4, 1) is 5.
	 */
	public static long bitOr(long v1, long v2) {
		return v1 | v2;
	}

	/**
	 * Resolves a relative path against the working directory, collapses "." and "..", and turns
	 * each backslash into a forward slash; an IOException is rethrown unchecked.
	 */
	public static String canonicalPath(String path) {
		try {
			return new File(path).getCanonicalPath().replaceAll("\\\\", "/");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses the time zone of the request's current user, if there is one.
	 */
	public static String formatDateTime(long timeMillis) {
		User currentUser = RequestContext.getCurrentUser();
		return formatDateTimeFor(timeMillis, currentUser);
	}

	/**
	 * The timestamp must be non-null because getTime() is called on it directly.
	 */
	public static String formatTimestamp(java.sql.Timestamp timestamp, User user) {
		return formatDateTimeFor(timestamp.getTime(), user);
	}

	/**
	 * getDateFormat builds a new SimpleDateFormat on every call, so setting its zone here affects
	 * no other caller; with no user or no user zone, the JVM default zone is used.
	 */
	private static String formatDateTimeFor(long time, User user) {
		SimpleDateFormat dateFormat = getDateFormat();
		if (user != null) {
			TimeZone timeZone = user.getTimeZone();
			if (timeZone != null)
				dateFormat.setTimeZone(timeZone);
		}

		return dateFormat.format(new Date(time));
	}

	public static String identity(String var) {
		return var;
	}

	/**
	 * Eight letters or digits from commons-lang, lowercased; this does not use the secureRandom
	 * field.
	 */
	public static String randomLowercaseId() {
		String alphabet = RandomStringUtils.randomAlphanumeric(8);
		return alphabet.toLowerCase();
	}

	/**
	 * Eight bytes from SecureRandom become 16 lowercase hex characters through bytesToHex.
	 */
	public static String randomHexToken() {
		byte bytes[] = new byte[8];
		secureRandom.nextBytes(bytes);
		return bytesToHex(bytes);
	}

	/**
	 * Null when the property is not set.
	 */
	public static String getAppHome() {
		return System.getProperty(HOME_PROPERTY);
	}

	/**
	 * Under Tomcat this is the parent of catalina.home (for example "/opt/app/tomcat" gives
	 * "/opt/app"); otherwise it is "3rabbitz" under the user's home.
	 */
	public static String getHomeDir() {
		String home = System.getProperty("user.home") + "/3rabbitz";
		if (isTomcatDeployed())
			home = System.getProperty("catalina.home") + "/..";

		return canonicalPath(home);
	}

	/**
	 * Same hour-minute pattern as formatDateTime but never applies a user zone, so the JVM default
	 * zone is used.
	 */
	public static String formatDate(long timeMillis) {
		SimpleDateFormat dateFormat = getDateFormat();
		return dateFormat.format(new Date(timeMillis));
	}

	public static String formatLongDate(long timeMillis) {
		return AppHelper.formatTimeAgo(timeMillis);
	}

	public static SimpleDateFormat getDateFormat() {
		String format = SystemSettings.dateHourMinuteFormat.get();
		return createDateFormat(format);
	}

	public static SimpleDateFormat getTimeFormat() {
		String format = SystemSettings.dateHourMinuteSecondFormat.get();
		return createDateFormat(format);
	}

	/**
	 * The locale comes from LocaleResolver, so month and day names follow the current locale.
	 */
	public static SimpleDateFormat createDateFormat(String format) {
		Locale current = LocaleResolver.currentLocale();
		return new SimpleDateFormat(format, current);
	}

	/**
	 * Under Tomcat the relative "../data" is returned as is, not canonicalized, so it resolves
	 * against the process working directory.
	 */
	public static String getDataDir() {
		if (isTomcatDeployed())
			return "../data";

		String dataDir = System.getProperty("user.home") + "/3rabbitz/data";

		return canonicalPath(dataDir);
	}

	/**
	 * Drops one leading slash so it is not doubled after the slash getContextPath adds; for
	 * example, domain "/app" and path "/docs/a" give "/app/docs/a".
	 */
	public static String resolveAppPath(String path) {
		StringBuilder builder = new StringBuilder();
		builder.append(getContextPath());
		if (path.startsWith("/"))
			path = StringUtils.replaceOnce(path, "/", "");

		builder.append(path);

		return builder.toString();
	}

	/**
	 * Calls endsWith on the setting's value, so the setting must yield a non-null string here.
	 */
	public static String getContextPath() {
		String domainUrl = SystemSettings.domainUrl.get();
		if (!domainUrl.endsWith("/"))
			domainUrl += "/";

		return domainUrl;
	}

	/**
	 * When no domain URL is set the URL passes through unchanged; otherwise exactly one slash
	 * joins the two parts, so prefix "/app/" with "/x" or with "x" both give "/app/x".
	 */
	public static String toContextUrl(String url) {
		if (!SystemSettings.domainUrl.isSet())
			return url;

		String prefix = SystemSettings.domainUrl.get();
		if (url.startsWith("/")) {
			if (prefix.endsWith("/"))
				prefix = prefix.substring(0, prefix.length() - 1);

			return prefix + url;
		} else {
			if (!prefix.endsWith("/"))
				prefix = prefix + "/";

			return prefix + url;
		}
	}

	/**
	 * true selects the hour-minute pattern and false the hour-minute-second pattern, then the
	 * current user's zone is applied as in formatDateTimeFor.
	 */
	public static String formatCurrentTime(boolean includeDate) {
		SimpleDateFormat dateFormat = null;
		if (includeDate) {
			dateFormat = getDateFormat();
		} else {
			dateFormat = getTimeFormat();
		}

		User currentUser = RequestContext.getCurrentUser();
		if (currentUser != null) {
			TimeZone timeZone = currentUser.getTimeZone();
			if (timeZone != null)
				dateFormat.setTimeZone(timeZone);
		}

		return dateFormat.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Under Tomcat the JVM temp directory is used instead of the "3rabbitz/temp" folder under the
	 * user's home.
	 */
	public static String getTempDir() {
		String dir = System.getProperty("user.home") + "/3rabbitz/temp";
		if (isTomcatDeployed()) {
			dir = System.getProperty("java.io.tmpdir");
		}

		return canonicalPath(dir);
	}

	/**
	 * Only Korean, English and Japanese are mapped; English always becomes en_US whatever country
	 * the request sent, and a missing locale or any other language gives null.
	 */
	public static Locale getRequestLocale() {
		Locale requestLocale = RequestContext.getLocale();
		if (requestLocale == null)
			return null;

		String language = requestLocale.getLanguage();
		if ("ko".equals(language)) {
			return new Locale(Locale.KOREAN.getLanguage());
		} else if ("en".equals(language)) {
			return new Locale("en", "US");
		} else if ("ja".equals(language)) {
			return new Locale(Locale.JAPANESE.getLanguage());
		}

		return null;
	}

	/**
	 * A null locale becomes "", which getLocaleDisplayName turns into "".
	 */
	public static String getLocaleLabel(Locale locale) {
		String lang = locale == null ? "" : locale.toString();
		return getLocaleDisplayName(lang);
	}

	/**
	 * Only 2- or 5-character values are accepted; a 5-character value is read as language, one
	 * separator, country, so "pt_BR" becomes Locale("pt", "BR"). The name is rendered in the
	 * current user's locale, or the request locale when there is no user, and the native name is
	 * appended only when it differs; for example "de" shown to an English user gives "German /
	 * Deutsch".
	 */
	public static String getLocaleDisplayName(String value) {
		if (StringUtils.isBlank(value))
			return "";

		int length = value.length();
		if (length != 2 && length != 5)
			return "";

		Locale locale = null;
		if (length == 2)
			locale = new Locale(value);
		else
			locale = new Locale(value.substring(0, 2), value.substring(3));

		User currentUser = RequestContext.getCurrentUser();
		Locale currentLocale = currentUser == null ? RequestContext.getLocale() : currentUser.getLocale();
		String displayName = locale.getDisplayName(currentLocale);
		String langNativeName = languageNames.get(value);
		if (!displayName.equals(langNativeName) && langNativeName != null) {
			return displayName + " / " + langNativeName;
		}

		return displayName;
	}

	/**
	 * Returns the shared map itself, so any change a caller makes alters the names and indexes for
	 * all callers.
	 */
	public static Map<String, String> getLanguageNames() {
		return languageNames;
	}

	/**
	 * Compares Locale.toString() with the keys ignoring case, in insertion order; for example
	 * en_US gives 10. When nothing matches, the result equals the map's size, one past the last
	 * index.
	 */
	public static int indexOfLocale(Locale locale) {
		int index = 0;
		String value = locale.toString();
		for (String key : languageNames.keySet()) {
			if (value.equalsIgnoreCase(key))
				return index;

			index++;
		}

		return index;
	}

	/**
	 * Korean and English are always supported; Japanese and Chinese only when their settings flags
	 * are on. The argument must be non-null.
	 */
	public static boolean isSupportedLanguage(String language) {
		if (language.equals("ko"))
			return true;

		if (language.equals("en"))
			return true;

		if (SystemSettings.supportJapanese.getBoolean())
			if (language.equals("ja"))
				return true;

		if (SystemSettings.supportChinese.getBoolean())
			if (language.equals("zh"))
				return true;

		return false;
	}

	public static String lineSeparator() {
		return System.getProperty("line.separator");
	}

	/**
	 * Two copies of the platform line separator, for example "\n\n" on Unix-like systems.
	 */
	public static String twoLineSeparators(int size) {
		StringBuilder builder = new StringBuilder();
		for (int ii = 0; ii < 2; ii++)
			builder.append(System.getProperty("line.separator"));

		return builder.toString();
	}

	public static String getFullBasePath() {
		return getContextPath() + getTenantPath();
	}

	public static String getRootPath() {
		return getContextPath();
	}

	/**
	 * The user-id setting takes precedence over the publishing prefix, and the prefix is returned
	 * without adding a trailing slash.
	 */
	public static String getTenantPath() {
		if (SystemSettings.isUserIdContained.getBoolean())
			return getCurrentUserId() + "/";

		if (StringUtils.isNotBlank(SystemSettings.publishingLinkPrefix.get()))
			return SystemSettings.publishingLinkPrefix.get();

		return "";
	}

	public static String getSystemTempDir() {
		return System.getProperty("java.io.tmpdir");
	}

	/**
	 * Uses the raw offset, so daylight saving is ignored. The minutes show "30" only when the
	 * remainder is exactly half an hour, otherwise "00". For example, a raw offset of -12600000 ms
	 * gives hours -3, sign "-", "03", and an absolute remainder of 1800000, so "(GMT-03:30)". The
	 * text after the first slash of the ID is appended, so "America/Argentina/Buenos_Aires" ends
	 * in "Argentina/Buenos_Aires".
	 */
	public static String formatTimeZoneLabel(String timeZoneId) {
		if (StringUtils.isBlank(timeZoneId))
			return "";

		TimeZone timezone = TimeZone.getTimeZone(timeZoneId);

		StringBuilder builder = new StringBuilder();
		builder.append("(GMT");

		int hours = timezone.getRawOffset() / 3600000;
		if (timezone.getRawOffset() >= 0)
			builder.append("+");
		else
			builder.append("-");

		builder.append(String.format("%02d", Math.abs(hours)));
		builder.append(":");

		int offsetInMillis = Math.abs(timezone.getRawOffset() % 3600000);
		if (offsetInMillis == 1800000)
			builder.append("30");
		else
			builder.append("00");

		builder.append(") ");
		User user = RequestContext.getCurrentUser();
		if (user == null)
			builder.append(timezone.getDisplayName());
		else
			builder.append(timezone.getDisplayName(user.getLocale()));

		String timezoneLabel = timeZoneId.substring(timeZoneId.indexOf('/') + 1);
		builder.append(" / " + timezoneLabel);

		return builder.toString();
	}

	/**
	 * Uses the request's start time rather than the clock, so every call during one request
	 * returns the same instant.
	 */
	public static Timestamp currentTimestamp() {
		long startTime = RequestContext.getStartTime();
		return new Timestamp(startTime);
	}

	public static String getCurrentUserId() {
		User currentUser = RequestContext.getCurrentUser();
		if (currentUser != null)
			return currentUser.getUserid();

		return null;
	}

	/**
	 * True when every bit of v2 is set in v1; for example v1 = 0b1011 and v2 = 0b0011 gives true,
	 * and v2 = 0 is always true.
	 */
	public static boolean hasAllFlags(long v1, long v2) {
		if ((v1 & v2) == v2)
			return true;

		return false;
	}

	/**
	 * The bounds are exclusive around 'A'..'Z' ('@' and '[' are its neighbours) and 'a'..'z' ('`'
	 * and '{').
	 */
	public static boolean isAsciiLetter(char ch) {
		if ((ch > '@' && ch < '[') || (ch > '`' && ch < '{'))
			return true;

		return false;
	}

	public static boolean isAsciiAlphanumeric(char ch) {
		// Character.isDigit also accepts non-ASCII Unicode digits, so those pass along with ASCII
		// letters.
		if (Character.isDigit(ch)) {
			return true;
		} else {
			if ((ch > '@' && ch < '[') || (ch > '`' && ch < '{'))
				return true;

			return false;
		}
	}

	public static boolean isAlphanumeric(String value) {
		if (value == null)
			return false;

		return alphanumericPattern.matcher(value).matches();
	}

	public static boolean isValidName(String text) {
		if (text == null)
			return false;

		return dotNamePattern.matcher(text).matches();
	}

	/**
	 * True only when an SMTP host is configured; no other setting is consulted.
	 */
	public static boolean hasConfiguredDomain() {
		if (StringUtils.isNotBlank(SystemSettings.smtpHost.get()))
			return true;

		return false;
	}

	/**
	 * Requires both a Tomcat deployment and users recorded in FilePreference.
	 */
	public static boolean isTomcatLicensed() {
		if (!isTomcatDeployed())
			return false;

		return FilePreference.hasUsers();
	}

	public static boolean isTomcatDeployed() {
		return StringUtils.isNotBlank(System.getProperty("catalina.home"));
	}

	/**
	 * Production unless the development property is set to something other than "false"; for
	 * example "true" or "yes" both mean development.
	 */
	public static boolean isProduction() {
		String development = System.getProperty("3rabbitz.development");
		if (StringUtils.isBlank(development) || "false".equals(development))
			return true;

		return false;
	}

	/**
	 * Only the exact, case-sensitive value "true" turns service mode on; isFeatureSupported and
	 * several checks below depend on it.
	 */
	public static boolean isServiceMode() {
		String property = System.getProperty("3rabbitz.service");
		if (!"true".equals(property))
			return false;

		return true;
	}

	public static boolean isUnixLike() {
		// "nix" and "nux" cover Unix and Linux names; Mac OS X and Windows give false.
		String os = System.getProperty("os.name").toLowerCase();
		if (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0)
			return true;

		return false;
	}

	/**
	 * Blank input, including null, comes back unchanged. The first two passes target cite and
	 * "mark index" spans, and the final pass removes every remaining tag one at a time because
	 * "+?" is non-greedy, keeping the text between tags.
	 */
	public static String stripAllMarkup(String text) {
		if (StringUtils.isBlank(text))
			return text;

		String removeCite = text.replaceAll("<cite><span>[(\\w)[^(</span></cite>)]]*", "");
		String removeMark = removeCite.replaceAll("<span class=\"mark index\">[(\\w)[^(</span>)]]*", "");

		return removeMark.replaceAll("<(.|\\n)+?>", "");
	}

	public static String stripCiteAndMark(String text) {
		if (StringUtils.isBlank(text))
			return text;

		String removeCite = text.replaceAll("<cite><span>[(\\w)[^(</span></cite>)]]*", "");
		return removeCite.replaceAll("<span class=\"mark index\">[(\\w)[^(</span>)]]*", "");
	}

	public static String stripHtmlTags(String text) {
		if (StringUtils.isBlank(text))
			return text;
		// Non-greedy, so "<b>x</b>" becomes "x"; a "<" with no closing ">" is left in place.
		return text.replaceAll("<(.|\\n)+?>", "");
	}

	/**
	 * Each string is parsed as a decimal long and ORed in, so "1" and "4" give 5; a non-numeric
	 * element throws NumberFormatException.
	 */
	public static long combineFlags(String... numbers) {
		if (numbers == null || numbers.length == 0)
			return 0;

		long result = 0;
		for (String value : numbers)
			result |= new Long(value);

		return result;
	}

	/**
	 * Reads two characters per byte, so an odd final character is ignored; for example "0aFF"
	 * gives {10, -1}.
	 */
	public static byte[] hexToBytes(String hexString) {
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	public static String bytesToHex(byte[] bytes) {
		// 2 hexadecimal characters for each byte
		StringBuilder hex = new StringBuilder(2 * bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF avoids sign extension, so byte -1 becomes "ff" rather than
			// "ffffffff"; single digits are padded to two.
			String hexString = Integer.toHexString(bytes[i] & 0xFF);
			if (hexString.length() == 1) {
				hex.append('0');
			}

			hex.append(hexString);
		}
		return hex.toString();
	}

	/**
	 * Null input gives null and an empty array gives ""; otherwise values are joined by single
	 * spaces, so {"a", "b"} gives "a b".
	 */
	public static String joinWithSpaces(String[] values) {
		if (values == null)
			return null;

		if (values.length == 0)
			return "";

		String joinedValues = null;
		for (String value : values) {
			if (joinedValues == null)
				joinedValues = value;
			else
				joinedValues += " " + value;
		}
		return joinedValues;
	}

	public static String stackTraceToString(final Throwable throwable) {
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		return sw.toString();
	}

	/**
	 * Walks the cause chain from ex.getCause(), so ex itself is never tested, and matches only the
	 * exact class, not subclasses.
	 */
	public static boolean hasCause(Throwable ex, Class<? extends Throwable> causeClass) {
		Throwable cause = ex.getCause();
		while (cause != null) {
			if (cause.getClass() == causeClass)
				return true;

			cause = cause.getCause();
		}

		return false;
	}

	/**
	 * Exact multiples of the unit print as whole numbers, others with two decimals in the default
	 * locale: 0 gives "0KB", 2048 gives "2KB", 1536 gives "1.50KB", 3145728 gives "3MB". Sizes
	 * below 1 KB still use KB, for example 500 gives "0.49KB".
	 */
	public static String formatSize(long size) {
		if (size < 1024 * 1024) {
			if (size % 1024 == 0)
				return formatKilobytes(size);

			return String.format("%,.2fKB", (float) size / 1024.0f);
		}

		if (size < 1024 * 1024 * 1024) {
			if (size % (1024 * 1024) == 0) {
				StringBuilder builder = new StringBuilder();
				long megaBytes = (size / 1024) / 1024;
				builder.append(NumberFormat.getNumberInstance().format(megaBytes));
				builder.append("MB");
				return builder.toString();
			}

			return String.format("%,.2fMB", (float) size / 1024.0f / 1024.0f);
		}

		if (size % (1024 * 1024 * 1024) == 0) {
			StringBuilder builder = new StringBuilder();

			long gigaBytes = ((size / 1024) / 1024) / 1024;
			builder.append(NumberFormat.getNumberInstance().format(gigaBytes));
			builder.append("GB");
			return builder.toString();
		}

		return String.format("%,.2fGB", (float) size / 1024.0f / 1024.0f / 1024.0f);
	}

	public static String formatMegabytes(long size) {
		return String.format("%,.2fMB", (float) size / 1024.0f / 1024.0f);
	}

	/**
	 * Integer division truncates, so 1536 would give "1KB"; formatSize only calls this for exact
	 * multiples of 1024.
	 */
	public static String formatKilobytes(long size) {
		StringBuilder builder = new StringBuilder();
		builder.append(NumberFormat.getNumberInstance().format(size / 1024));
		builder.append("KB");
		return builder.toString();
	}

	public static String formatNumber(long size) {
		return NumberFormat.getNumberInstance().format(size);
	}

	/**
	 * Letters, digits (as accepted by isAsciiAlphanumeric) and underscores are allowed in any
	 * position, including a leading digit; blank input is rejected.
	 */
	public static boolean isIdentifier(String name) {
		if (StringUtils.isBlank(name))
			return false;

		for (int index = 0; index < name.length(); index++) {
			char ch = name.charAt(index);
			if (isAsciiAlphanumeric(ch) || ch == '_')
				continue;

			return false;
		}

		return true;
	}

	public static String escapeHtmlToLines(String hint) {
		// Escaping runs before newlines become "<br>", so the inserted tags are not escaped;
		// carriage returns are left as they are.
		return StringUtils.replace(StringEscapeUtils.escapeHtml4(hint), "\n", "<br>");
	}

	/**
	 * Each of the three checks needs both an ID and a secret for its provider.
	 */
	public static boolean hasAnyKeys() {
		if (hasPrimaryKeys() || hasSecondaryKeys() || hasTertiaryKeys())
			return true;
		else
			return false;
	}

	public static boolean hasPrimaryKeys() {
		if (StringUtils.isNotBlank(SystemSettings.googleClientId.get()))
			if (StringUtils.isNotBlank(SystemSettings.googleClientSecret.get()))
				return true;

		return false;
	}

	public static boolean hasSecondaryKeys() {
		if (StringUtils.isNotBlank(SystemSettings.facebookAppId.get()))
			if (StringUtils.isNotBlank(SystemSettings.facebookAppSecret.get()))
				return true;

		return false;
	}

	public static boolean hasTertiaryKeys() {
		if (StringUtils.isNotBlank(SystemSettings.naverClientId.get()))
			if (StringUtils.isNotBlank(SystemSettings.naverClientSecret.get()))
				return true;

		return false;
	}

	// license

	public static boolean hasBookLicense() {
		// Checks only that a BOOK app is registered, not the state of its license.
		return AppRegistry.getAppByType(AppType.BOOK) != null;
	}

	public static boolean hasVisualLicense() {
		return AppRegistry.getAppByType(AppType.VISUAL) != null;
	}

	/**
	 * A listed machine code wins outright; otherwise a BOOK_PLUS app must exist with a license
	 * whose status is NORMALITY.
	 */
	public static boolean isBookPlusActive() {
		String currentHostId = LicenseCodec.machineCode();
		if (knownHostIds.contains(currentHostId))
			return true;

		ApplicationLoader app = AppRegistry.getAppByType(AppType.BOOK_PLUS);
		if (app == null)
			return false;

		License license = app.getLicense();
		if (license == null)
			return false;

		if (license.checkStatus() != LicenseStatus.NORMALITY)
			return false;

		return true;
	}

	public static boolean hasHomeLicense() {
		return AppRegistry.getAppByType(AppType.HOME) != null;
	}

	/**
	 * On in service mode, or when the property is exactly "true".
	 */
	public static boolean supportsTransactionIsolation() {
		if (isServiceMode())
			return true;

		if ("true".equals(System.getProperty("3rabbitz.support_transaction_isolation")))
			return true;

		return false;
	}

	/**
	 * Only DEVELOP and UNLIMTED (the enum's own spelling) license types count as usable.
	 */
	public static boolean isBookLicenseUsable() {
		ApplicationLoader bookApp = AppRegistry.getAppByType(AppType.BOOK);
		if (bookApp == null)
			return false;

		License license = bookApp.getLicense();
		if (license == null)
			return false;

		LicenseType type = license.getType();
		if (type != LicenseType.DEVELOP && type != LicenseType.UNLIMTED)
			return false;

		return true;
	}

	public static boolean supportsListInAdmonition() {
		return "true".equals(System.getProperty("3rabbitz.support_list_in_admonition"));
	}

	public static boolean isPublishedViewerDomain(String domainUrl) {
		String viewerDomain = System.getProperty("3rabbitz.published_viewer_domain");
		// A substring test that handles null: an unset property gives false, and any domainUrl
		// contained in the property's text matches.
		return StringUtils.contains(viewerDomain, domainUrl);
	}

	/**
	 * Midnight in the JVM default zone, built from a new Calendar on each call.
	 */
	public static java.sql.Timestamp getTodayStart() {
		Calendar calendar = Calendar.getInstance();
		return truncateToDay(calendar);
	}

	public static java.sql.Timestamp getTomorrowStart() {
		Calendar calendar = Calendar.getInstance();
		// Adding to DAY_OF_YEAR rolls over month and year ends, so 31 December yields 1 January.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		return truncateToDay(calendar);
	}

	private static java.sql.Timestamp truncateToDay(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return new java.sql.Timestamp(calendar.getTimeInMillis());
	}

	/**
	 * Without a book app there is nothing to compare, so the result is true; otherwise the license
	 * version must be exactly "5.0".
	 */
	public static boolean isBookVersionCompatible() {
		if (!hasBookLicense())
			return true;

		if (!"5.0".equals(AppRegistry.getApp("book").getLicense().getVersion()))
			return false;

		return true;
	}

	public static boolean hasDriveProduct() {
		return AppRegistry.getApp("drive") != null;
	}

	public static boolean isCurrentUserAdmin() {
		User user = RequestContext.getCurrentUser();
		// Users count as admins here only in service mode.
		return user != null && isServiceMode() && user.isAdmin();
	}

	/**
	 * These flags are on only for the exact, case-sensitive value "true".
	 */
	public static boolean isMonitorApp() {
		return "true".equals(System.getProperty("3rabbitz.monitor_app"));
	}

	public static boolean isTagPublishingEnabled() {
		return "true".equals(System.getProperty("3rabbitz.tag_publishing"));
	}

	public static boolean isDocumentListForAdminEnabled() {
		return "true".equals(System.getProperty("3rabbitz.support_document_list_for_admin"));
	}

	public static boolean isEventTestMode() {
		return "true".equals(System.getProperty("3rabbitz.event_test_mode"));
	}

	/**
	 * Service mode or the property "3rabbitz.support_<feature>" set to exactly "true" enables a
	 * feature.
	 */
	private static boolean isFeatureSupported(String feature) {
		return isServiceMode() || "true".equals(System.getProperty("3rabbitz.support_" + feature));
	}

	public static boolean isOAuthSupported() {
		return isFeatureSupported("oauth");
	}

	public static boolean isWordImportSupported() {
		return isFeatureSupported("word_import");
	}

	public static boolean isExportEnabled() {
		return isFeatureSupported("export");
	}

	public static boolean isChapterReferenceEnabled() {
		return isFeatureSupported("chapter_reference");
	}

	/**
	 * Enabled as for other features, or when the registry token equals the listed value.
	 */
	public static boolean isLdapSupported() {
		return isFeatureSupported("ldap") || "7F4DD9A7-ADC9-8811-D381-30A581674E59".equals(AppRegistry.getToken());
	}

	public static boolean isI18nOverrideSupported() {
		return isFeatureSupported("i18n_override") || "3CC89503-796E-8FBC-F49B-166929BF2760".equals(AppRegistry.getToken());
	}

	public static boolean isVisitStatisticsSupported() {
		return isFeatureSupported("visit_statistics") || "0A5F9D56-75B6-3BA9-916D-A25D9901FC39".equals(AppRegistry.getToken());
	}

	public static boolean isLoginCssSupported() {
		return isFeatureSupported("login_css") || "1718DC22-D9B8-FEAF-5E8C-638656864365".equals(AppRegistry.getToken());
	}

	/**
	 * Needs the book app; then service mode, the property or the listed app id.
	 */
	public static boolean isDrmSupported() {
		if (!hasBookLicense())
			return false;

		return isFeatureSupported("drm") || "D4A9F2C9-525B-19DA-054F-7B9F49234CCE".equals(AppRegistry.getToken());
	}

	/**
	 * Unlike isFeatureSupported, service mode alone does not enable this; only the property or one
	 * of the listed tokens does.
	 */
	public static boolean isJapaneseSupported() {
		if ("true".equals(System.getProperty("3rabbitz.support_japanese")))
			return true;

		return Arrays.asList("3CC89503-796E-8FBC-F49B-166929BF2760", "1718DC22-D9B8-FEAF-262C-88376F4263D7",
				"5066764E-3292-028F-2BC6-B6EA106B7E8F").contains(AppRegistry.getToken());
	}

	/**
	 * As with Japanese support, only the property or a listed token enables this, not service
	 * mode.
	 */
	public static boolean isAliasCopySupported() {
		if ("true".equals(System.getProperty("3rabbitz.support_alias_copy")))
			return true;

		return Arrays.asList("90064FC4-45C3-CDC3-87BF-02CC6D150A32", "91EDAB85-8EEC-3AC0-347D-230087225DE3",
				"E1BE69B6-BF7C-73DB-FB8C-3EDB2310FD07", "E1BE69B6-BF7C-73DB-AD95-7E944E9FF5BO",
				"E1BE69B6-BF7C-73DB-D314-8ABB37757EA3", "E1BE69B6-BF7C-73DB-BFA9-9A515A000EBD",
				"E1BE69B6-BF7C-73DB-AD95-7E944E9FF5B0").contains(AppRegistry.getToken());
	}

	/**
	 * On by default; only the exact value "false" turns it off.
	 */
	public static boolean isIncludeHandlerCacheEnabled() {
		return !"false".equals(System.getProperty("3rabbitz.support_include_handler_cache"));
	}

	public static boolean isLuceneSupported() {
		return !"false".equals(System.getProperty("3rabbitz.support_lucene"));
	}
}
