/*
 * Builds one name-sorted, process-wide registry of application settings while the class
 * initializes, and exposes each known setting as a public static field. Entries come from three
 * sources in a fixed order. First come properties from the file, limited to the three file-backed
 * names. Next come database preferences that are not user-scoped, loaded only inside a servlet
 * container of the container edition. Last, getOrCreate creates defaults for names neither source
 * supplied. Directory paths under the database directory are derived from dbDir once and
 * registered with putTransient, which replaces any stored value. The stored log level is applied
 * to the logging hierarchy as soon as its field is assigned.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.util.AppEnvironment;
import com.zensario.model.EntityDao;
import com.zensario.model.LogicalOperator;
import com.zensario.model.WhereCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Registry of the application settings, kept in a properties file or in the database.
 */
public final class AppSettings
{
	/**
	 * Keyed by setting name, and TreeMap keeps getAllSettings in alphabetical name order. It must
	 * be declared above the first static block, because static parts run in textual order and that
	 * block already writes to it.
	 */
	private static final Map settingsByName = new TreeMap();
	private static Setting settingsHolder;

	/** application directory */
	public static final Setting dbDir;
	public static final Setting backupDir;

	/**
	 * Runs before every field initializer below it, so dbDir and backupDir are assigned before the
	 * directory fields further down read dbDir.get().
	 */
	static
	{
		String dataDir = AppEnvironment.getDataDirectory();
		List pfs = loadPropertySettings();
		for (Iterator it = pfs.iterator(); it.hasNext();) {
			FilePreference pf = (FilePreference) it.next();
			settingsByName.put(pf.toString(), pf);
		}

		// Database entries loaded just after this can replace these keys in the map, but dbDir and
		// backupDir keep holding the objects returned here.
		dbDir = getOrCreate(settingsByName, "DB_DIR", dataDir);
		backupDir = getOrCreate(settingsByName, "BACKUP_DIR", dataDir + "/backup");

		// user-defined properties saved in db column
		if (AppEnvironment.isServletContainer() && AppEnvironment.isContainerEdition()) {
			// Each loaded entry overwrites any file or default entry of the same name. Later
			// getOrCreate calls then return the loaded entry instead of creating a default.
			Collection dbps = loadDbPreferences();
			for (Iterator it = dbps.iterator(); it.hasNext();) {
				DbPreferenceInfo dbp = (DbPreferenceInfo) it.next();
				settingsByName.put(dbp.toString(), dbp);
			}
		}

		// Registered but not kept in a field, so it is reachable only through getAllSettings or
		// the private getSetting.
		getOrCreate(settingsByName, "RABBITZ_SERVER_ID", "");
	}
	/**
	 * Selects rows whose TYPE is anything but USER, or is absent. If that query throws, the stack
	 * trace is printed and every row is filtered in memory instead. getType maps an absent TYPE to
	 * APPLICATION, so both paths keep the same rows. An exception from the fallback query escapes
	 * and fails class initialization.
	 */
	private static Collection loadDbPreferences()
	{
		try {
			WhereCondition condition = new WhereCondition(LogicalOperator.OR);
			condition.notEqualTo("TYPE", PreferenceScope.USER);
			condition.isNull("TYPE");
			return EntityDao.findByCondition(DbPreferenceInfo.class, condition);
		} catch (Exception e) {
			e.printStackTrace();
			// fall back to filtering all preferences in memory
			List all = new ArrayList();
			List<DbPreferenceInfo> results = EntityDao.findAll(DbPreferenceInfo.class);
			for (DbPreferenceInfo dbpi : results) {
				PreferenceScope ps = dbpi.getType();
				if (ps != PreferenceScope.USER)
					all.add(dbpi);
			}

			return all;
		}
	}
	/**
	 * Returns the map's live values view in name order, so it reflects entries added later.
	 */
	public static Collection getAllSettings()
	{
		return settingsByName.values();
	}
	private static Setting getSetting(String name)
	{
		return (Setting) settingsByName.get(name);
	}
	/**
	 * The value is parsed before it is stored. A name that Level.parse rejects throws before it is
	 * stored.
	 */
	public static void setLogLevel(String scope)
	{
		Level l = Level.parse(scope);
		logLevel.setValue(scope);

		Logger.getLogger("com.zensario").setLevel(l);
		// Walks from the application logger up through each parent to the root, setting every
		// attached handler to the new level. Handlers on the root therefore also filter output
		// from unrelated loggers. Level.parse also accepts a number such as "500", which is stored
		// exactly as written.
		for (Logger g = Logger.getLogger("com.zensario"); g != null; g = g.getParent())
			for (Handler h : g.getHandlers())
				h.setLevel(l);
	}
	/**
	 * Splits the value on commas and looks up "label." plus each part. For example, "a,b" gives
	 * the text for label.a, then ", ", then the text for label.b. An empty value yields one lookup
	 * of "label.".
	 */
	private static String buildLabels(Setting setting)
	{
		StringBuilder b = new StringBuilder();
		boolean s = true;
		String[] names = setting.get().split(",");
		for (String name : names) {
			if (s) {
				s = false;
			} else {
				b.append(",");
				b.append(" ");
			}

			b.append(I18n.getText("label." + name));
		}

		return b.toString();
	}

