/*
 * Persisted theme model whose styles live as XML in the CONTENT attribute. The style map is parsed
 * lazily from CONTENT on first access and written back by applyPreSaveAnnotation, which
 * ThemeBeforePersist calls before a save. getStyle fills gaps on demand from user styles,
 * generated numbering styles or a default theme of the same type. Each result is cached in the
 * map, so later lookups return the same object.
 */
package com.zensario.theme;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.LocalizedText;
import com.zensario.book.page.WebPage;
import com.zensario.model.Model;
import com.zensario.model.annotation.TypeProvider;
import com.zensario.theme.loader.LocaleThemes;
import com.zensario.theme.loader.RuleSet;
import com.zensario.theme.loader.ThemeWriter;
import com.zensario.theme.loader.XmlThemeLoader;
import com.zensario.theme.numbering.NumberingStyleBuilder;
import com.zensario.util.AppUtils;
import com.zensario.util.StreamUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

@TypeProvider(targetType = ThemeBeforePersist.class)
public class Theme extends Model {

	public static final String WEB_THEME_ID = "WEB_THEME_ID";

	public static final String PDF_THEME_ID = "PDF_THEME_ID";

	public static final String EPUB_THEME_ID = "EPUB_THEME_ID";

	public static final String WORD_THEME_ID = "WORD_THEME_ID";

	public static final String HTML_THEME_ID = "HTML_THEME_ID";

	public static final String HTML_VIEWER_LAYOUT_ID = "HTML_VIEWER_LAYOUT_ID";

	public static final String PDF_PAGE_LAYOUT_ID = "PDF_PAGE_LAYOUT_ID";

	public static final String WEB_VIEWER_LAYOUT_ID = "WEB_VIEWER_LAYOUT_ID";

	public static final String WEB_VIEWER_MAIN_PAGE_ID = "WEB_VIEWER_MAIN_PAGE_ID";

	private static final long serialVersionUID = 1217153996903064634L;

	private String name;

	private ThemeType type = ThemeType.WEB;

	@Deprecated
	private String css;

	private String description;

	private Locale locale;

	/**
	 * Null until first access through getStylesMap; keyed by style type name.
	 */
	private Map<String, Style> styles;

	/**
	 * Fallback source for getStyle, loaded lazily or set through setDefaultTheme.
	 */
	private Theme defaultTheme;

	public String getName() {
		return name;
	}

	/**
	 * In service mode the name is localized first; a locale, if set, is appended in brackets as
	 * its display name.
	 */
	public String getDisplayName() {
		String name = this.name;
		if (name == null) {
			return null;
		} else {
			if (AppUtils.isServiceMode()) {
				LocalizedText text = new LocalizedText();
				name = text.localize(name);
			}
			if (locale == null) {
				return name;
			} else {
				return name + " [" + AppUtils.getLocaleDisplayName(locale.toString()) + "]";
			}
		}
	}

	public final void setName(String name) {
		this.name = name;
	}

