/*
 * Reads JVM system properties and application settings to decide file locations, runtime mode and
 * which optional features are on, and formats dates, numbers, file sizes, time zones and language
 * names for the current request. Request-dependent helpers take the user and locale from
 * RequestContext, so output follows the signed-in user when there is one and falls back to request
 * or JVM defaults otherwise. Most feature checks combine service mode, a per-feature system
 * property that must equal "true" exactly, and a comparison of ModuleRegistry's application id
 * against fixed ids. Formatters create a new SimpleDateFormat or NumberFormat on each call rather
 * than sharing one.
 */
package com.zensario.util;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AppSettings;
import com.zensario.base.domain.FilePreference;
import com.zensario.base.domain.ModuleRegistry;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserGroupAssigner;
import com.zensario.base.tool.annotation.DatabaseType;
import com.zensario.base.tool.i18n.LocaleResolver;
import com.zensario.BuildInfo;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

public final class AppEnvironment {
	/**
	 * These products are computed in int arithmetic and then widened to long; the largest,
	 * 86,400,000, still fits in an int.
	 */
	private static long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
	private static long ONE_HOUR_MILLIS = 60 * 60 * 1000;
	private static long ONE_MINUTE_MILLIS = 60 * 1000;
	private static int FLAG_FIRST = 1;
	private static int FLAG_SECOND = 2;
	private static String HOME_PROPERTY = "3rabbitz.home";
	private static String ENCODING = "UTF-8";
	private static String HTML_CONTENT_TYPE = "text/html; charset=UTF-8";
	private static String TEXT_CONTENT_TYPE = "text/plain; charset=UTF-8";
	private static String XML_CONTENT_TYPE = "text/xml; charset=UTF-8";
	private static String CSS_CONTENT_TYPE = "text/css; charset=UTF-8";
	private static String JSON_CONTENT_TYPE = "application/json; charset=UTF-8";
	private static String TITLE_SUFFIX = "_title";
	private static String DESCRIPTION_SUFFIX = "_description";
	private static String KEYWORDS_SUFFIX = "_keywords";
	private static String BASE_PATH_NAME = "base";
	private static String POPUP_NAME = "popup";
	private static String USER_NAME = "user";
	private static String VR_SUFFIX = "_vr";
	private static String FLASH_SUFFIX = "_flash";
	private static String DATABASE_PROPERTY = "DATABASE";
	private static String MULTIPART_PREFIX = "multipart/";
	private static String PREFERENCE_NAME = "preference";
	private static int INT_ONE = 1;
	private static int INT_ZERO = 0;
	private static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss.SS";
	private static String SPACE = " ";
	private static String EMPTY = "";
	private static String JSON_HEADER = "X-JSON";
	private static String PDF_EXTENSION = ".pdf";
	private static String EPUB_EXTENSION = ".epub";
	private static String ZIP_EXTENSION = ".zip";
	private static Pattern ALPHANUMERIC_PATTERN = Pattern.compile("[A-Za-z0-9]+");
	private static float DEFAULT_RATIO = 0.24f;
	private static String REFERRER_SUFFIX = "_referrer";
	private static int DEFAULT_LENGTH = 16;
	/**
	 * Shared helper instances are created once when the class loads; the fields are public and not
	 * final, so any caller can replace them for every other user of this class.
	 */
	public static IoUtils context = new IoUtils();
	public static XmlUtils text = new XmlUtils();
	public static ColorParser file = new ColorParser();
	public static ReflectionHelper date = new ReflectionHelper();
	public static FieldNameMapper locale = new FieldNameMapper();
	/**
	 * Public, mutable default database type; it starts as DERBY until something assigns another
	 * value.
	 */
	public static DatabaseType database = DatabaseType.DERBY;
	/**
	 * Keys are either two-letter language codes or five-character "xx_YY" codes, which is the
	 * shape getLanguageDisplayName accepts; values are native names. LinkedHashMap keeps insertion
	 * order, and getLanguageIndex and getLanguageMap rely on that order.
	 */
	private static Map LANGUAGE_NAMES;
	static {
		LANGUAGE_NAMES = new LinkedHashMap();
		LANGUAGE_NAMES.put("cs", "Česky");
		LANGUAGE_NAMES.put("sr", "Српски");
		LANGUAGE_NAMES.put("uk", "Українська");
		LANGUAGE_NAMES.put("el", "Ελληνικά");
		LANGUAGE_NAMES.put("ar", "Arabic");
		LANGUAGE_NAMES.put("in", "Bahasa Indonesia");
		LANGUAGE_NAMES.put("ca", "Català");
		LANGUAGE_NAMES.put("da", "Dansk");
		LANGUAGE_NAMES.put("de", "Deutsch");
		LANGUAGE_NAMES.put("en_GB", "English (UK)");
		LANGUAGE_NAMES.put("en_US", "English (US)");
		LANGUAGE_NAMES.put("es", "Español");
		LANGUAGE_NAMES.put("fr", "Français");
		LANGUAGE_NAMES.put("iw", "Hebrew");
		LANGUAGE_NAMES.put("hr", "Hrvatski");
		LANGUAGE_NAMES.put("it", "Italiano");
		LANGUAGE_NAMES.put("lv", "Latviešu");
		LANGUAGE_NAMES.put("lt", "Lietuvių");
		LANGUAGE_NAMES.put("hu", "Magyar");
		LANGUAGE_NAMES.put("nl", "Nederlands");
		LANGUAGE_NAMES.put("no", "Norsk (bokmål)");
		LANGUAGE_NAMES.put("pl", "Polski");
		LANGUAGE_NAMES.put("pt_BR", "Português (Brasil)");
		LANGUAGE_NAMES.put("pt_PT", "Português (Portugal)");
		LANGUAGE_NAMES.put("ro", "Română");
		LANGUAGE_NAMES.put("sl", "Slovenščina");
		LANGUAGE_NAMES.put("sk", "Slovenský");
		LANGUAGE_NAMES.put("fi", "Suomi");
		LANGUAGE_NAMES.put("sv", "Svenska");
		LANGUAGE_NAMES.put("tr", "Türkçe");
		LANGUAGE_NAMES.put("vi", "Tiếng Việt");
		LANGUAGE_NAMES.put("ru", "Русский");
		LANGUAGE_NAMES.put("bg", "български");
		LANGUAGE_NAMES.put("mr", "मराठी");
		LANGUAGE_NAMES.put("hi", "हिन्दी");
		LANGUAGE_NAMES.put("bn", "বাংলা");
		LANGUAGE_NAMES.put("gu", "ગુજરાતી");
		LANGUAGE_NAMES.put("or", "ଓଡିଆ");
		LANGUAGE_NAMES.put("ta", "தமிழ்");
		LANGUAGE_NAMES.put("te", "తెలుగు");
		LANGUAGE_NAMES.put("kn", "ಕನ್ನಡ");
		LANGUAGE_NAMES.put("ml", "മലയാളം");
		LANGUAGE_NAMES.put("th", "ภาษาไทย");
		LANGUAGE_NAMES.put("zh_CN", "中文（简体）");
		LANGUAGE_NAMES.put("zh_TW", "中文（繁體）");
		LANGUAGE_NAMES.put("ja", "日本語");
		LANGUAGE_NAMES.put("ko", "한국어");
	}
	/**
	 * One shared generator is reused for every token instead of seeding a new SecureRandom on each
	 * call.
	 */
	private static volatile SecureRandom random = new SecureRandom();