	public static void setDomainUrl(String url)
	{
		if (url == null) {
			domainUrl.setValue(url);
		} else {
			StringBuilder b = new StringBuilder();
			if (url.startsWith("http://") == false && url.startsWith("https://") == false)
				b.append("http://");

			b.append(url);
			domainUrl.setValue(b.toString());
		}
	}
	/**
	 * Returns the existing entry when a file or database entry already uses the name. Only
	 * otherwise does it create a default and register it. A new database-backed default is not
	 * saved here; DbPreferenceInfo saves only when setValue changes its value.
	 */
	private static Setting getOrCreate(Map map, String keyName, String defaultValue)
	{
		Setting p;

		if (map.containsKey(keyName))
			p = (Setting) map.get(keyName);
		else {
			p = createSetting(keyName, defaultValue);
			map.put(keyName, p);
		}

		return p;
	}
	private static Setting createSetting(String keyName, String defaultValue)
	{
		return isFileBacked(keyName) ? new FilePreference(keyName, defaultValue) : new DbPreferenceInfo(keyName, defaultValue);
	}
	private static boolean isFileBacked(String keyName)
	{
		return keyName.equals("BACKUP_DIR") || keyName.equals("DB_DIR") || keyName.equals("LOG_LEVEL");
	}
	/**
	 * Collects the file-backed settings from the loaded properties.
	 * 
	 * @return The file-backed settings
	 */
	private static List loadPropertySettings()
	{
		List pfiles = new ArrayList();
		Properties ps = FilePreference.loadProperties();
		for (Enumeration en = ps.propertyNames(); en.hasMoreElements();) {
			String name = (String) en.nextElement();
			// Only the three file-backed names are kept. Any other key in the file is ignored,
			// even if it names a known setting.
			if (isFileBacked(name))
				pfiles.add(new FilePreference(name, ps.getProperty(name)));
		}

		return pfiles;
	}
	/**
	 * Always replaces whatever entry the map holds under this name, unlike getOrCreate.
	 */
	private static Setting putTransient(Map map, String keyName, String defaultValue)
	{
		Setting tp = new StringPreference(keyName, defaultValue);
		map.put(keyName, tp);
		return tp;
	}
	/**
	 * Field initializers from here on run after the first static block, in textual order, so each
	 * can pick up an entry loaded from the file or the database.
	 */
	public final static Setting ioTempDir = getOrCreate(settingsByName, "IO_TEMP_DIR", AppEnvironment.getTempDirectory());
	/**
	 * Computed once from dbDir during class initialization. For example, DB_DIR "/srv/data" gives
	 * "/srv/data/upload". Changing dbDir later does not move this path, and any stored value under
	 * this name is replaced.
	 */
	public final static Setting uploadDir = putTransient(settingsByName, "UPLOAD_DIR", dbDir.get() + "/upload");
	public final static Setting fontDir = putTransient(settingsByName, "FONT_DIR", dbDir.get() + "/font");
	public final static Setting pdfDir = putTransient(settingsByName, "PDF_DIR", dbDir.get() + "/pdf");
	public final static Setting epubDir = putTransient(settingsByName, "EPUB_DIR", dbDir.get() + "/epub");
	public final static Setting wordDir = putTransient(settingsByName, "WORD_DIR", dbDir.get() + "/word");
	public final static Setting htmlDir = putTransient(settingsByName, "HTML_DIR", dbDir.get() + "/html");
	public final static Setting texDir = putTransient(settingsByName, "TEX_DIR", dbDir.get() + "/tex");
	public final static Setting staticDir = putTransient(settingsByName, "STATIC_DIR", dbDir.get() + "/static");
	public final static Setting themePreviewDir = putTransient(settingsByName, "THEME_PREVIEW_DIR", dbDir.get() + "/theme_preview");
	public final static Setting updateDir = putTransient(settingsByName, "UPDATE_DIR", dbDir.get() + "/update");
	/**
	 * Boolean settings are kept as text. DbPreferenceInfo.getBoolean accepts only the exact
	 * lower-case string "true".
	 */
	public final static Setting debugEnabled = getOrCreate(settingsByName, "DEBUG_ENABLED", "false");
	public final static Setting debugHttpRequestList = getOrCreate(settingsByName, "DEBUG_HTTP_REQUEST_LIST", "parameter");
	public final static Setting mailFromAddress = getOrCreate(settingsByName, "MAIL_FROM_ADDRESS", "");
	public final static Setting mailPrefix = getOrCreate(settingsByName, "MAIL_PREFIX", "[3Rabbitz]");
	public final static Setting smtpHost = getOrCreate(settingsByName, "SMTP_HOST", "");
	public final static Setting smtpPort = getOrCreate(settingsByName, "SMTP_PORT", "465");
	public final static Setting smtpUsername = getOrCreate(settingsByName, "SMTP_USERNAME", "");
	public final static Setting smtpPassword = getOrCreate(settingsByName, "SMTP_PASSWORD", "");
	public final static Setting domainUrl = getOrCreate(settingsByName, "DOMAIN_URL", "");
	public final static Setting userIdContained = getOrCreate(settingsByName, "IS_USERID_CONTAINED", "false");
	public final static Setting logLevel = getOrCreate(settingsByName, "LOG_LEVEL", Level.INFO.getName());

