/*
 * Static helpers for servlet and JSP pages. They sort the User-Agent header into browser and
 * operating-system names, read cookies and bracket-named parameters, and build download headers,
 * HTML and analytics fragments. They also filter text and keep a back URL in the session.
 * isModernBrowser, isSupportedBrowser and isIeBrowser look up the result of getBrowserName in two
 * fixed name sets. Script and style output goes to one RequestScriptWriter and one ScriptWriter,
 * made in the static initializer and shared by every caller, and many public methods near the end
 * only forward to an earlier one.
 */
package com.zensario.base.web;

import com.zensario.BuildInfo;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.Web;
import com.zensario.util.AppUtils;
import com.zensario.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.CharUtils;
import org.apache.commons.lang3.StringUtils;

public final class WebUtils {
    /**
     * markPublicViewer and hasPublicViewerAttr spell this attribute name out literally, so
     * renaming it here alone would not reach them.
     */
    private static final String PUBLIC_VIEWER_ATTR = "is_public_viewer";
    private static final String BACK_URL_ATTR = "back_url";
    /**
     * Holds names as returned by getBrowserName. The sets differ: ie8 is modern but not supported,
     * opera is supported but not modern, and ie6, ie7 and unknown are in neither.
     */
    private static final Set modernBrowsers = new HashSet();
    private static final Set supportedBrowsers = new HashSet();
    /**
     * Assigned once in the static initializer and shared across all requests and threads.
     */
    private static RequestScriptWriter requestScriptWriter;
    private static ScriptWriter scriptWriter;
    
    static {
        modernBrowsers.add("ie8");
        modernBrowsers.add("ie9");
        modernBrowsers.add("ie10");
        modernBrowsers.add("ie11");
        modernBrowsers.add("ie12");
        modernBrowsers.add("ie13");
        modernBrowsers.add("firefox");
        modernBrowsers.add("chrome");
        modernBrowsers.add("safari");
        
        supportedBrowsers.add("ie9");
        supportedBrowsers.add("ie10");
        supportedBrowsers.add("ie11");
        supportedBrowsers.add("ie12");
        supportedBrowsers.add("ie13");
        supportedBrowsers.add("firefox");
        supportedBrowsers.add("chrome");
        supportedBrowsers.add("safari");
        supportedBrowsers.add("opera");
        
        requestScriptWriter = new RequestScriptWriter();
        scriptWriter = new ScriptWriter();
    }
    
    private WebUtils() {
    }
    
    public static String detectOs(final HttpServletRequest request) {
        // Linux is tested before Mac, so an agent with both words gives linux; a missing header or
        // one with neither word gives windows.
        String os = "windows";
        String userAgent;
        
        if ((userAgent = request.getHeader("User-Agent")) != null) {
            if (userAgent.contains("Linux")) {
                os = "linux";
            } else if (userAgent.contains("Mac")) {
                os = "mac";
            }
        }
        return os;
    }
    
    public static boolean isModernBrowser(final HttpServletRequest request) {
        return modernBrowsers.contains(getBrowserName(request));
    }
    
    public static String getBrowserName(final HttpServletRequest request) {
        String header = request.getHeader("User-Agent");
        String browser = null;
        
        // The tests are substring matches run in a fixed order, so order decides the result. An
        // agent naming both Chrome and Safari gives chrome because Chrome is tested first, and a
        // missing header or no match gives unknown.
        if (header != null) {
            if (header.indexOf("MSIE 6") >= 0) {
                browser = "ie6";
            } else if (header.indexOf("MSIE 7") >= 0) {
                // An agent reporting MSIE 7 with a Trident token of 4 or more is named from that
                // token: Trident/5.0 gives ie9, and without such a token it stays ie7.
                if ((browser = parseTridentIeVersion(header)) == null) {
                    browser = "ie7";
                }
            } else if (header.indexOf("MSIE 8") >= 0) {
                browser = "ie8";
            } else if (header.indexOf("MSIE 9") >= 0) {
                browser = "ie9";
            } else if (header.indexOf("MSIE 10") >= 0) {
                browser = "ie10";
            } else if (header.indexOf("Trident/7.0") >= 0) {
                browser = parseTridentIeVersion(header);
            } else if (header.indexOf("Firefox") >= 0) {
                browser = "firefox";
            } else if (header.indexOf("Opera") >= 0) {
                browser = "opera";
            } else if (header.indexOf("Chrome") >= 0) {
                browser = "chrome";
            } else if (header.indexOf("Safari") >= 0) {
                browser = "safari";
            }
        }
        return (browser == null) ? "unknown" : browser;
    }
    
