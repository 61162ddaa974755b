package com.zensario.base;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.LocaleTextResolver;
import com.zensario.base.tool.text.HtmlBuilder;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 현재 웹응용의 라이센스 정보를 제공해 줍니다.
 *
 */
public final class LicenseInfo {

    /**
     * 웹사이트라이센스화면 URL이 지정되었는지 여부를 반환합니다.
     *
     * @return 웹사이트라이센스화면 URL이 지정되었는지 여부
     */
    public static boolean hasLicenseKey() {
        // True only when the welcome page setting holds non-blank text.
        return StringUtils.isNotBlank(SystemSettings.welcomePage.get());
    }

    /**
     * 라이센스 소프트웨어 업체의 웹사이트 라이센스화면의 기본 URL에서
     * 공통으로 사용하는 부분을 반환합니다.
     *
     * @return 기본 URL에서 사용하는 부분
     */
    public static String getLicenseBase() {
        // A value containing ";" is read as a per-locale list and resolved for the current locale,
        // always with a leading "/". Any other value is returned unchanged. The setting must be
        // non-null here.
        String licenseURL = SystemSettings.welcomePage.get();
        if (licenseURL.contains(";")) {
            String licenseBase = new LocaleTextResolver().resolve(licenseURL);
            if (!licenseBase.startsWith("/")) licenseBase = "/" + licenseBase;
            return licenseBase;
        } else {
            return licenseURL;
        }
    }

    /**
     * 등록한 라이센스 소프트웨어회사의 웹사이트 라이센스화면 링크를 HTML로 만들어 반환합니다.
     *
     * @return HTML로 표현한 웹사이트 라이센스화면 링크
     */
    @Override
    public final String toString() {
        String licenseURL = SystemSettings.welcomePage.get();
        if (StringUtils.isBlank(licenseURL)) {
            return "N/A";
        } else if (licenseURL.contains(";")) {
            // Per-locale list: one link per entry, labelled with its language name in the request
            // locale.
            final Locale locale = RequestContext.getLocale();
            final HtmlBuilder html = new HtmlBuilder();
            final Map urlMap = LocaleTextResolver.parseLocaleMap(licenseURL);
            for (Iterator it = urlMap.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                // The break goes only between entries, never before the first.
                if (html.length() > 0) html.emptyTag("br");
                html.openTag("span").appendRaw(new Locale((String) entry.getKey()).getDisplayLanguage(locale) + ": ").
                    openTag("/span");
                html.openTag("a", "href", (String) entry.getValue(), "target", "_blank").
                    appendRaw(((String) entry.getValue()) + "...").
                    openTag("/a");
            }
            return html.toString();
        } else {
            // Single URL: one link opening in a new window, with "..." after the link text.
            return new StringBuilder("<a href=\"").
                append(licenseURL).
                append("\" target=\"_blank\">").
                append(licenseURL).
                append("...</a>").toString();
        }
    }
}