	/**
	 * Must stay below the logLevel field: static parts run in textual order, and placed earlier
	 * this would read a null field.
	 */
	static
	{
		// apply the stored log level to the loggers
		setLogLevel(logLevel.get());
	}

	/**
	 * The default depends on the JVM default locale at class initialization. A Korean locale gets
	 * a year-first, 12-hour pattern with an am/pm marker; any other locale gets day, month name
	 * and two-digit year.
	 */
	public final static Setting dateHourMinuteFormat = getOrCreate(
			settingsByName,
			"DATE_HOUR_MINUTE_FORMAT",
			isKorean() ? "yyyy-MM-dd a hh:mm" : "dd/MMM/yy h:mm a");

	public final static Setting dateHourMinuteSecondFormat = getOrCreate(
			settingsByName,
			"DATE_HOUR_MINUTE_SECOND_FORMAT",
			isKorean() ? "yyyy-MM-dd a hh:mm.ss" : "dd/MMM/yy h:mm.ss a");

	public final static Setting webPageCacheEnabled = getOrCreate(settingsByName, "WEB_PAGE_CACHE_ENABLED", "true");
	/**
	 * These four settings start with a null default when nothing is stored. For a database-backed
	 * entry, hasValue reports false, and a later setValue(null) stores an empty string.
	 */
	public final static Setting welcomePage = getOrCreate(settingsByName, "WELCOME_PAGE", null);
	public final static Setting logo = getOrCreate(settingsByName, "LOGO", null);
	public final static Setting headerLogo = getOrCreate(settingsByName, "HEADER_LOGO", null);
	public final static Setting favicon = getOrCreate(settingsByName, "FAVICON", null);
	public final static Setting googleAnalyticsTrackingId = getOrCreate(settingsByName, "GOOGLE_ANALYTICS_TRACKING_ID", "");
	public final static Setting googleClientId = getOrCreate(settingsByName, "GOOGLE_CLIENT_ID", "");
	public final static Setting googleClientSecret = getOrCreate(settingsByName, "GOOGLE_CLIENT_SECRET", "");
	public final static Setting facebookAppId = getOrCreate(settingsByName, "FACEBOOK_APP_ID", "");
	public final static Setting facebookAppSecret = getOrCreate(settingsByName, "FACEBOOK_APP_SECRET", "");
	public final static Setting naverClientId = getOrCreate(settingsByName, "NAVER_CLIENT_ID", "");
	public final static Setting naverClientSecret = getOrCreate(settingsByName, "NAVER_CLIENT_SECRET", "");
	public final static Setting drmImpl = getOrCreate(settingsByName, "DRM_IMPL", "");
	public final static Setting title = getOrCreate(settingsByName, "TITLE", "");
	public final static Setting oauthServerUrl = getOrCreate(settingsByName, "OAUTH_SERVER_URL", "");
	public final static Setting oauthServerTokenUrl = getOrCreate(settingsByName, "OAUTH_SERVER_TOKEN_URL", "");
	public final static Setting oauthServerUserProfileUrl = getOrCreate(settingsByName, "OAUTH_SERVER_USER_PROFILE_URL", "");
	public final static Setting ldapEnabled = getOrCreate(settingsByName, "ENABLE_LDAP", "");
	public final static Setting enableLdapTlsConnection = getOrCreate(settingsByName, "ENABLE_LDAP_TLS_CONNECTION", "");
	public final static Setting ldapHost = getOrCreate(settingsByName, "LDAP_HOST", "");
	public final static Setting ldapPort = getOrCreate(settingsByName, "LDAP_PORT", "389");
	public final static Setting ldapPrincipal = getOrCreate(settingsByName, "LDAP_PRINCIPAL", "");
	public final static Setting ldapCredentials = getOrCreate(settingsByName, "LDAP_CREDENTIALS", "");
	public final static Setting ldapBaseDn = getOrCreate(settingsByName, "LDAP_BASEDN", "");
	public final static Setting ldapUserFilter = getOrCreate(settingsByName, "LDAP_USER_FILTER", "uid=${uid}");
	public final static Setting ldapIdAttribute = getOrCreate(settingsByName, "LDAP_ID_ATTRIBUTE", "uid");
	public final static Setting ldapNameAttribute = getOrCreate(settingsByName, "LDAP_NAME_ATTRIBUTE", "displayName");
	public final static Setting ldapMailAttribute = getOrCreate(settingsByName, "LDAP_MAIL_ATTRIBUTE", "mail");

	/**
	 * Return the same locale-dependent defaults that the two format fields above use.
	 */
	private static String getDefaultDateHourMinuteFormat()
	{
		return isKorean() ? "yyyy-MM-dd a hh:mm" : "dd/MMM/yy h:mm a";
	}
	private static String getDefaultDateHourMinuteSecondFormat()
	{
		return isKorean() ? "yyyy-MM-dd a hh:mm.ss" : "dd/MMM/yy h:mm.ss a";
	}
	/**
	 * True when either the default country is KR or the default language is Korean, so both ko_US
	 * and en_KR count.
	 */
	private static boolean isKorean()
	{
		Locale l = Locale.getDefault();
		return l.getCountry().equals(Locale.KOREA.getCountry()) || l.getLanguage().equals(Locale.KOREAN.getLanguage());
	}
}