	/**
	 * Returns the configured title setting, or the build tagline when the title is null, empty or
	 * only whitespace.
	 */
	public static String getSessionKey() {
		String value = AppSettings.title.get();
		if (StringUtils.isBlank(value)) {
			return BuildInfo.getTagline();
		} else {
			return value;
		}
	}

	/**
	 * XOR toggles the given bits: xorFlags(0b011, 0b001) gives 0b010, and calling it again with
	 * 0b001 restores 0b011.
	 */
	private static long xorFlags(long flags, long optional) {
		return flags ^ optional;
	}

	/**
	 * Bitwise OR sets the optional bits without clearing any others: combineFlags(1, 2) gives 3.
	 */
	public static long combineFlags(long flags, long optional) {
		return flags | optional;
	}

	/**
	 * Each string is parsed as a decimal long and the results are OR-ed together, so ("1", "2",
	 * "2") gives 3. A null or empty array gives 0, and a null or non-numeric element throws
	 * NumberFormatException.
	 */
	public static long parseFlags(String... flags) {
		long value = 0;
		if ((flags == null) || (flags.length == 0)) {
			return value;
		}

		for (String flag : flags) {
			value |= new Long(flag);
		}

		return value;
	}

	/**
	 * Reads two hex characters per output byte, so "0aff" becomes {10, -1}. With an odd length the
	 * last character is ignored, and any non-hex pair throws NumberFormatException.
	 */
	public static byte[] hexToBytes(String value) {
		byte[] bytes = new byte[value.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16);
		}