    /**
     * Reads only the single character after "Trident/" and adds 4: Trident/7.0 gives 7 + 4, so
     * ie11. A non-digit there, or a version of 3 or less, gives null.
     */
    private static String parseTridentIeVersion(final String userAgent) {
        int index;
        String digit;
        int version;
        
        if (((index = userAgent.indexOf("Trident/")) >= 0) && StringUtils.isNumeric(digit = userAgent.substring(index + 8, index + 9))
                && ((version = Integer.parseInt(digit)) > 3)) {
            return new StringBuilder("ie").append(version + 4).toString();
        }
        return null;
    }
    
    public static boolean isSupportedBrowser(final HttpServletRequest request) {
        return supportedBrowsers.contains(getBrowserName(request));
    }
    
    private static boolean isDesktop(final HttpServletRequest request) {
        String header;
        if ((header = request.getHeader("User-Agent")) == null) {
            return false;
        }
        
        // An agent containing android, iphone, ipod, ipad or ezooms in any case is not a desktop;
        // a missing header also gives false.
        if (header.toLowerCase().matches("(?i).*(android|ip(hone|od|ad)|ezooms).*")) {
            return false;
        }
        return true;
    }
    
    public static boolean isIeBrowser(final HttpServletRequest request) {
        return getBrowserName(request).startsWith("ie");
    }
    
    public static boolean isAjaxRequest(final PageContext context) {
        return isAjax(((HttpServletRequest) context.getRequest()));
    }
    
    public static boolean isAjax(final HttpServletRequest request) {
        // Exact, case-sensitive comparison; a request without the header is not Ajax.
        return "XMLHttpRequest".equals(request.getHeader("X-Requested-With"));
    }
    
    public static int getCurrentYear() {
        return new GregorianCalendar().get(Calendar.YEAR);
    }
    
    /**
     * Returns the first cookie whose name matches exactly, or null when the request has no cookies
     * or none of that name.
     */
    public static Cookie getCookie(final HttpServletRequest request, final String name) {
        Cookie[] cookies;
        if ((cookies = request.getCookies()) != null) {
            for (int i = 0; i < cookies.length; i++) {
                if (cookies[i].getName().equals(name)) {
                    return cookies[i];
                }
            }
        }
        return null;
    }
    