	public boolean isPdf() {
		if (ThemeType.PDF == getType()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A null type is replaced with WEB and stored, so later reads see WEB too.
	 */
	public ThemeType getType() {
		if (type == null) {
			type = ThemeType.WEB;
		}
		return type;
	}

	public final void setType(ThemeType type) {
		this.type = type;
	}

	public WebPage getCssPage() {
		String css_id;
		// A blank or missing CSS_ID gives null without any lookup.
		if (StringUtils.isNotBlank(css_id = (String) getAttribute("CSS_ID"))) {
			return WebPage.findById(css_id);
		} else {
			return null;
		}
	}

	public WebPage getWebFont() {
		String font_id;
		if (StringUtils.isNotBlank(font_id = (String) getAttribute("WEB_FONT_ID"))) {
			return WebPage.findById(font_id);
		} else {
			return null;
		}
	}

	@Deprecated
	public String getCss() {
		return this.css;
	}

	public String getDescription() {
		return this.description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	/**
	 * When unset, takes the request locale, but only for Korean, English (stored as en_US) and
	 * Japanese, and caches it in the field. Any other language leaves the locale null, and it is
	 * tried again on the next call.
	 */
	public Locale getLocale() {
		if (locale == null) {
			Locale locale = RequestContext.getLocale();
			if (locale != null) {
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

	public final void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Once found or built, the style is stored in the map and returned on every later call.
	 * StyleType.valueOf throws IllegalArgumentException for a name that is neither a user style
	 * nor a known type.
	 */
	public final Style getStyle(String styleTypeName) {
		Style s;
		if ((s = getStylesMap().get(styleTypeName)) == null) {
			if (UserStyleRegistry.isUserStyleName(styleTypeName)) {
				s = new CustomStyle(styleTypeName);
			} else {
				StyleType type = StyleType.valueOf(styleTypeName.toUpperCase());
				if (type.isNumbering()) {
					NumberingStyleBuilder b = new NumberingStyleBuilder(this);
					s = b.buildNumberingStyle(type);
				} else {
					// missing styles fall back to the default theme of the same type
					if (defaultTheme == null) {
						// The default theme is loaded once per theme and adjusted by the rule set
						// for this theme's locale, if one exists.
						if (this.type == ThemeType.WEB) {
							defaultTheme = new XmlThemeLoader().loadDefault();
						} else {
							defaultTheme = new XmlThemeLoader(this.type).loadDefault();
						}
						LocaleThemes lts = new LocaleThemes();
						RuleSet ruleSet;
						if ((ruleSet = lts.forLocale(getLocale())) != null)
							ruleSet.apply(defaultTheme);

					}
					// Guards against recursion when a theme was set as its own default. The style
					// returned is the same object the default theme holds, so changing it here
					// also changes it there.
					if (defaultTheme != this) {
						s = defaultTheme.getStyle(styleTypeName);
					}
					if (s == null) {
						s = new Style(styleTypeName);
					}
				}
			}
			getStylesMap().put(styleTypeName, s);
		}
		return s;
	}

	public final Style getStyleByType(StyleType type) {
		return getStyle(type.toString().toLowerCase());
	}

	/**
	 * Unlike getStyle, never consults numbering or the default theme: a missing style is created
	 * empty and stored.
	 */
	public final Style getOrCreateStyle(String styleTypeName) {
		Style style;
		if ((style = getStylesMap().get(styleTypeName)) == null) {
			if (UserStyleRegistry.isUserStyleName(styleTypeName)) {
				style = new CustomStyle(styleTypeName);
			} else {
				style = new Style(styleTypeName);
			}
			putStyle(style);
		}
		return style;
	}

	public Collection<Style> getStyles() {
		return getStylesMap().values();
	}

	public final void putStyle(Style s) {
		getStylesMap().put(s.getTypeName(), s);
	}

	public int getStyleSize() {
		return getStylesMap().size();
	}

	// writes the loaded styles back into the CONTENT attribute
	final void applyPreSaveAnnotation() {
		// Null styles mean CONTENT was never parsed, so it is left as it is.
		if (styles == null) {
			return;
		}
		StringWriter writer = new StringWriter();
		try {
			ThemeWriter w = new ThemeWriter(this);
			w.write(writer);
			setAttribute("CONTENT", writer.toString());
		} finally {
			StreamUtils.closeAll(writer);
		}
	}

	private Map<String, Style> getStylesMap() {
		if (this.styles == null) {
			// Parses CONTENT through XmlThemeLoader; without CONTENT an empty insertion-ordered
			// map is used.
			String content = (String) getAttribute("CONTENT");
			if (content != null) {
				XmlThemeLoader l = new XmlThemeLoader();
				this.styles = (l.loadReader(new StringReader(content))).getStylesMap();
			} else {
				this.styles = new LinkedHashMap<String, Style>();
			}
		}
		return this.styles;
	}

	public final void addStyleWithChildren(Style parent) {
		Map<String, Style> styles = getStylesMap();
		Style general = styles.get(StyleType.GENERAL.toString().toLowerCase());
		// Passes the general style to removeRedundant before storing; general is read straight
		// from the map and may be null.
		parent.removeRedundant(general);
		styles.put(parent.getTypeName(), parent);
		// Substyles are stored flat under their own type names, replacing any entry with the same
		// name.
		for (Style s : parent.getSubstyles()) {
			styles.put(s.getTypeName(), s);
		}
	}

	public final boolean removeStylesWithPrefix(String prefix) {
		boolean removed = false;
		// Iterates over a ConcurrentHashMap copy so entries can be removed during the loop. The
		// copy replaces the map only if some key matched, and then the insertion order is lost.
		Map<String, Style> styles = new ConcurrentHashMap<String, Style>(getStylesMap());
		for (String key : styles.keySet()) {
			if (key.startsWith(prefix)) {
				styles.remove(key);
				removed = true;
			}
		}
		if (removed) {
			this.styles = styles;
		}
		return removed;
	}

	public final String export(boolean ignoreBookStyle) {
		ThemeStyleSheet s = new ThemeStyleSheet(this, ignoreBookStyle);
		return s.buildStylesheet();
	}

	/**
	 * Builds a new theme named Copy of plus this name. Only CONTENT and CSS_ID are copied among
	 * the attributes, so WEB_FONT_ID is not. The copy's styles are re-read from CONTENT, so edits
	 * not yet written by applyPreSaveAnnotation are not carried over.
	 */
	public final Theme applyPostSaveAnnotation() {
		Theme copy = new Theme();
		copy.name = "Copy of " + this.name;
		copy.type = this.type;
		copy.description = this.description;
		copy.locale = this.locale;
		copy.setAttribute("CONTENT", getAttribute("CONTENT"));
		copy.setAttribute("CSS_ID", getAttribute("CSS_ID"));
		return copy;
	}

	public final void setDefaultTheme(Theme theme) {
		this.defaultTheme = theme;
	}

	/**
	 * True only when the config text is exactly the string true.
	 */
	public final boolean incrementVersion() {
		return "true".equals(getConfigText("ignore_numbering_in_cross_reference"));
	}

	// Names that other callers use for the members above.

	public final void setValue(String name) {
		setName(name);
	}

	@SuppressWarnings("deprecation")
	public final void setCss(String css) {
		this.css = css;
	}

	public final Style getStyle(StyleType type) {
		return getStyleByType(type);
	}

	public final Style findStyle(String typeName) {
		return getStyle(typeName);
	}

	public final Style addJoined(StyleType type) {
		return getStyleByType(type);
	}

	public final Style getRule(StyleType type) {
		return getStyleByType(type);
	}

	public final Style styleOf(StyleType type) {
		return getStyleByType(type);
	}

	public final void addStyle(Style style) {
		putStyle(style);
	}

	public final void addStyleTree(Style style) {
		addStyleWithChildren(style);
	}

	public final String render(boolean appendSelector) {
		return export(appendSelector);
	}

	final void applyCreateHook() {
		applyPreSaveAnnotation();
	}

	public final Theme applyInsertHook() {
		return applyPostSaveAnnotation();
	}

	public final boolean doUpdate() {
		return incrementVersion();
	}

}