		return bytes;
	}

	/**
	 * Masking with 0xff turns a negative byte into 0 to 255 before conversion, so -1 becomes "ff"
	 * rather than a sign-extended value. Single-digit results get a leading zero, so 10 becomes
	 * "0a" and the output is always two characters per byte.
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder(2 * bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			String digit = Integer.toHexString(bytes[i] & 0xff);
			if (digit.length() == 1) {
				hex.append('0');
			}
			hex.append(digit);
		}

		return hex.toString();
	}

	/**
	 * Resolves "." and ".." segments, then turns each backslash into a forward slash so Windows
	 * paths compare the same as others. The checked IOException is wrapped in a RuntimeException
	 * so callers need no try block.
	 */
	public static String canonicalPath(String path) {
		try {
			File directory = new File(path);
			return directory.getCanonicalPath().replaceAll("\\\\", "/");
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Puts a backslash before every parenthesis, so "f(x)" becomes "f\(x\)"; null is returned
	 * unchanged.
	 */
	private static String escapeParentheses(String value) {
		if (value == null) {
			return value;
		}

		return value.replaceAll("\\(", "\\\\(").replaceAll("\\)", "\\\\)");
	}

	/**
	 * Always eight characters; lowercasing afterwards means the result uses only lowercase letters
	 * and digits.
	 */
	public static String randomAlphanumericLower() {
		return RandomStringUtils.randomAlphanumeric(8).toLowerCase();
	}

	/**
	 * Eight random bytes become sixteen lowercase hex characters.
	 */
	public static String randomHexToken() {
		byte[] bytes = new byte[4 * 2];
		random.nextBytes(bytes);

		return bytesToHex(bytes);
	}

	public static String getHomeProperty() {
		return System.getProperty("3rabbitz.home");
	}

	/**
	 * Inside a servlet container, detected by catalina.home being set, the home is the parent of
	 * that directory; otherwise it is a folder under the user's home. Either way the path is
	 * canonicalized.
	 */
	public static String getHomeDirectory() {
		String value = System.getProperty("user.home") + "/3rabbitz";

		if (isServletContainer()) {
			value = System.getProperty("catalina.home") + "/..";
		}

		return canonicalPath(value);
	}

	/**
	 * Uses the JVM default time zone; formatDateTime applies the current user's zone instead.
	 */
	public static String formatDate(long date) {
		SimpleDateFormat format = getDateTimeFormat();
		return format.format(new Date(date));
	}

	private static String formatGroupValue(long value) {
		return UserGroupAssigner.toText(value);
	}

	/**
	 * The user's time zone overrides the default only when there is a user and that user's zone is
	 * non-null.
	 */
	public static String formatDateTime(long date) {
		SimpleDateFormat format = getDateTimeFormat();

		User user = RequestContext.getUser();
		if (user != null) {
			TimeZone zone = user.getTimeZone();
			if (zone != null) {
				format.setTimeZone(zone);
			}
		}

		return format.format(new Date(date));
	}

	public static SimpleDateFormat getDateTimeFormat() {
		return createDateFormat(AppSettings.dateHourMinuteFormat.get());
	}

	public static SimpleDateFormat getSecondaryDateFormat() {
		return createDateFormat(AppSettings.dateHourMinuteSecondFormat.get());
	}

	/**
	 * Patterns are localized to the current request locale, so month and day names follow the
	 * viewer's language.
	 */
	public static SimpleDateFormat createDateFormat(String pattern) {
		Locale locale = LocaleResolver.getCurrentLocale();
		return new SimpleDateFormat(pattern, locale);
	}

	/**
	 * Fixed at exactly two fraction digits with grouping from the default locale, for example
	 * 1234.5 becomes "1,234.50" in an English locale.
	 */
	private static String formatTwoDecimals(double number) {
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
		return format.format(number);
	}

	private static String formatTwoDecimals(float number) {
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
		return format.format(number);
	}

	private static String formatNumber(long number) {
		NumberFormat format = NumberFormat.getNumberInstance();
		return format.format(number);
	}

	public static String identity(String str) {
		return str;
	}

	/**
	 * Drops one leading slash from the action because getBasePath always ends with one; with a
	 * base ending in "/", action "/docs/a" is appended as "docs/a", so there is no double slash.
	 */
	public static String resolveBasePath(String action) {
		StringBuilder url = new StringBuilder();
		String value = getBasePath();
		url.append(value);

		if (action.startsWith("/")) {
			action = StringUtils.replaceOnce(action, "/", "");
		}

		url.append(action);
		return url.toString();
	}

	/**
	 * Guarantees a trailing slash so callers can append relative paths directly.
	 */
	public static String getBasePath() {
		String value = AppSettings.domainUrl.get();
		if (value.endsWith("/")) {
			return value;
		} else {
			return value + "/";
		}
	}

	/**
	 * Codes that are empty or not two or five characters long give an empty string.
	 */
	public static String getLanguageDisplayName(String code) {
		if (StringUtils.isEmpty(code)) {
			return "";
		}

		int length = code.length();
		if ((length != 2) && (length != 5)) {
			return "";
		}

		Locale locale;
		if (length == 2) {
			locale = new Locale(code);
		} else {
			// Characters 0 to 1 are the language and everything from index 3 is the country, so
			// the separator at index 2 is skipped: "pt_BR" becomes language "pt" and country "BR".
			locale = new Locale(code.substring(0, 2), code.substring(3));
		}

		User user = RequestContext.getUser();
		// The name is rendered in the signed-in user's locale, or in the request locale for
		// anonymous requests.
		Locale userLocale = user == null ? RequestContext.getLocale() : user.getLocale();
		String displayName = locale.getDisplayName(userLocale);
		String nativeName = (String) LANGUAGE_NAMES.get(code);

		// The native name is appended only when the map knows the code and it differs from the
		// localized name; for "de" viewed in English this gives "German / Deutsch", while an
		// unlisted code keeps only the localized name.
		if (!displayName.equals(nativeName) && (nativeName != null)) {
			displayName = displayName + " / " + nativeName;
		}

		return displayName;
	}

	public static Map getLanguageMap() {
		return LANGUAGE_NAMES;
	}

	// Position of the locale among the language keys, or the map size if it is not listed.
	public static int getLanguageIndex(Locale locale) {
		// Locale.toString gives "en_US" for English (US), which matches the eleventh key, so the
		// result is 10; comparison ignores case.
		int index = 0;
		String code = locale.toString();
		Iterator iterator = LANGUAGE_NAMES.keySet().iterator();
		while (iterator.hasNext() && !code.equalsIgnoreCase((String) iterator.next())) {
			index++;
		}

		return index;
	}

	public static String getLineSeparator() {
		return System.getProperty("line.separator");
	}

	/**
	 * Inside a servlet container this is the JVM temp directory; otherwise it is a temp folder
	 * under the user's home.
	 */
	public static String getTempDirectory() {
		String value = System.getProperty("user.home") + "/3rabbitz/temp";

		if (isServletContainer()) {
			value = System.getProperty("java.io.tmpdir");
		}

		return canonicalPath(value);
	}

	/**
	 * In a container this is a relative path that is not canonicalized, so it resolves against the
	 * process's working directory when it is used.
	 */
	public static String getDataDirectory() {
		if (isServletContainer()) {
			return "../data";
		}

		String value = System.getProperty("user.home") + "/3rabbitz/data";
		return canonicalPath(value);
	}

	/**
	 * When the userIdContained setting is on, the current user's id becomes an extra path segment
	 * after the base path.
	 */
	public static String getContextPath() {
		if (AppSettings.userIdContained.getBoolean()) {
			return getBasePath() + getCurrentUserId() + "/";
		} else {
			return getBasePath();
		}
	}

	public static String getSystemTempDirectory() {
		return System.getProperty("java.io.tmpdir");
	}

	/**
	 * Built from the request start time, so every call within one request returns the same
	 * instant.
	 */
	public static Timestamp currentTimestamp() {
		return new Timestamp(RequestContext.getStartTime());
	}

	public static String getCurrentUserId() {
		User user = RequestContext.getUser();
		if (user != null) {
			return user.getUserid();
		} else {
			return null;
		}
	}

	/**
	 * Only the language property is used, so the country is ignored; English is the fallback when
	 * the property is missing.
	 */
	private static Locale getSystemLocale() {
		String value = System.getProperty("user.language");
		if (value != null) {
			return new Locale(value);
		} else {
			return Locale.ENGLISH;
		}
	}

	/**
	 * True when at least one bit is shared: hasAnyFlag(0b110, 0b011) is true.
	 */
	private static boolean hasAnyFlag(long flags, long optional) {
		if ((flags & optional) != 0) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean missesFlag(long flags, long optional) {
		if (!hasAllFlags(flags, optional)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only when every bit of optional is set: hasAllFlags(0b101, 0b100) is true,
	 * hasAllFlags(0b101, 0b110) is false, and an optional of 0 is always true.
	 */
	public static boolean hasAllFlags(long flags, long optional) {
		if ((flags & optional) == optional) {
			return true;
		} else {
			return false;
		}
	}

	public static String doubleLineSeparator(int count) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 2; i++) {
			builder.append(System.getProperty("line.separator"));
		}

		return builder.toString();
	}

	/**
	 * The exclusive bounds '@' to '[' and '`' to '{' cover exactly A to Z and a to z.
	 */
	public static boolean isAsciiLetter(char letter) {
		if (((letter > '@') && (letter < '[')) || ((letter > '`') && (letter < '{'))) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isAsciiAlphanumeric(char letter) {
		// Character.isDigit also accepts non-ASCII Unicode digits, so this check, and
		// isValidIdentifier through it, is wider than ASCII for digits.
		if (Character.isDigit(letter)) {
			return true;
		}

		if (((letter > '@') && (letter < '[')) || ((letter > '`') && (letter < '{'))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The pattern is ASCII only and needs at least one character, so an empty string gives false.
	 */
	public static boolean isAlphanumeric(String value) {
		if (value == null) {
			return false;
		} else {
			return ALPHANUMERIC_PATTERN.matcher(value).matches();
		}
	}

	public static boolean hasConfiguredValue() {
		if (!AppSettings.smtpHost.get().equals(EMPTY)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only in a servlet container that also has a database configured through FilePreference.
	 */
	public static boolean isContainerEdition() {
		if (isServletContainer()) {
			return FilePreference.hasDatabase();
		} else {
			return false;
		}
	}

	public static boolean isServletContainer() {
		return StringUtils.isNotEmpty(System.getProperty("catalina.home"));
	}

	/**
	 * Production is the default: an unset, empty or "false" property means production, and any
	 * other value, such as "yes", means development.
	 */
	public static boolean isProductionMode() {
		String value = System.getProperty("3rabbitz.development");
		if (StringUtils.isEmpty(value) || "false".equals(value)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isServiceMode() {
		return "true".equals(System.getProperty("3rabbitz.service"));
	}

	/**
	 * Admin rights count only in service mode; an admin user outside service mode gets false.
	 */
	public static boolean isCurrentUserAdmin() {
		User user = RequestContext.getUser();
		if (user == null) {
			return false;
		}

		if (isServiceMode() && user.isAdmin()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Matches any OS name containing "nix" or "nux" after lowercasing, so Unix-like names also
	 * give true.
	 */
	public static boolean isLinux() {
		String operatingSystem = System.getProperty("os.name").toLowerCase();
		if ((operatingSystem.indexOf("nix") < 0) && (operatingSystem.indexOf("nux") < 0)) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isMonitorApp() {
		return "true".equals(System.getProperty("3rabbitz.monitor_app"));
	}

	private static void printInline(String value) {
		System.out.print(value);
	}

	private static void printLine(String value) {
		System.out.println(value);
	}

	/**
	 * A configured welcome page switches the prefix from "/" to "/!".
	 */
	private static String getSlashPrefix() {
		String welcomePage = AppSettings.welcomePage.get();
		if (StringUtils.isBlank(welcomePage)) {
			return "/";
		} else {
			return "/!";
		}
	}

	public static String stripHtmlTags(String value) {
		if (StringUtils.isEmpty(value)) {
			return value;
		}

		// The two specific removals of cite and index-mark markup must run before the general tag
		// strip, because that strip would otherwise remove their opening tags first and these
		// patterns would no longer match.
		value = value.replaceAll("<cite><span>[^(</span></cite>)]*", "");
		value = value.replaceAll("<span class=\"mark index\">[(\\w)[^(</span>)]]*", "");

		// The reluctant match removes each tag on its own, including tags that span line breaks,
		// and keeps the text between tags.
		return value.replaceAll("<(.|\\n)+?>", "");
	}

	/**
	 * An empty or null name gives an empty string. Unknown ids fall back to GMT through
	 * TimeZone.getTimeZone, but the trailing part still shows the given name.
	 */
	public static String formatTimeZoneName(String name) {
		if (StringUtils.isEmpty(name)) {
			return "";
		}

		TimeZone timezone = TimeZone.getTimeZone(name);
		StringBuilder display = new StringBuilder("(GMT");
		// Integer division truncates toward zero, so -12,600,000 ms gives -3, which is printed as
		// "03" after a separate sign.
		int hours = timezone.getRawOffset() / 3600000;
		if (timezone.getRawOffset() >= 0) {
			display.append("+");
		} else {
			display.append("-");
		}

		display.append(String.format("%02d", Math.abs(hours)));
		display.append(":");
		// Works on the absolute remainder, so "Asia/Kolkata" at 19,800,000 ms gives "(GMT+05:30)"
		// and -12,600,000 ms gives "(GMT-03:30)". The raw offset ignores daylight saving time.
		if (Math.abs(timezone.getRawOffset() % 3600000) == 1800000) {
			display.append("30");
		} else {
			display.append("00");
		}

		display.append(") ");
		User user = RequestContext.getUser();
		if (user == null) {
			display.append(timezone.getDisplayName());
		} else {
			display.append(timezone.getDisplayName(user.getLocale()));
		}

		// Keeps the text after the first slash, so "Asia/Kolkata" adds " / Kolkata"; a name
		// without a slash is kept whole because indexOf returns -1.
		int slash = name.indexOf('/');
		name = name.substring(slash + 1);
		display.append(" / " + name);

		return display.toString();
	}

	/**
	 * True selects the date-hour-minute format and false selects the one with seconds; the user's
	 * zone is applied as in formatDateTime.
	 */
	public static String formatNow(boolean short_) {
		SimpleDateFormat format = short_ ? getDateTimeFormat() : getSecondaryDateFormat();

		User user = RequestContext.getUser();
		if (user != null) {
			TimeZone zone = user.getTimeZone();
			if (zone != null) {
				format.setTimeZone(zone);
			}
		}

		return format.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * A null array gives null and an empty array gives "". A null element later in the array is
	 * concatenated as the text "null", but a leading null is skipped because the next element
	 * replaces it: {null, "b"} gives "b".
	 */
	public static String joinWithSpaces(String[] parts) {
		if (parts == null) {
			return null;
		}

		if (parts.length == 0) {
			return "";
		}

		String value = null;
		for (String part : parts) {
			if (value == null) {
				value = part;
			} else {
				value = value + " " + part;
			}
		}

		return value;
	}

	public static String stackTraceToString(Throwable exception) {
		StringWriter stackTrace = new StringWriter();
		PrintWriter printer = new PrintWriter(stackTrace);
		exception.printStackTrace(printer);

		return stackTrace.toString();
	}

	/**
	 * The exception itself is not checked, only its causes, and the class must match exactly, so a
	 * subclass of type does not count.
	 */
	public static boolean hasCauseOfType(Throwable exception, Class type) {
		Throwable cause = exception.getCause();
		while (cause != null) {
			if (cause.getClass() == type) {
				return true;
			} else {
				cause = cause.getCause();
			}
		}

		return false;
	}

	/**
	 * Whole multiples are printed without decimals and anything else with two decimals in the
	 * default locale: 2048 gives "2KB", 1536 gives "1.50KB", 5,242,880 gives "5MB" and 0 gives
	 * "0KB". The int products up to 1,073,741,824 all fit in an int.
	 */
	public static String formatFileSize(long fileSize) {
		if (fileSize < 1024 * 1024) {
			if (fileSize % 1024 == 0) {
				return formatFileSizeKb(fileSize);
			} else {
				return String.format("%.2fKB", fileSize / 1024.0f);
			}
		} else if (fileSize < (1024 * 1024 * 1024)) {
			if (fileSize % (1024 * 1024) == 0) {
				StringBuilder size = new StringBuilder();
				fileSize /= 1024;
				fileSize /= 1024;
				size.append(NumberFormat.getNumberInstance().format(fileSize) + "MB");
				return size.toString();
			} else {
				return String.format("%.2fMB", fileSize / 1024.0f / 1024.0f);
			}
		} else {
			if (fileSize % (1024 * 1024 * 1024) == 0) {
				StringBuilder size = new StringBuilder();
				fileSize /= 1024;
				fileSize /= 1024;
				fileSize /= 1024;
				size.append(NumberFormat.getNumberInstance().format(fileSize) + "GB");
				return size.toString();
			} else {
				return String.format("%.2fGB", fileSize / 1024.0f / 1024.0f / 1024.0f);
			}
		}
	}

	public static String formatFileSizeMb(long fileSize) {
		return String.format("%.2fMB", fileSize / 1024.0f / 1024.0f);
	}

	/**
	 * Integer division truncates, so 1500 bytes give "1KB"; grouping follows the default locale.
	 */
	public static String formatFileSizeKb(long fileSize) {
		StringBuilder size = new StringBuilder();
		fileSize /= 1024;
		size.append(NumberFormat.getNumberInstance().format(fileSize) + "KB");

		return size.toString();
	}

	public static String formatGroupedNumber(long number) {
		return NumberFormat.getNumberInstance().format(number);
	}

	/**
	 * Accepts only letters, digits and underscores, and rejects an empty or null value.
	 */
	public static boolean isValidIdentifier(String value) {
		if (StringUtils.isEmpty(value)) {
			return false;
		}

		for (int i = 0; i < value.length(); i++) {
			char letter = value.charAt(i);
			if (!isAsciiAlphanumeric(letter) && (letter != '_')) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Escaping must come first; inserting "<br>" before escaping would turn it into "&lt;br&gt;".
	 * Only "\n" is replaced, so a "\r" from "\r\n" stays in the output.
	 */
	public static String escapeHtmlWithBreaks(String value) {
		value = StringEscapeUtils.escapeHtml4(value);
		value = StringUtils.replace(value, "\n", "<br>");

		return value;
	}

	/**
	 * Like the other property checks, only the exact lowercase string "true" turns this on; "TRUE"
	 * or "1" do not.
	 */
	public static boolean isTagPublishingEnabled() {
		return "true".equals(System.getProperty("3rabbitz.tag_publishing"));
	}

	public static boolean isDrmSupported() {
		// DRM support needs the book module first; without it, neither service mode nor the
		// property turns the feature on.
		if (!hasBookProduct()) {
			return false;
		}

		if (isServiceMode() || "true".equals(System.getProperty("3rabbitz.support_drm"))) {
			return true;
		}

		String productId = ModuleRegistry.getAppId();
		if (productId.equals("D4A9F2C9-525B-19DA-054F-7B9F49234CCE")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isJapaneseSupported() {
		if ("true".equals(System.getProperty("3rabbitz.support_japanese"))) {
			return true;
		}

		// Besides the property, any of three fixed application ids turns this on.
		String productId = ModuleRegistry.getAppId();
		if (productId.equals("3CC89503-796E-8FBC-F49B-166929BF2760")) {
			return true;
		}

		if (productId.equals("1718DC22-D9B8-FEAF-262C-88376F4263D7")) {
			return true;
		}

		if (productId.equals("5066764E-3292-028F-2BC6-B6EA106B7E8F")) {
			return true;
		}

		return false;
	}

	/**
	 * Either a complete first or a complete second client id and secret pair is enough.
	 */
	public static boolean hasExternalConfig() {
		if (hasPrimaryExternalConfig() || hasSecondaryExternalConfig()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean hasPrimaryExternalConfig() {
		// The id must contain non-whitespace, but the secret only needs to be non-empty, so a
		// secret made only of spaces still counts.
		if (StringUtils.isNotBlank(AppSettings.googleClientId.get()) && StringUtils.isNotEmpty(AppSettings.googleClientSecret.get())) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean hasSecondaryExternalConfig() {
		if (StringUtils.isNotBlank(AppSettings.facebookAppId.get()) && StringUtils.isNotEmpty(AppSettings.facebookAppSecret.get())) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean isDisabledFeature() {
		return false;
	}

	public static boolean hasBookProduct() {
		if (ModuleRegistry.getModule("book") != null) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean hasVisualProduct() {
		if (ModuleRegistry.getModule("visual") != null) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean hasDriveProduct() {
		if (ModuleRegistry.getModule("drive") != null) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isOAuthSupported() {
		if (isServiceMode() || "true".equals(System.getProperty("3rabbitz.support_oauth"))) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isLdapSupported() {
		if (isServiceMode() || "true".equals(System.getProperty("3rabbitz.support_ldap"))) {
			return true;
		}

		String productId = ModuleRegistry.getAppId();
		if (productId.equals("7F4DD9A7-ADC9-8811-D381-30A581674E59")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isI18nOverrideSupported() {
		if (isServiceMode() || "true".equals(System.getProperty("3rabbitz.support_i18n_override"))) {
			return true;
		}

		String productId = ModuleRegistry.getAppId();
		if (productId.equals("3CC89503-796E-8FBC-F49B-166929BF2760")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isDocumentListForAdminEnabled() {
		return "true".equals(System.getProperty("3rabbitz.support_document_list_for_admin"));
	}

	public static boolean isVisitStatisticsSupported() {
		if (isServiceMode() || "true".equals(System.getProperty("3rabbitz.support_visit_statistics"))) {
			return true;
		}

		String productId = ModuleRegistry.getAppId();
		if (productId.equals("0A5F9D56-75B6-3BA9-916D-A25D9901FC39")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isTransactionIsolationSupported() {
		if (isServiceMode() || "true".equals(System.getProperty("3rabbitz.support_transaction_isolation"))) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isWordImportSupported() {
		if (isServiceMode() || "true".equals(System.getProperty("3rabbitz.support_word_import"))) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isLoginCssSupported() {
		if (isServiceMode() || "true".equals(System.getProperty("3rabbitz.support_login_css"))) {
			return true;
		}

		String productId = ModuleRegistry.getAppId();
		if (productId.equals("1718DC22-D9B8-FEAF-5E8C-638656864365")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isEventTestMode() {
		if ("true".equals(System.getProperty("3rabbitz.event_test_mode"))) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isRuntimeCompatible() {
		// Only Java 8 or 9 runtimes pass; the module checks below run only after that.
		if (!SystemUtils.IS_JAVA_1_8 && !SystemUtils.IS_JAVA_1_9) {
			return false;
		}

		// Each installed module must report exactly the expected version string, and a module that
		// is not installed is skipped.
		if (hasBookProduct()) {
			String version = ModuleRegistry.getModule("book").getDescriptor().getVersion();
			if (!"3.0".equals(version)) {
				return false;
			}
		}

		if (hasVisualProduct()) {
			String version = ModuleRegistry.getModule("visual").getDescriptor().getVersion();
			if (!"2.0".equals(version)) {
				return false;
			}
		}

		if (hasDriveProduct()) {
			String version = ModuleRegistry.getModule("drive").getDescriptor().getVersion();
			if (!"2.0".equals(version)) {
				return false;
			}
		}

		return true;
	}

	public static boolean isAliasCopySupported() {
		if ("true".equals(System.getProperty("3rabbitz.support_alias_copy"))) {
			return true;
		}

		// Besides the property, the application id must equal one of a fixed list of ids.
		String productId = ModuleRegistry.getAppId();
		if (productId.equals("90064FC4-45C3-CDC3-87BF-02CC6D150A32") || productId.equals("91EDAB85-8EEC-3AC0-347D-230087225DE3") || productId.equals("E1BE69B6-BF7C-73DB-FB8C-3EDB2310FD07") || productId.equals("E1BE69B6-BF7C-73DB-AD95-7E944E9FF5BO") || productId.equals("E1BE69B6-BF7C-73DB-D314-8ABB37757EA3") || productId.equals("E1BE69B6-BF7C-73DB-BFA9-9A515A000EBD") || productId.equals("E1BE69B6-BF7C-73DB-AD95-7E944E9FF5B0")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isIncludeHandlerCacheEnabled() {
		// The result is false only when the property is exactly "false"; every other path returns
		// true whatever the application id.
		if ("false".equals(System.getProperty("3rabbitz.support_include_handler_cache"))) {
			return false;
		}

		String productId = ModuleRegistry.getAppId();
		if (productId.equals("90064FC4-45C3-CDC3-87BF-02CC6D150A32") || productId.equals("91EDAB85-8EEC-3AC0-347D-230087225DE3") || productId.equals("E1BE69B6-BF7C-73DB-FB8C-3EDB2310FD07") || productId.equals("E1BE69B6-BF7C-73DB-AD95-7E944E9FF5BO") || productId.equals("E1BE69B6-BF7C-73DB-D314-8ABB37757EA3") || productId.equals("E1BE69B6-BF7C-73DB-BFA9-9A515A000EBD") || productId.equals("E1BE69B6-BF7C-73DB-AD95-7E944E9FF5B0")) {
			return true;
		} else {
			return true;
		}
	}

	public static boolean isLuceneSupported() {
		// An explicit "true" or "false" property decides the result; with no such value the method
		// returns true on both id branches.
		String property = System.getProperty("3rabbitz.support_lucene");

		if ("true".equals(property)) {
			return true;
		}

		if ("false".equals(property)) {
			return false;
		}

		String productId = ModuleRegistry.getAppId();
		if (productId.equals("90064FC4-45C3-CDC3-87BF-02CC6D150A32") || productId.equals("91EDAB85-8EEC-3AC0-347D-230087225DE3") || productId.equals("E1BE69B6-BF7C-73DB-FB8C-3EDB2310FD07") || productId.equals("E1BE69B6-BF7C-73DB-AD95-7E944E9FF5BO") || productId.equals("E1BE69B6-BF7C-73DB-D314-8ABB37757EA3") || productId.equals("E1BE69B6-BF7C-73DB-BFA9-9A515A000EBD") || productId.equals("E1BE69B6-BF7C-73DB-AD95-7E944E9FF5B0")) {
			return true;
		} else {
			return true;
		}
	}
}
