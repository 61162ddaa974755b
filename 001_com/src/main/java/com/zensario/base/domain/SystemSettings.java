/*
 * Builds every application-wide setting once, in the static initializer, into one map keyed by
 * each setting's toString(). Values come in layers: properties-file entries for six fixed keys
 * first, then stored non-USER preference rows that overwrite them, then a new preference holding
 * the default for each key still absent. Directory settings are always in-memory values derived
 * from the DB_DIR setting. Each public field keeps the object it got during initialization, so
 * set() on it also shows through getAllSettings, and the upper-case aliases at the end share those
 * same objects.
 */
package com.zensario.base.domain;

import com.zensario.json.JsonObject;
import com.zensario.model.Condition;
import com.zensario.model.LogicalOperator;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SystemSettings {

    /**
     * Sorted by key, so getAllSettings lists settings alphabetically; keys are case-sensitive, so
     * "SUPPORT_MEMO" and "support_memo" would be separate entries.
     */
    private static final Map<String, PreferenceValue> settingsByKey = new TreeMap<> ();
    /**
     * Each field is assigned once in the static initializer, to the map entry present at that
     * moment; a later reloadDbSettings can replace the entry without changing the field.
     */
    public static final PreferenceValue debugEnabled;
    public static final PreferenceValue debugHttpRequestList;
    public static final PreferenceValue dbDir;
    public static final PreferenceValue backupDir;
    public static final PreferenceValue serverId;
    public static final PreferenceValue ioTempDir;
    public static final PreferenceValue uploadDir;
    public static final PreferenceValue fontDir;
    public static final PreferenceValue monitorDir;
    public static final PreferenceValue pdfDir;
    public static final PreferenceValue epubDir;
    public static final PreferenceValue wordDir;
    public static final PreferenceValue htmlDir;
	public static final PreferenceValue texDir;
    public static final PreferenceValue staticDir;
    public static final PreferenceValue updateDir;
    public static final PreferenceValue softwareUpdateUrl;
    public static final PreferenceValue themePreviewDir;
    public static final PreferenceValue mailFromAddress;
    public static final PreferenceValue mailPrefix;
    public static final PreferenceValue smtpHost;
    public static final PreferenceValue smtpPort;
    public static final PreferenceValue smtpSupportSsl;
    public static final PreferenceValue smtpSupportTsl;
    public static final PreferenceValue smtpUsername;
    public static final PreferenceValue smtpPassword;
    public static final PreferenceValue mailExcludeImages;
    public static final PreferenceValue domainUrl;
    public static final PreferenceValue isUserIdContained;
    public static final PreferenceValue logLevel;
    public static final PreferenceValue dateHourMinuteSecondFormat;
    public static final PreferenceValue dateHourMinuteFormat;
    public static final PreferenceValue webPageCacheEnabled;
    /**
     * The three encrypted database settings are property keys, so they come only from the
     * properties file or their empty defaults.
     */
    public static final PreferenceValue dbEncryptedUrl;
    public static final PreferenceValue dbEncryptedUsername;
    public static final PreferenceValue dbEncryptedPassword;

    public static final PreferenceValue welcomePage;
    public static final PreferenceValue publishingLinkPrefix;
    public static final PreferenceValue logo;
    public static final PreferenceValue headerLogo;
    public static final PreferenceValue favicon;

    public static final PreferenceValue googleAnalyticsTrackingId;
    public static final PreferenceValue googleClientId;
    public static final PreferenceValue googleClientSecret;
    public static final PreferenceValue facebookAppId;
    public static final PreferenceValue facebookAppSecret;
    public static final PreferenceValue naverClientId;
    public static final PreferenceValue naverClientSecret;
    public static final PreferenceValue drmImpl;
    public static final PreferenceValue title;

    public static final PreferenceValue oauthServerUrl;
    public static final PreferenceValue oauthServerTokenUrl;
    public static final PreferenceValue oauthServerUserProfileUrl;
    public static final PreferenceValue googleOauthUrl;
    public static final PreferenceValue googleOauthTokenUrl;
    public static final PreferenceValue googleOauthUserProfileUrl;
    public static final PreferenceValue facebookOauthUrl;
    public static final PreferenceValue facebookOauthTokenUrl;
    public static final PreferenceValue facebookOauthUserProfileUrl;
    public static final PreferenceValue naverOauthUrl;
    public static final PreferenceValue naverOauthTokenUrl;
    public static final PreferenceValue naverOauthUserProfileUrl;

    public static final PreferenceValue enableLdap;
    public static final PreferenceValue enableLdapTlsConnection;
    public static final PreferenceValue ldapHost;
    public static final PreferenceValue ldapPort;
    public static final PreferenceValue ldapPrincipal;
    public static final PreferenceValue ldapCredentials;
    public static final PreferenceValue ldapBaseDn;
    public static final PreferenceValue ldapUserFilter;
    public static final PreferenceValue ldapIdAttribute;
    public static final PreferenceValue ldapNameAttribute;
    public static final PreferenceValue ldapMailAttribute;
    public static final PreferenceValue enableUpdateLdapInfos;

    public static final PreferenceValue exportFilenamePattern;
    public static final PreferenceValue isHalfTitlePageIncludedInTitleChapter;
    public static final PreferenceValue isBlankPageIncludedInTitleChapter;
    public static final PreferenceValue isTitlePageIncludedInTitleChapter;
    public static final PreferenceValue setAdminAsOwner;
    public static final PreferenceValue setAdminAsProjectLeader;
    public static final PreferenceValue disablePdfDownload;
    public static final PreferenceValue disableEpubDownload;
    public static final PreferenceValue disableHtmlDownload;
    public static final PreferenceValue disableWordDownload;

    public static final PreferenceValue useArabicForFrontMatter;
    public static final PreferenceValue startChapterInOdd;
    public static final PreferenceValue unfoldToc;
    public static final PreferenceValue unfoldTocLevel;
    public static final PreferenceValue indentAfterHeading;
    public static final PreferenceValue preventImageResize;
    public static final PreferenceValue preventImageFloatInPdf;

    public static final PreferenceValue supportComment;
    public static final PreferenceValue supportFeedback;
    public static final PreferenceValue supportSharing;

    public static final PreferenceValue disableAccessOfCrawler;
    public static final PreferenceValue enableDrm;
    public static final PreferenceValue hideErrorStacktrace;
    public static final PreferenceValue useComplexPassword;
    public static final PreferenceValue allowAccountSignup;
    public static final PreferenceValue sortProjectByName;
    public static final PreferenceValue allowReviewerToAccessHiddenChapter;
    public static final PreferenceValue allowWriterToEditLibrary;
    public static final PreferenceValue supportDocumentListForAdmin;
    public static final PreferenceValue supportMonitoring;
    public static final PreferenceValue supportDevelopment;
    public static final PreferenceValue supportTagPublishing;
    public static final PreferenceValue supportChapterPdfDownload;
    public static final PreferenceValue supportPresentation;
    public static final PreferenceValue supportElementStyle;
    public static final PreferenceValue supportResource;
    public static final PreferenceValue supportCjkPdfOptimization;
    public static final PreferenceValue supportRuleFilter;
    public static final PreferenceValue supportNotificationWatch;
    public static final PreferenceValue logoutRedirectPath;

    public static final PreferenceValue supportJapanese;
    public static final PreferenceValue supportChinese;
    public static final PreferenceValue supportMemo;
    public static final PreferenceValue supportTranslation;
    public static final PreferenceValue supportWpTemplate;
    public static final PreferenceValue supportWpFragment;
    public static final PreferenceValue supportEditorV2;
    public static final PreferenceValue supportJmxMenu;
    public static final PreferenceValue supportHtmlImageExtension;

    public static final PreferenceValue defaultI18n;

    public static final PreferenceValue supportOauthGroupSync;

    public static final PreferenceValue loginHistoryRetentionPeriod;
    public static final PreferenceValue visitRetentionPeriod;
    public static final PreferenceValue userTokenRetentionPeriod;

    public static final PreferenceValue webFont;

    public static final PreferenceValue papagoOption;
    public static final PreferenceValue googleTranslateOption;

    static {
        // The data directory from AppUtils is the default for DB_DIR and the base of the backup
        // path; the steps below must keep their order because later defaults read fields assigned
        // earlier, such as dbDir.
        String dataDirPath = AppUtils.getDataDir();

        // properties
        for (PreferenceValue preference : loadPropertyPreferences()) {
            // The lookups below go by name, so a loaded setting is found only when its toString()
            // equals that name.
            settingsByKey.put(preference.toString(), preference);
        }

        // These keys are read before any stored row is loaded, so their fields keep the
        // properties-file value or the default, even when a row with the same key is loaded
        // afterwards.
        dbDir = getStringSetting(settingsByKey, "DB_DIR", dataDirPath);
        dbEncryptedUrl = getStringSetting(settingsByKey, "DB_ENCRYPTED_URL", "");
        dbEncryptedUsername = getStringSetting(settingsByKey, "DB_ENCRYPTED_USERNAME", "");
        dbEncryptedPassword = getStringSetting(settingsByKey, "DB_ENCRYPTED_PASSWORD", "");
        // Example: a data directory of /data gives /data/backup as the default.
        String backupDirPath = dataDirPath + "/backup";
        backupDir = getStringSetting(settingsByKey, "BACKUP_DIR", backupDirPath);

        // Load the settings stored in DB before reading the remaining options
        if (AppUtils.isTomcatDeployed() && AppUtils.isTomcatLicensed()) {
            reloadDbSettings();
        }

        // Settings from DB
        serverId = getStringSetting(settingsByKey, "RABBITZ_SERVER_ID", "");
        // Boolean defaults are stored as the strings "true" or "false", so every setting here is
        // text until a caller parses it.
        debugEnabled = getBooleanSetting(settingsByKey, "DEBUG_ENABLED", false);
        debugHttpRequestList = getStringSetting(settingsByKey, "DEBUG_HTTP_REQUEST_LIST", "parameter");

        // Mail settings
        mailFromAddress = getStringSetting(settingsByKey, "MAIL_FROM_ADDRESS", "");
        // A loaded row with exactly this key replaces each default in this group.
        mailPrefix = getStringSetting(settingsByKey, "MAIL_PREFIX", "[DocPress]");
        smtpHost = getStringSetting(settingsByKey, "SMTP_HOST", "");
        // The SSL and TSL switches are independent entries, both off by default.
        smtpSupportSsl = getBooleanSetting(settingsByKey, "SMTP_SUPPORT_SSL", false);
        smtpSupportTsl = getBooleanSetting(settingsByKey, "SMTP_SUPPORT_TSL", false);
        // The port is kept as text: "465" unless a row overrides it.
        smtpPort = getStringSetting(settingsByKey, "SMTP_PORT", "465");
        smtpUsername = getStringSetting(settingsByKey, "SMTP_USERNAME", "");
        smtpPassword = getStringSetting(settingsByKey, "SMTP_PASSWORD", "");
        mailExcludeImages = getBooleanSetting(settingsByKey, "MAIL_EXCLUDE_IMAGES", false);

        // Preferences related to file system
        String tempDirPath = AppUtils.getTempDir();
        // The temp directory defaults to the temp path from AppUtils and is a plain setting,
        // unlike the directory settings after it.
        ioTempDir = getStringSetting(settingsByKey, "IO_TEMP_DIR", tempDirPath);
        // Derived from DB_DIR at initialization: with DB_DIR set to /srv/db this yields
        // /srv/db/upload, and changing dbDir later does not move it.
        uploadDir = getDirectorySetting(settingsByKey, "UPLOAD_DIR", dbDir.get() + "/upload");
        fontDir = getDirectorySetting(settingsByKey, "FONT_DIR", dbDir.get() + "/font");
        pdfDir = getDirectorySetting(settingsByKey, "PDF_DIR", dbDir.get() + "/pdf");
        epubDir = getDirectorySetting(settingsByKey, "EPUB_DIR", dbDir.get() + "/epub");
        wordDir = getDirectorySetting(settingsByKey, "WORD_DIR", dbDir.get() + "/word");
        htmlDir = getDirectorySetting(settingsByKey, "HTML_DIR", dbDir.get() + "/html");
		texDir = getDirectorySetting(settingsByKey, "TEX_DIR", dbDir.get() + "/tex");
        staticDir = getDirectorySetting(settingsByKey, "STATIC_DIR", dbDir.get() + "/static");
        themePreviewDir = getDirectorySetting(settingsByKey, "THEME_PREVIEW_DIR", dbDir.get() + "/theme_preview");
        updateDir = getDirectorySetting(settingsByKey, "UPDATE_DIR", dbDir.get() + "/update");
        // A plain string setting, so a loaded row overrides this default, unlike the directory
        // entries around it.
        softwareUpdateUrl = getStringSetting(settingsByKey, "SOFTWARE_UPDATE_URL", "http://www.vendor.example/r/home_software_update");
        // Every directory in this group, monitor included, is rebuilt from DB_DIR on each
        // initialization, whatever was stored for its key.
        monitorDir = getDirectorySetting(settingsByKey, "MONITOR_DIR", dbDir.get() + "/monitor");
        // Empty until configured; setDomainUrl adds a scheme when one is missing.
        domainUrl = getStringSetting(settingsByKey, "DOMAIN_URL", "");
        isUserIdContained = getBooleanSetting(settingsByKey, "IS_USERID_CONTAINED", false);

        // Log level
        logLevel = getStringSetting(settingsByKey, "LOG_LEVEL", Level.INFO.getName());
        // Applied right away, so the loggers follow the resolved level from startup; a name that
        // cannot be parsed is only printed and leaves logger levels unchanged.
        applyLogLevel(logLevel.get());

        // The defaults chosen here are used only when no row for the matching format key was
        // loaded.
        String dateHourMinuteFormatDefaultValue;
        String dateHourMinuteSecondFormatDefaultValue;
        // Korean locales get a year-first pattern with the AM/PM marker before the hour; all
        // others get a day-first pattern with the marker after the time.
        if (isKoreanLocale()) {
            dateHourMinuteFormatDefaultValue = "yyyy-MM-dd a hh:mm";
            dateHourMinuteSecondFormatDefaultValue = "yyyy-MM-dd a hh:mm.ss";
        } else {
            dateHourMinuteFormatDefaultValue = "dd/MMM/yy h:mm a";
            dateHourMinuteSecondFormatDefaultValue = "dd/MMM/yy h:mm.ss a";
        }
        // Only the defaults depend on the JVM locale; a loaded row holds one fixed pattern for
        // every locale.
        dateHourMinuteFormat = getStringSetting(settingsByKey, "DATE_HOUR_MINUTE_FORMAT", dateHourMinuteFormatDefaultValue);
        dateHourMinuteSecondFormat = getStringSetting(settingsByKey, "DATE_HOUR_MINUTE_SECOND_FORMAT", dateHourMinuteSecondFormatDefaultValue);

        // Page caching defaults to on.
        webPageCacheEnabled = getBooleanSetting(settingsByKey, "WEB_PAGE_CACHE_ENABLED", true);

        // A null default creates an entry that exists in the map but holds no value.
        welcomePage = getStringSetting(settingsByKey, "WELCOME_PAGE", null);
        publishingLinkPrefix = getStringSetting(settingsByKey, "PUBLISHING_LINK_PREFIX", null);
        logo = getStringSetting(settingsByKey, "LOGO", null);
        headerLogo = getStringSetting(settingsByKey, "HEADER_LOGO", null);
        favicon = getStringSetting(settingsByKey, "FAVICON", null);
        // Login-provider client ids and secrets default to empty text. Each provider's endpoint
        // settings below default to that provider's public endpoints, while the generic server
        // endpoints stay empty.
        googleAnalyticsTrackingId = getStringSetting(settingsByKey, "GOOGLE_ANALYTICS_TRACKING_ID", "");
        googleClientId = getStringSetting(settingsByKey, "GOOGLE_CLIENT_ID", "");
        googleClientSecret = getStringSetting(settingsByKey, "GOOGLE_CLIENT_SECRET", "");
        facebookAppId = getStringSetting(settingsByKey, "FACEBOOK_APP_ID", "");
        facebookAppSecret = getStringSetting(settingsByKey, "FACEBOOK_APP_SECRET", "");
        naverClientId = getStringSetting(settingsByKey, "NAVER_CLIENT_ID", "");
        naverClientSecret = getStringSetting(settingsByKey, "NAVER_CLIENT_SECRET", "");
        drmImpl = getStringSetting(settingsByKey, "DRM_IMPL", "");
        title = getStringSetting(settingsByKey, "TITLE", "");

        oauthServerUrl = getStringSetting(settingsByKey, "OAUTH_SERVER_URL", "");
        oauthServerTokenUrl = getStringSetting(settingsByKey, "OAUTH_SERVER_TOKEN_URL", "");
        oauthServerUserProfileUrl = getStringSetting(settingsByKey, "OAUTH_SERVER_USER_PROFILE_URL", "");
        googleOauthUrl = getStringSetting(settingsByKey, "GOOGLE_OAUTH_URL", "https://accounts.google.com/o/oauth2/auth");
        googleOauthTokenUrl = getStringSetting(settingsByKey, "GOOGLE_OAUTH_TOKEN_URL", "https://accounts.google.com/o/oauth2/token");
        googleOauthUserProfileUrl = getStringSetting(settingsByKey, "GOOGLE_OAUTH_USER_PROFILE_URL", "https://www.googleapis.com/oauth2/v1/userinfo");
        facebookOauthUrl = getStringSetting(settingsByKey, "FACEBOOK_OAUTH_URL", "https://www.facebook.com/dialog/oauth");
        facebookOauthTokenUrl = getStringSetting(settingsByKey, "FACEBOOK_OAUTH_TOKEN_URL", "https://graph.facebook.com/oauth/access_token");
        facebookOauthUserProfileUrl = getStringSetting(settingsByKey, "FACEBOOK_OAUTH_USER_PROFILE_URL", "https://graph.facebook.com/me");
        naverOauthUrl = getStringSetting(settingsByKey, "NAVER_OAUTH_URL", "https://nid.naver.com/oauth2.0/authorize");
        naverOauthTokenUrl = getStringSetting(settingsByKey, "NAVER_OAUTH_TOKEN_URL", "https://nid.naver.com/oauth2.0/token");
        naverOauthUserProfileUrl = getStringSetting(settingsByKey, "NAVER_OAUTH_USER_PROFILE_URL", "https://apis.naver.com/nidlogin/nid/getUserProfile.xml");

        // The LDAP switches are read as strings rather than booleans, so their default is empty
        // text; the port defaults to "389" and the attribute names to common directory attribute
        // names.
        enableLdap = getStringSetting(settingsByKey, "ENABLE_LDAP", "");
        enableLdapTlsConnection = getStringSetting(settingsByKey, "ENABLE_LDAP_TLS_CONNECTION", "");
        ldapHost = getStringSetting(settingsByKey, "LDAP_HOST", "");
        ldapPort = getStringSetting(settingsByKey, "LDAP_PORT", "389");
        ldapPrincipal = getStringSetting(settingsByKey, "LDAP_PRINCIPAL", "");
        ldapCredentials = getStringSetting(settingsByKey, "LDAP_CREDENTIALS", "");
        ldapBaseDn = getStringSetting(settingsByKey, "LDAP_BASEDN", "");
        // The user filter default is the template text uid=${uid}, stored unchanged.
        ldapUserFilter = getStringSetting(settingsByKey, "LDAP_USER_FILTER", "uid=${uid}");
        ldapIdAttribute = getStringSetting(settingsByKey, "LDAP_ID_ATTRIBUTE", "uid");
        ldapNameAttribute = getStringSetting(settingsByKey, "LDAP_NAME_ATTRIBUTE", "displayName");
        ldapMailAttribute = getStringSetting(settingsByKey, "LDAP_MAIL_ATTRIBUTE", "mail");
        enableUpdateLdapInfos = getStringSetting(settingsByKey, "ENABLE_UPDATE_LDAP_INFOS", "");

        exportFilenamePattern = getStringSetting(settingsByKey, "EXPORT_FILENAME_PATTERN", "");
        // The three title-chapter page options default to included.
        isHalfTitlePageIncludedInTitleChapter = getBooleanSetting(settingsByKey, "IS_HALF_TITLE_PAGE_INCLUDED_IN_TITLE_CHAPTER", true);
        isBlankPageIncludedInTitleChapter = getBooleanSetting(settingsByKey, "IS_BLANK_PAGE_INCLUDED_IN_TITLE_CHAPTER", true);
        isTitlePageIncludedInTitleChapter = getBooleanSetting(settingsByKey, "IS_TITLE_PAGE_INCLUDED_IN_TITLE_CHAPTER", true);
        // The admin ownership and project-lead options default to off.
        setAdminAsOwner = getBooleanSetting(settingsByKey, "SET_ADMIN_AS_OWNER", false);
        setAdminAsProjectLeader = getBooleanSetting(settingsByKey, "SET_ADMIN_AS_PROJECT_LEADER", false);
        disablePdfDownload = getBooleanSetting(settingsByKey, "DISABLE_PDF_DOWNLOAD", false);
        disableEpubDownload = getBooleanSetting(settingsByKey, "DISABLE_EPUB_DOWNLOAD", false);
        disableHtmlDownload = getBooleanSetting(settingsByKey, "DISABLE_HTML_DOWNLOAD", false);
        // Word download starts disabled, while the other three formats start enabled.
        disableWordDownload = getBooleanSetting(settingsByKey, "DISABLE_WORD_DOWNLOAD", true);

        useArabicForFrontMatter = getBooleanSetting(settingsByKey, "USE_ARABIC_FOR_FRONT_MATTER", false);
        startChapterInOdd = getBooleanSetting(settingsByKey, "START_CHAPTER_IN_ODD", true);
        unfoldToc = getBooleanSetting(settingsByKey, "UNFOLD_TOC", false);
        // The fold depth is a named level kept as text, defaulting to CHAPTER_TITLE.
        unfoldTocLevel = getStringSetting(settingsByKey, "UNFOLD_TOC_LEVEL", "CHAPTER_TITLE");
        indentAfterHeading = getBooleanSetting(settingsByKey, "INDENT_AFTER_HEADING", false);
        preventImageResize = getBooleanSetting(settingsByKey, "PREVENT_IMAGE_RESIZE", false);
        preventImageFloatInPdf = getBooleanSetting(settingsByKey, "PREVENT_IMAGE_FLOAT_IN_PDF", false);

        // Comment, feedback and sharing default to on.
        supportComment = getBooleanSetting(settingsByKey, "SUPPORT_COMMENT", true);
        supportFeedback = getBooleanSetting(settingsByKey, "SUPPORT_FEEDBACK", true);
        supportSharing = getBooleanSetting(settingsByKey, "SUPPORT_SHARING", true);

        disableAccessOfCrawler = getBooleanSetting(settingsByKey, "DISABLE_ACCESS_OF_CRAWLER", false);
        enableDrm = getBooleanSetting(settingsByKey, "ENABLE_DRM", false);
        hideErrorStacktrace = getBooleanSetting(settingsByKey, "HIDE_ERROR_STACKTRACE", false);
        useComplexPassword = getBooleanSetting(settingsByKey, "USE_COMPLEX_PASSWORD", false);
        // These three keys are lower-case, so a stored row must use the same lower-case name to
        // override them.
        allowAccountSignup = getBooleanSetting(settingsByKey, "allow_account_signup", true);
        sortProjectByName = getBooleanSetting(settingsByKey, "sort_project_by_name", false);
        allowReviewerToAccessHiddenChapter = getBooleanSetting(settingsByKey, "allow_reviewer_to_access_hidden_chapter", false);
        allowWriterToEditLibrary = getBooleanSetting(settingsByKey, "ALLOW_WRITER_TO_EDIT_LIBRARY", false);
        supportDocumentListForAdmin = getBooleanSetting(settingsByKey, "SUPPORT_DOCUMENT_LIST_FOR_ADMIN", false);
        supportMonitoring = getBooleanSetting(settingsByKey, "SUPPORT_MONITORING", false);
        supportDevelopment = getBooleanSetting(settingsByKey, "SUPPORT_DEVELOPMENT", false);
        supportTagPublishing = getBooleanSetting(settingsByKey, "SUPPORT_TAG_PUBLISHING", false);
        supportChapterPdfDownload = getBooleanSetting(settingsByKey, "SUPPORT_CHAPTER_PDF_DOWNLOAD", false);
        supportPresentation = getBooleanSetting(settingsByKey, "SUPPORT_PRESENTATION", false);
        supportElementStyle = getBooleanSetting(settingsByKey, "SUPPORT_ELEMENT_STYLE", false);
        supportResource = getBooleanSetting(settingsByKey, "SUPPORT_RESOURCE", false);
        supportCjkPdfOptimization = getBooleanSetting(settingsByKey, "SUPPORT_CJK_PDF_OPTIMIZATION", false);
        supportRuleFilter = getBooleanSetting(settingsByKey, "SUPPORT_RULE_FILTER", false);
        // Notification watching defaults to on, like account signup; every other switch in this
        // group defaults to off.
        supportNotificationWatch = getBooleanSetting(settingsByKey, "SUPPORT_NOTIFICATION_WATCH", true);
        logoutRedirectPath = getStringSetting(settingsByKey, "LOGOUT_REDIRECT_PATH", "");

        // The language and editor switches below all default to off.
        supportJapanese = getBooleanSetting(settingsByKey, "SUPPORT_JAPANESE", false);
        supportChinese = getBooleanSetting(settingsByKey, "SUPPORT_CHINESE", false);
        supportMemo = getBooleanSetting(settingsByKey, "SUPPORT_MEMO", false);
        supportTranslation = getBooleanSetting(settingsByKey, "SUPPORT_TRANSLATION", false);
        supportWpTemplate = getBooleanSetting(settingsByKey, "SUPPORT_WP_TEMPLATE", false);
        supportWpFragment = getBooleanSetting(settingsByKey, "SUPPORT_WP_FRAGMENT", false);
        supportEditorV2 = getBooleanSetting(settingsByKey, "SUPPORT_EDITOR_V2", false);
        supportJmxMenu = getBooleanSetting(settingsByKey, "SUPPORT_JMX_MENU", false);
        supportHtmlImageExtension = getBooleanSetting(settingsByKey, "SUPPORT_HTML_IMAGE_EXTENSION", false);

        defaultI18n = getStringSetting(settingsByKey, "DEFAULT_I18N", "");

        supportOauthGroupSync = getBooleanSetting(settingsByKey, "SUPPORT_OAUTH_GROUP_SYNC", false);

        // Retention periods are stored as integer text: "365", "3650" and "30" by default.
        loginHistoryRetentionPeriod = getIntSetting(settingsByKey, "LOGIN_HISTORY_RETENTION_PERIOD", 365);
        visitRetentionPeriod = getIntSetting(settingsByKey, "VISIT_RETENTION_PERIOD", 3650);
        userTokenRetentionPeriod = getIntSetting(settingsByKey, "USER_TOKEN_RETENTION_PERIOD", 30);

        // The web-font default is the JSON text of an empty JsonObject.
        webFont = getStringSetting(settingsByKey, "WEB_FONT", new JsonObject().toJson());

        // Both translation options start with no value.
        papagoOption = getStringSetting(settingsByKey, "PAPAGO_OPTION", null);
        googleTranslateOption = getStringSetting(settingsByKey, "GOOGLE_TRANSLATE_OPTION", null);
    }

    /**
     * Loaded rows are keyed by toString() and replace map entries with the same key. The static
     * fields keep the objects they were given, so a row loaded after initialization shows through
     * getAllSettings but not through a field whose entry it replaces. The static initializer calls
     * this only when the app is deployed and licensed under Tomcat.
     */
    public static void reloadDbSettings() {
        // DB values will override file values
        for (PreferenceValue preference : loadDbPreferenceInfos()) {
            settingsByKey.put(preference.toString(), preference);
        }
    }

    private static Collection<DbPreferenceInfo> loadDbPreferenceInfos () {
        try {
            // Selects rows whose TYPE is not USER or is null, so both system rows and untyped rows
            // count.
            Condition cond = new Condition(LogicalOperator.OR);
            cond.addNotEqual("TYPE", PreferenceType.USER);
            cond.addNull("TYPE");

            return ModelDao.findAllWhere(DbPreferenceInfo.class, cond);
        } catch (Exception e) {
            // If the filtered query fails, the trace is printed, and every row is then loaded and
            // filtered in memory; a null type also passes that filter.
            e.printStackTrace();
        }

        List<DbPreferenceInfo> list = new ArrayList<>();
        for (DbPreferenceInfo info : ModelDao.findAll(DbPreferenceInfo.class)) {
            // USER rows are per-user preferences, which PreferenceSetting looks up by creator, so
            // they are kept out of the system map.
            if (info.getType() != PreferenceType.USER) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Returns the map's live value view in key order, so later puts, including those from
     * reloadDbSettings, show through it.
     */
    public static Collection <PreferenceValue> getAllSettings () {
        return settingsByKey.values();
    }

    public static void applyLogLevel(String name) {
        try {
            // Level.parse accepts names such as "FINE" or numeric strings such as "500"; anything
            // else throws before logLevel changes, so the stored name stays as it was.
            Level level = Level.parse(name);

            // The static initializer calls this only after logLevel is assigned, because set() on
            // it runs before any logger changes.
            logLevel.set(name);
            // The same level goes to the application package logger and to the handlers that its
            // records reach.
            Logger.getLogger("com.zensario").setLevel(level);
            // Each handler filters records by its own level, so lowering only the logger would
            // still let a parent handler set to INFO drop FINE records.
            for (Logger logger = Logger.getLogger("com.zensario"); logger != null; logger = logger.getParent())
                for (Handler handler : logger.getHandlers())
                    handler.setLevel(level);
        } catch (Throwable e) {
            // Any failure, including one from set(), is printed and swallowed, so callers never
            // see an exception.
            e.printStackTrace();
        }
    }

    public static void setDomainUrl(String domain) {
        // Null is passed straight to set().
        if (domain == null) {
            domainUrl.set(domain);
            return;
        }

        StringBuilder sb = new StringBuilder();

        if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
            sb.append("http://");
        }
        sb.append(domain);

        domainUrl.set(sb.toString());
    }

    private static PreferenceValue getBooleanSetting(Map<String, PreferenceValue> settingsByKey, String name, boolean defaultValue) {
        // The default is stored as text: false becomes "false".
        return getStringSetting(settingsByKey, name, Boolean.toString(defaultValue));
    }

    private static PreferenceValue getIntSetting(Map<String, PreferenceValue> settingsByKey, String name, int defaultValue) {
        // Integer.toString turns 365 into "365" before it is stored.
        return getStringSetting(settingsByKey, name, Integer.toString(defaultValue));
    }

    private static PreferenceValue getStringSetting(Map<String, PreferenceValue> settingsByKey, String key, String defaultValue) {

        PreferenceValue value;
        // An existing entry is returned as is and the default is ignored. Otherwise, for example
        // when DEBUG_ENABLED is absent, createPreference builds a new preference holding "false"
        // and it is added so that getAllSettings lists it.
        if (settingsByKey.containsKey(key)) {
            value = settingsByKey.get(key);
        } else {
            // fill missing settings
            value = createPreference(key, defaultValue);
            // Added under the looked-up key rather than toString(), so the next lookup by the same
            // name finds it.
            settingsByKey.put(key, value);
        }

        return value;
    }

    private static PreferenceValue getDirectorySetting(Map<String, PreferenceValue> settingsByKey, String key, String defaultValue) {
        // always replaces any value already loaded for the key
        PreferenceValue value = new MemoryPreference(key, defaultValue);
        // Stored rows and property values for these keys never reach the returned object, which
        // holds only the computed default.
        settingsByKey.put(key, value);

        return value;
    }

    private static List<FilePreference> loadPropertyPreferences() {
        List<FilePreference> propertyPreferences = new ArrayList<>();

        Properties appProperties = FilePreference.loadProperties();
        // propertyNames also yields keys from the Properties defaults, and each name is cast to
        // String.
        for (Enumeration<?> e = appProperties.propertyNames(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            if (!isPropertyKey(key)) {
                // only property-backed keys are kept
                continue;
            }

            // Each kept entry becomes a FilePreference holding the file's text for that key.
            propertyPreferences.add(new FilePreference(key, appProperties.getProperty(key)));
        }

        return propertyPreferences;
    }

    private static PreferenceValue createPreference(String key, String value) {
        // The backing store of a newly created setting is chosen by key name alone: the six
        // property keys get a FilePreference, every other key a DbPreferenceInfo.
        if (isPropertyKey(key)) {
            return new FilePreference(key, value);
        }

        return new DbPreferenceInfo(key, value);
    }

    private static boolean isPropertyKey(String key) {
        // Exact, case-sensitive matches against six names; db_dir, for instance, is not a property
        // key.
        return key.equals("DB_DIR")
            || key.equals("DB_ENCRYPTED_URL")
            || key.equals("DB_ENCRYPTED_USERNAME")
            || key.equals("DB_ENCRYPTED_PASSWORD")
            || key.equals("BACKUP_DIR")
            || key.equals("LOG_LEVEL");
    }

    private static boolean isKoreanLocale() {
        Locale locale = Locale.getDefault();
        // Uses the JVM default locale: a KR country or a ko language is enough, so both ko_US and
        // en_KR qualify.
        return locale.getCountry().equals(Locale.KOREA.getCountry())
            || locale.getLanguage().equals(Locale.KOREAN.getLanguage());
    }

    /*
     * The same settings under the names that pages and controllers read
     */
    public static final PreferenceValue ALLOW_ACCOUNT_SIGNUP = allowAccountSignup;
    /**
     * Static fields initialize in textual order, so these aliases run after the static block and
     * copy the references it set; moved above it, they would be null.
     */
    public static final PreferenceValue ALLOW_REVIEWER_TO_ACCESS_HIDDEN_CHAPTER = allowReviewerToAccessHiddenChapter;
    public static final PreferenceValue ALLOW_WRITER_TO_EDIT_LIBRARY = allowWriterToEditLibrary;
    public static final PreferenceValue BLANK_PAGE_IN_TITLE_CHAPTER = isBlankPageIncludedInTitleChapter;
    /**
     * Reads the SUPPORT_CHAPTER_PDF_DOWNLOAD setting.
     */
    public static final PreferenceValue CHAPTER_PDF_DOWNLOAD = supportChapterPdfDownload;
    public static final PreferenceValue DATE_HOUR_MINUTE_FORMAT = dateHourMinuteFormat;
    public static final PreferenceValue DATE_HOUR_MINUTE_SECOND_FORMAT = dateHourMinuteSecondFormat;
    public static final PreferenceValue DISABLE_ACCESS_OF_CRAWLER = disableAccessOfCrawler;
    public static final PreferenceValue DISABLE_EPUB_DOWNLOAD = disableEpubDownload;
    public static final PreferenceValue DISABLE_HTML_DOWNLOAD = disableHtmlDownload;
    public static final PreferenceValue DISABLE_PDF_DOWNLOAD = disablePdfDownload;
    public static final PreferenceValue DISABLE_WORD_DOWNLOAD = disableWordDownload;
    /**
     * The same object that setDomainUrl writes to.
     */
    public static final PreferenceValue DOMAIN_URL = domainUrl;
    public static final PreferenceValue ENABLE_DRM = enableDrm;
    public static final PreferenceValue ENABLE_LDAP = enableLdap;
    public static final PreferenceValue ENABLE_LDAP_TLS_CONNECTION = enableLdapTlsConnection;
    public static final PreferenceValue EXPORT_FILENAME_PATTERN = exportFilenamePattern;
    public static final PreferenceValue FACEBOOK_APP_ID = facebookAppId;
    public static final PreferenceValue FACEBOOK_APP_SECRET = facebookAppSecret;
    public static final PreferenceValue FAVICON = favicon;
    public static final PreferenceValue GOOGLE_ANALYTICS_TRACKING_ID = googleAnalyticsTrackingId;
    public static final PreferenceValue GOOGLE_CLIENT_ID = googleClientId;
    public static final PreferenceValue GOOGLE_CLIENT_SECRET = googleClientSecret;
    /**
     * HALF_TITLE_PAGE_IN_TITLE_CHAPTER, IS_HALF_TITLE_PAGE_INCLUDED_IN_TITLE_CHAPTER and
     * halfTitlePageIncludedInTitleChapter are one object, so a set() through any of them is seen
     * by all.
     */
    public static final PreferenceValue HALF_TITLE_PAGE_IN_TITLE_CHAPTER = isHalfTitlePageIncludedInTitleChapter;
    public static final PreferenceValue HEADER_LOGO = headerLogo;
    public static final PreferenceValue HIDE_ERROR_STACKTRACE = hideErrorStacktrace;
    public static final PreferenceValue INDENT_AFTER_HEADING = indentAfterHeading;
    /**
     * This alias, BLANK_PAGE_IN_TITLE_CHAPTER and blankPageIncludedInTitleChapter all share the
     * IS_BLANK_PAGE_INCLUDED_IN_TITLE_CHAPTER object.
     */
    public static final PreferenceValue IS_BLANK_PAGE_INCLUDED_IN_TITLE_CHAPTER = isBlankPageIncludedInTitleChapter;
    public static final PreferenceValue IS_HALF_TITLE_PAGE_INCLUDED_IN_TITLE_CHAPTER = isHalfTitlePageIncludedInTitleChapter;
    public static final PreferenceValue IS_TITLE_PAGE_INCLUDED_IN_TITLE_CHAPTER = isTitlePageIncludedInTitleChapter;
    public static final PreferenceValue LDAP_BASEDN = ldapBaseDn;
    public static final PreferenceValue LDAP_CREDENTIALS = ldapCredentials;
    public static final PreferenceValue LDAP_HOST = ldapHost;
    public static final PreferenceValue LDAP_ID_ATTRIBUTE = ldapIdAttribute;
    public static final PreferenceValue LDAP_MAIL_ATTRIBUTE = ldapMailAttribute;
    public static final PreferenceValue LDAP_NAME_ATTRIBUTE = ldapNameAttribute;
    public static final PreferenceValue LDAP_PORT = ldapPort;
    public static final PreferenceValue LDAP_PRINCIPAL = ldapPrincipal;
    public static final PreferenceValue LDAP_USER_FILTER = ldapUserFilter;
    public static final PreferenceValue LOGO = logo;
    /**
     * Reads the MAIL_EXCLUDE_IMAGES setting.
     */
    public static final PreferenceValue MAIL_EXCLUDE_LOGO = mailExcludeImages;
    public static final PreferenceValue MAIL_FROM_ADDRESS = mailFromAddress;
    public static final PreferenceValue MAIL_PREFIX = mailPrefix;
    public static final PreferenceValue NAVER_CLIENT_ID = naverClientId;
    public static final PreferenceValue NAVER_CLIENT_SECRET = naverClientSecret;
    public static final PreferenceValue OAUTH_SERVER_TOKEN_URL = oauthServerTokenUrl;
    public static final PreferenceValue OAUTH_SERVER_URL = oauthServerUrl;
    public static final PreferenceValue OAUTH_SERVER_USER_PROFILE_URL = oauthServerUserProfileUrl;
    public static final PreferenceValue PREVENT_IMAGE_FLOAT_IN_PDF = preventImageFloatInPdf;
    public static final PreferenceValue PREVENT_IMAGE_RESIZE = preventImageResize;
    public static final PreferenceValue PUBLISHING_LINK_PREFIX = publishingLinkPrefix;
    public static final PreferenceValue SET_ADMIN_AS_OWNER = setAdminAsOwner;
    public static final PreferenceValue SET_ADMIN_AS_PROJECT_LEADER = setAdminAsProjectLeader;
    public static final PreferenceValue SMTP_HOST = smtpHost;
    public static final PreferenceValue SMTP_PASSWORD = smtpPassword;
    public static final PreferenceValue SMTP_PORT = smtpPort;
    public static final PreferenceValue SMTP_SUPPORT_SSL = smtpSupportSsl;
    /**
     * Reads the SMTP_SUPPORT_TSL key.
     */
    public static final PreferenceValue SMTP_SUPPORT_TLS = smtpSupportTsl;
    public static final PreferenceValue SMTP_USERNAME = smtpUsername;
    public static final PreferenceValue SORT_PROJECT_BY_NAME = sortProjectByName;
    public static final PreferenceValue START_CHAPTER_IN_ODD = startChapterInOdd;
    public static final PreferenceValue SUPPORT_COMMENT = supportComment;
    public static final PreferenceValue SUPPORT_FEEDBACK = supportFeedback;
    public static final PreferenceValue SUPPORT_SHARING = supportSharing;
    /**
     * Reads the ENABLE_UPDATE_LDAP_INFOS setting.
     */
    public static final PreferenceValue SYNCHRONIZED_WITH_LDAP = enableUpdateLdapInfos;
    public static final PreferenceValue TITLE = title;
    /**
     * Shares its object with IS_TITLE_PAGE_INCLUDED_IN_TITLE_CHAPTER and
     * titlePageIncludedInTitleChapter.
     */
    public static final PreferenceValue TITLE_PAGE_IN_TITLE_CHAPTER = isTitlePageIncludedInTitleChapter;
    public static final PreferenceValue UNFOLD_TOC = unfoldToc;
    public static final PreferenceValue UNFOLD_TOC_LEVEL = unfoldTocLevel;
    public static final PreferenceValue USE_ARABIC_FOR_FRONT_MATTER = useArabicForFrontMatter;
    public static final PreferenceValue USE_COMPLEX_PASSWORD = useComplexPassword;
    public static final PreferenceValue WELCOME_PAGE = welcomePage;
    public static final PreferenceValue blankPageIncludedInTitleChapter = isBlankPageIncludedInTitleChapter;
    public static final PreferenceValue halfTitlePageIncludedInTitleChapter = isHalfTitlePageIncludedInTitleChapter;
    public static final PreferenceValue titlePageIncludedInTitleChapter = isTitlePageIncludedInTitleChapter;
    /**
     * Reads the IS_USERID_CONTAINED setting.
     */
    public static final PreferenceValue userIdContained = isUserIdContained;

    /**
     * The argument is a level name such as "FINE", handed to applyLogLevel.
     */
    public static void setLogLevel(String scope) {
        applyLogLevel(scope);
    }

}
