/*
 * Models a banner whose scheduling and targeting settings live in a JSON string held in the
 * model's "JSON" attribute, parsed on first use and cached. Type and state fall back to WEB_VIEWER
 * and ACTIVE when unset. isActive combines the state with the optional start and end times, and
 * isClosable also reads those times. toHtml renders the banner as a div with a heading, an escaped
 * paragraph and, for closable banners, a close icon whose label uses the current request's
 * translations.
 */
package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.HtmlEscaper;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;
import com.zensario.model.Model;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 *    배너
 */
public class Banner extends Model {
    private static final long serialVersionUID = 8935725642545263495L;

    // Fields
    private String name;
    private BannerType type;
    private BannerState state;
    private Locale locale;
    private String content;
    private JsonObject jsonObject;

    // Accessors
    public String getName() {
        return name;
    }
    public final void setName(final String name) {
        this.name = name;
    }

    /**
     * An unset type is reported as WEB_VIEWER, so isClosable treats such banners as web viewer
     * banners.
     */
    public BannerType getType() {
        if (type == null) {
            return BannerType.WEB_VIEWER;
        }
        return type;
    }
    public final void setType(final BannerType type) {
        this.type = type;
    }

    /**
     * An unset state counts as ACTIVE, so a new banner shows unless a schedule rules it out.
     */
    public BannerState getState() {
        if (state == null) {
            return BannerState.ACTIVE;
        }
        return state;
    }
    public final void setState(final BannerState state) {
        this.state = state;
    }

// Methods
    public boolean isActive() {
        // A banner is shown only while ACTIVE and inside its optional time window; with no valid
        // times at all it is always shown.
        if (getState() != BannerState.ACTIVE) {
            return false;
        }
        try {
            final String startTime = getStartTime();
            final String endTime = getEndTime();
            if (startTime == null && endTime == null) {
                return true;
            }
            final long current = System.currentTimeMillis();
            if (startTime != null) {
                //           yyyy-MM-dd HH:mm
                //           0123456789012345
                final int year = Integer.parseInt(startTime.substring(0, 4));
                // Calendar months are zero-based, so "03" becomes 2 for March.
                final int month = Integer.parseInt(startTime.substring(5, 7)) - 1;
                final int day = Integer.parseInt(startTime.substring(8, 10));
                final int hour = Integer.parseInt(startTime.substring(11, 13));
                final int minute = Integer.parseInt(startTime.substring(14, 16));
                final Calendar calendar = new GregorianCalendar();
                // The time is built in the JVM's default time zone, and seconds are set to zero.
                calendar.set(year, month, day, hour, minute, 0);
                // A start time still in the future hides the banner; a missing start means no
                // lower bound.
                if (calendar.getTimeInMillis() > current) {
                    return false;
                }
            }
            if (endTime == null) {
                return true;
            }
            //           yyyy-MM-dd HH:mm
            //           0123456789012345
            final int year = Integer.parseInt(endTime.substring(0, 4));
            final int month = Integer.parseInt(endTime.substring(5, 7)) - 1;
            final int day = Integer.parseInt(endTime.substring(8, 10));
            final int hour = Integer.parseInt(endTime.substring(11, 13));
            final int minute = Integer.parseInt(endTime.substring(14, 16));
            final Calendar calendar = new GregorianCalendar();
            calendar.set(year, month, day, hour, minute, 0);
            // The end minute itself still counts as active, because equality passes.
            if (calendar.getTimeInMillis() >= current) {
                return true;
            }
        } catch (final Exception e) {
            // Any parse failure, such as a non-digit where a number belongs, ends up returning
            // false below.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only ko, en and ja request locales are mapped, en to en_US. For any other language, or with
     * no request locale, the field stays null, so the next call checks again.
     */
    public Locale getLocale() {
        if (locale == null) {
            final Locale locale;
            if ((locale = RequestContext.getLocale()) != null) {
                if ("ko".equals(locale.getLanguage())) {
                    this.locale = new Locale(Locale.KOREAN.getLanguage());
                } else if ("en".equals(locale.getLanguage())) {
                    this.locale = new Locale("en", "US");
                } else if ("ja".equals(locale.getLanguage())) {
                    this.locale = new Locale(Locale.JAPANESE.getLanguage());
                }
            }
        }
        return locale;
    }
    public final void setLocale(final Locale locale) {
        this.locale = locale;
    }

    public String getContent() {
        return content;
    }
    public final void setContent(final String content) {
        this.content = content;
    }

    /**
     * Only a 16-character value in the "yyyy-MM-dd HH:mm" layout is returned; a missing value or
     * one of any other length gives null.
     */
    public String getStartTime() {
        final String startTime;
        if ((startTime = getJsonObject().getString("start_time")) != null && startTime.length() == 16) {
            return startTime;
        }
        return null;
    }

    public String getEndTime() {
        final String endTime;
        if ((endTime = getJsonObject().getString("end_time")) != null && endTime.length() == 16) {
            return endTime;
        }
        return null;
    }

    /**
     * The JSON must hold a "target" naming a DocumentTarget constant; Enum.valueOf throws on null
     * or an unknown name.
     */
    public DocumentTarget getTarget() {
        return DocumentTarget.valueOf(getJsonObject().getString("target"));
    }

    /**
     * Unlike getTarget, a missing "pageTarget" key falls back to ALL instead of failing.
     */
    public DocumentTarget getPageTarget() {
        final JsonObject jsonObject;
        if ((jsonObject = getJsonObject()).hasKey("pageTarget")) {
            return DocumentTarget.valueOf(getJsonObject().getString("pageTarget"));
        }
        return DocumentTarget.ALL;
    }

    /**
     * Returns an empty set when "documents" is absent; duplicate entries collapse into one.
     */
    public Set<String> getDocuments() {
        final Set<String> set = new HashSet<>();
        final JsonArray array;
        if ((array = getJsonObject().getArray("documents")) != null) {
            for (final JsonNode value : array.getItems()) {
                set.add(value.toString());
            }
        }
        return set;
    }

    public Set<String> getPages() {
        final Set<String> set = new HashSet<>();
        final JsonArray array;
        if ((array = getJsonObject().getArray("pages")) != null) {
            for (final JsonNode value : array.getItems()) {
                set.add(value.toString());
            }
        }
        return set;
    }

    /**
     * Parsed once and cached, so later changes to the "JSON" attribute are not seen by this
     * instance.
     */
    private JsonObject getJsonObject() {
        if (jsonObject == null) {
            final String value;
            // Without stored JSON, a default object targeting ALL documents and pages is built,
            // which keeps getTarget from failing.
            if ((value = (String)getAttribute("JSON")) == null) {
                jsonObject = new JsonObject();
                jsonObject.put("target", DocumentTarget.ALL.toString());
                jsonObject.put("pageTarget", DocumentTarget.ALL.toString());
            } else {
                // The cast requires the stored JSON to be an object at its top level.
                jsonObject = (JsonObject)new JsonParser(value).parse();
            }
        }
        return jsonObject;
    }

    /**
     * Malformed times read as null and thus count as blank here, so only web viewer banners
     * without a valid schedule are closable.
     */
    public boolean isClosable() {
        if ((BannerType.WEB_VIEWER == getType() || BannerType.WEB_VIEWER_LOGIN == getType()) && StringUtils.isBlank(getStartTime()) && StringUtils.isBlank(getEndTime())) {
            return true;
        }
        return false;
    }

    public boolean isModal() {
        return getJsonObject().isNull("modal");
    }

    // Methods: toHtml()
    private void writeHtml(final HtmlBuilder hb) {
        final boolean closable = isClosable();
        // data-id and data-time carry the banner's id and last update time on the element.
        hb.openTag("div", "class", closable ? "r_banner r_banner_closable" : "r_banner", "data-id", getId(), "data-time", getUpdateTimeInMillis());
        hb.openTag("h1").appendText(name).openTag("/h1");
        // The content is escaped here before being appended as text.
        hb.openTag("p").appendText(new HtmlEscaper().escape(content)).openTag("/p");
        if (closable) {
            hb.openTag("i", "class", "r_close_banner", "title", I18n.translateCurrent("label.close")).openTag("/i");
        }
        hb.openTag("/div");
    }

    /**
     * Builds a new HtmlBuilder for each call, so the result reflects the banner's current fields.
     */
    public final String toHtml() {
        final HtmlBuilder hb = new HtmlBuilder();
        writeHtml(hb);
        return hb.toString();
    }
}