    /**
     * Maps each parameter named prefix[key] to its value: for prefix opt, opt[color]=red gives
     * color -> red. Only the first value of each parameter is taken. The key runs from the first
     * '[' to the next ']', so opt[a][b] gives key a.
     */
    public static Map getBracketParameters(final HttpServletRequest request, final String prefix) {
        Map map = new HashMap();
        Enumeration parameterNames = request.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String name;
            if ((name = (String) parameterNames.nextElement()).startsWith(new StringBuilder(prefix).append("[").toString())) {
                int start = name.indexOf('[') + 1;
                map.put(name.substring(start, name.indexOf(']', start)), request.getParameter(name));
            }
        }
        return map;
    }
    
    private static String getServletPath(final HttpServletRequest request) {
        String attribute;
        // After a RequestDispatcher forward this attribute holds the original request's servlet
        // path, which is preferred over the forwarded target's.
        if ((attribute = (String) request.getAttribute("javax.servlet.forward.servlet_path")) != null) {
            return attribute;
        }
        return request.getServletPath();
    }
    
    /**
     * Request-aware variant; the overload without a request uses the shared ScriptWriter instead.
     */
    public static void writeScripts(final Writer writer, final HttpServletRequest request, final String... scripts) {
        requestScriptWriter.write(writer, request, scripts);
    }
    
    public static void writeNoscriptTag(final JspWriter writer, final String... scripts) throws IOException {
        // The message comes from the i18n key label.javascript_disabled, and the script tags are
        // written after the noscript block.
        writer.print(new StringBuilder().append("<noscript class=\"noscript\"><div><p>").append(I18n.getText("label.javascript_disabled")).append("</div></noscript>")
                .toString());
        writeScriptTags(writer, scripts);
    }
    
    public static void writeScriptTags(final Writer writer, final String... scripts) {
        scriptWriter.write(writer, scripts);
    }
    
    public static String getEula() throws IOException {
        String language = "en";
        Locale locale;
        // Only a Korean locale selects eula_ko.txt; any other locale, or none, reads eula_en.txt.
        // It is read as UTF-8 from this class's package, since the resource name is relative.
        if (((locale = RequestContext.getLocale()) != null) && Locale.KOREAN.getLanguage().equals(locale.getLanguage())) {
            language = "ko";
        }
        
        try (InputStream resourceAsStream = WebUtils.class.getResourceAsStream(new StringBuilder().append("eula_").append(language).append(".txt").toString())) {
            return IOUtils.toString(resourceAsStream, StandardCharsets.UTF_8.name());
        }
    }
    
    public static String getContentDisposition(final String fileName, final HttpServletRequest request) {
        try {
            StreamUtils context = AppUtils.configHelper;
            String safeName = StreamUtils.sanitizeFileName(fileName);
            String browser = getDownloadBrowserName(request);
            StringBuilder builder = new StringBuilder("attachment;filename=");
            
            // Only the MSIE group (IE, Trident 7, Edge) gets the percent-encoded form; Chrome,
            // Opera and Firefox all take the quoted branch. URLEncoder writes spaces as '+', so
            // they become %20: my report.pdf turns into my%20report.pdf.
            if (browser.equals("MSIE")) {
                builder.append(URLEncoder.encode(safeName, StandardCharsets.UTF_8.name()).replaceAll("\\+", "%20"));
            } else {
                // The name's UTF-8 bytes are reread as ISO-8859-1, one byte per character, so a
                // header sent in ISO-8859-1 carries the UTF-8 bytes unchanged; é becomes the two
                // characters Ã©.
                builder.append(new StringBuilder().append("\"").append(new String(safeName.getBytes(StandardCharsets.UTF_8.name()), StandardCharsets.ISO_8859_1.name())).append("\"")
                        .toString());
            }
            return builder.toString();
        } catch (Exception e) {
            // Any failure, such as an unsupported charset name, is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
    
    private static String getDownloadBrowserName(final HttpServletRequest request) {
        String header;
        // Edge is grouped with IE. Any agent not matched, or a missing header, is treated as Firefox.
        if (request.getHeader("User-Agent") == null) {
            return "Firefox";
        }
        if ((((header = request.getHeader("User-Agent")).indexOf("MSIE") >= 0) || (header.indexOf("Trident/7.0") >= 0)) || (header.indexOf("Edge") >= 0)) {
            return "MSIE";
        } else if (header.indexOf("Chrome") >= 0) {
            return "Chrome";
        } else if (header.indexOf("Opera") >= 0) {
            return "Opera";
        } else {
            return "Firefox";
        }
    }
    
    private static String selectorKey(final HttpServletRequest request, final String key) {
        String parameter = request.getParameter("selector");
        // When the selector parameter is absent, StringBuilder appends the text null, giving
        // null[key].
        return new StringBuilder().append(parameter).append("[").append(key).append("]").toString();
    }
    
    private static String bracketKey(final String prefix, final String key) {
        // Produces the form getBracketParameters parses back: prefix opt and key color give
        // opt[color].
        return new StringBuilder().append(prefix).append("[").append(key).append("]").toString();
    }
    
    public static String poweredByHtml() {
        HtmlBuilder htmlWriter;
        (htmlWriter = new HtmlBuilder()).openTag("span", "class", "powered_by").appendRaw("Powered by ").openTag("/span");
        // The link title and the image alt text both carry the build number from BuildInfo.
        htmlWriter.openTag("a", "href", "http://www.vendor.example", "title", new StringBuilder().append("Powered by Acme Docs ").append(BuildInfo.getBuildNumber()).toString(), "target", "_blank");
        htmlWriter.openTag("img", "src", "/resource/image/app/powered_by.png", "alt", new StringBuilder().append("Powered by Acme Docs ").append(BuildInfo.getBuildNumber()).toString());
        htmlWriter.openTag("/a");
        return htmlWriter.toString();
    }
    
    public static void markPublicViewer(final HttpServletRequest request) {
        // Stored as the string "true", since hasPublicViewerAttr compares with equals and would
        // not accept Boolean.TRUE.
        request.setAttribute("is_public_viewer", "true");
    }
    
    public static boolean isPublicViewer(final HttpServletRequest request) {
        String trackingId;
        // Both are required: a non-blank tracking id in the system settings and a request marked
        // by markPublicViewer.
        if (StringUtils.isBlank(trackingId = SystemSettings.googleAnalyticsTrackingId.get())) {
            return false;
        }
        
        if (!hasPublicViewerAttr(request)) {
            return false;
        }
        return true;
    }
    
    private static boolean hasPublicViewerAttr(final HttpServletRequest request) {
        Object attribute;
        if ((attribute = request.getAttribute("is_public_viewer")) == null) {
            return false;
        }
        return "true".equals(attribute);
    }
    
    /**
     * Does not check the tracking id, which goes verbatim into both ga('create') calls;
     * getGoogleAnalyticsScript is the entry point that first returns empty text for a blank id.
     */
    public static String googleAnalyticsScript() {
        StringBuilder builder;
        (builder = new StringBuilder()).append("<script>");
        builder.append("(function(i,s,o,g,r,a,m){i['GoogleAnalyticsObject']=r;i[r]=i[r]||function(){");
        builder.append("(i[r].q=i[r].q||[]).push(arguments)},i[r].l=1*new Date();a=s.createElement(o),");
        builder.append("m=s.getElementsByTagName(o)[0];a.async=1;a.src=g;m.parentNode.insertBefore(a,m)");
        builder.append("})(window,document,'script','//www.google-analytics.com/analytics.js','ga');");
        builder.append("var hostname = window.location.hostname;");
        // This test runs in the browser: on localhost the tracker is created with cookieDomain
        // 'none', on any other host with 'auto'.
        builder.append("if (hostname === 'localhost') {");
        builder.append("ga('create', '").append(SystemSettings.googleAnalyticsTrackingId.get()).append("', {");
        builder.append("'cookieDomain': 'none'");
        builder.append("});");
        builder.append("} else {");
        builder.append("ga('create', '").append(SystemSettings.googleAnalyticsTrackingId.get()).append("', 'auto');");
        builder.append("}");
        builder.append("</script>");
        return builder.toString();
    }
    
    public static String stripQuotesAndAngles(final String value) {
        // Null, empty and all-whitespace input comes back as given.
        if (StringUtils.isBlank(value)) {
            return value;
        }
        
        StringBuilder builder = new StringBuilder();
        
        for (int i = 0, length = value.length(); i < length; i++) {
            char c;
            // Drops every double quote, single quote, '<' and '>' and keeps the rest in order:
            // a"<b>'c becomes abc.
            if (((c = value.charAt(i)) != '"') && (c != '\'') && (c != '<') && (c != '>')) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
    
    /**
     * Puts '?' before a tag name equal to script, ignoring case: <script>x becomes <?script>x and
     * <SCRIPT src=a> becomes <?SCRIPT src=a>. Other tags pass unchanged, and blank input comes
     * back as given.
     */
    public static String escapeScriptTags(final String value) {
        if (StringUtils.isBlank(value)) {
            return value;
        }
        
        StringBuilder builder = new StringBuilder();
        
        for (int i = 0, length = value.length(); i < length; i++) {
            char c;
            if ((c = value.charAt(i)) == '<') {
                builder.append(c);
                
                // Only ASCII letters right after '<' form the name; the first other character ends
                // it.
                StringBuilder tagName = new StringBuilder();
                // a tag name left unterminated at the end of the input is dropped
                while (++i < length) {
                    char next;
                    if (CharUtils.isAsciiAlpha(next = value.charAt(i))) {
                        tagName.append(next);
                        continue;
                    }
                    
                    String tag = tagName.toString();
                    
                    if ("script".equalsIgnoreCase(tag)) {
                        builder.append(new StringBuilder().append("?").append(tag).toString());
                    } else {
                        builder.append(tag);
                    }
                    // The character that ended the tag name, such as a space or '>', is kept.
                    // A '<' that ended it is scanned again as the start of a new tag.
                    if (next == '<') {
                        i--;
                        break;
                    }
                    builder.append(next);
                    break;
                }
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public static boolean isAjaxRequest(final HttpServletRequest request) {
        return isAjax(request);
    }
    
    /**
     * The browser name, used by the pages as a class of the body element.
     */
    public static String getBrowser(final HttpServletRequest request) {
        return getBrowserName(request);
    }
    
    public static boolean isNotWebkit(final HttpServletRequest request) {
        String header = request.getHeader("User-Agent");
        // A missing header counts as not WebKit, and the match is case-sensitive.
        return header == null || header.indexOf("WebKit") == -1;
    }
    
    /**
     * Whether the web layer can write pages: its script writers are in place.
     */
    public static boolean isEnabled() {
        // The static initializer sets both fields, and nothing in this class clears them.
        return scriptWriter != null && requestScriptWriter != null;
    }
    
    public static void writeStyles(final Writer writer, final HttpServletRequest request, final Web... webs) {
        // The request's context path is handed to the writer together with the Web entries.
        scriptWriter.writeStyles(writer, request.getContextPath(), webs);
    }
    
    public static void writeScripts(final Writer writer, final String... scripts) {
        writeScriptTags(writer, scripts);
    }
    
    public static void writeNoscriptScripts(final JspWriter writer, final String... scripts) throws IOException {
        writeNoscriptTag(writer, scripts);
    }
    
    public static String getEulaText() throws IOException {
        return getEula();
    }
    
    public static String stripQuotes(final String value) {
        return stripQuotesAndAngles(value);
    }
    
    /**
     * Parameters named name[key], by key.
     */
    public static Map<String, String> getIndexedParams(final HttpServletRequest request, final String name) {
        // The raw map fits this typed signature because its keys are substrings of parameter names
        // and its values come from getParameter, so both are strings.
        return getBracketParameters(request, name);
    }
    
    /**
     * The date format of HTTP headers such as Last-Modified, in GMT.
     */
    public static DateFormat getHttpDateFormat() {
        // A new instance on every call, since SimpleDateFormat holds mutable state and is not
        // thread-safe; GMT is the zone HTTP dates use.
        DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }
    
    /**
     * The page a form returns to once it is done, kept in the session until it is taken.
     */
    public static void setBackUrl(final HttpServletRequest request, final String url) {
        // getSession() creates a session when none exists, so this method and those below may
        // start one.
        request.getSession().setAttribute(BACK_URL_ATTR, url);
    }
    
    public static void setCurrentPath(final HttpServletRequest request, final String path) {
        // Writes the same attribute as setBackUrl, replacing any back URL already stored.
        setBackUrl(request, path);
    }
    
    public static String popBackUrl(final HttpServletRequest request) {
        // Read and then removed, so the URL is returned once, and later calls give null until it
        // is set again.
        String url = (String) request.getSession().getAttribute(BACK_URL_ATTR);
        clearBackUrl(request);
        return url;
    }
    
    public static void clearBackUrl(final HttpServletRequest request) {
        request.getSession().removeAttribute(BACK_URL_ATTR);
    }
    
    /**
     * The analytics script where a tracking id is set, else an empty text.
     */
    public static String getGoogleAnalyticsScript() {
        return StringUtils.isBlank(SystemSettings.googleAnalyticsTrackingId.get()) ? "" : googleAnalyticsScript();
    }
    
    public static String getDefaultAnalyticsScript() {
        return getGoogleAnalyticsScript();
    }
    
    public static String getAnalyticsScript(final boolean enabled) {
        return enabled ? getGoogleAnalyticsScript() : "";
    }
    
    public static String buildAnalyticsScript(final boolean enabled, final boolean publicViewer) {
        // Needs both flags and a non-blank tracking id; isPublicViewer can supply the second flag.
        return enabled && publicViewer ? getGoogleAnalyticsScript() : "";
    }
}
