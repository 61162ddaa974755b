/*
 * Persistent theme whose element styles live in a lazily built map. The map is parsed from the
 * serialized CONTENT attribute on first use and written back into CONTENT by the before-persist
 * hook. Style lookups fall back from the stored map to custom user styles, numbered-list styles, a
 * default theme for the same output format, and finally a fresh style.
 */
package com.zensario.theme;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.LocaleTextResolver;
import com.zensario.model.VersionedModel;
import com.zensario.model.annotation.TypeProvider;
import com.zensario.theme.context.NumberedListStyler;
import com.zensario.theme.loader.ThemeWriter;
import com.zensario.theme.loader.XmlThemeLoader;
import com.zensario.util.AppEnvironment;
import com.zensario.util.IoUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@TypeProvider(targetType=ThemeBeforePersist.class)
public class Theme extends VersionedModel {
	
    private static final long serialVersionUID = 1217153996903064634L;
	
	private String name;
	private OutputFormat type = OutputFormat.WEB;
	private String css;
	private String description;
	private Locale locale;
	private Map styles;
	/**
	 * Cached default theme that findStyle uses for styles this theme does not store; it is loaded
	 * on first need or set through setDefaultTheme.
	 */
	private Theme defaultTheme;
	
	private static Theme loadTheme(OutputFormat format) {
		if (format == OutputFormat.WEB) {
			return (new XmlThemeLoader()).load();
		} 
		return (new XmlThemeLoader(format)).load();
	}

	public String getName() {
		return name;
	}
	
	public String getDisplayName() {
		
		String displayName = name;
		if (AppEnvironment.isServiceMode()) {
			displayName = new LocaleTextResolver().resolve(name);
		}
		
		// Reads the field directly, so a locale that getLocale would derive from the request is
		// not shown until it has been stored.
		if (locale == null) {
			return displayName;
		}
		
		return new StringBuilder(displayName).append(" [")
				.append(AppEnvironment.getLanguageDisplayName(locale.toString())).append("]")
				.toString();
	}
	
	public final void setValue(String name) {
		this.name = name;
	}	
	
	public boolean isPdf() {
		if (OutputFormat.PDF == getType()) {
			return true;
		}
		return false;
	}
	
	public OutputFormat getType() {
		// A null type is stored back as WEB, so callers of this getter always get a format.
		if (type == null) {
			type = OutputFormat.WEB;
		}
		return type;
	}

	public final void setType(OutputFormat type) {
		this.type = type;
	}

	public String getCss() {
		return css;
	}

	public final void setCss(String css) {
		this.css = css;
	}

	public String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}
	
	public Locale getLocale() {
		
		// The request locale is mapped only for Korean, English (as en_US) and Japanese. Any other
		// language, or no request locale, leaves the field null, and the mapping is tried again on
		// the next call.
		if (this.locale == null) {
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
		return this.locale;
	}
	
	public final void setLocale(Locale locale) {
		this.locale = locale;
	}
	
	public final ElementStyle findStyle(String typeName) {
		ElementStyle style = (ElementStyle)getStylesMap().get(typeName);
		if (style == null) {
			// check if parameter names defines custom style (i.e. 'r_' prefix)
			if (StyleRegistry.isCustomStyle(typeName)) {
				style = new UserStyle(typeName);
			} else {
				// A name that is not stored, not custom and not an ElementStyle2 constant makes
				// valueOf throw IllegalArgumentException; the name is uppercased first, so "table"
				// maps to TABLE.
				ElementStyle2 styleType = ElementStyle2.valueOf(typeName.toUpperCase());
				if (styleType.isUnnumbered()) {
					style = (new NumberedListStyler(this)).numberedListStyle(styleType);
				} else {
					if (defaultTheme == null) {
						OutputFormat type = this.type;
						defaultTheme = type == OutputFormat.WEB 
							? (new XmlThemeLoader()).load()
							: (new XmlThemeLoader(type)).load();							
					}
					
					// The identity check keeps a theme that was set as its own default from
					// calling itself.
					if (defaultTheme != this) {
						style = defaultTheme.findStyle(typeName);
					}
					if (style == null) {
						style = new ElementStyle(typeName);
					}
				}
			}
		}
		return style;
	}

	public final ElementStyle addJoined(ElementStyle2 type) {
		String styleName = type.toString().toLowerCase();
		return findStyle(styleName);
	}
	
	public final ElementStyle getOrCreateStyle(String typeName) {
		ElementStyle style = (ElementStyle)getStylesMap().get(typeName);
		if (style == null) {
			if (StyleRegistry.isCustomStyle(typeName)) {
				style = new UserStyle(typeName);
			} else {
				style = new ElementStyle(typeName);
			}
			addStyle(style);
		}
		return style;
	}
	
	public Collection getStyles() {
		return getStylesMap().values();
	}	
	
	public final void addStyle(ElementStyle style) {
		getStylesMap().put(style.getTypeName(), style);
	}
	
	public int getStyleSize() {
		return getStylesMap().size();
	}
	
	/**
	 * Runs before persist and serializes the styles into CONTENT. A null map writes nothing, so
	 * CONTENT keeps its previous value.
	 */
	final void applyCreateHook() {
		
		if (styles == null) {
			return;
		}
		
		StringWriter writer = new StringWriter();
		try {
			new ThemeWriter(this).write(writer);
			setAttribute("CONTENT", writer.toString());
		} finally {
			IoUtils.closeQuietly(writer);
		}
	}
	
	private Map getStylesMap() {
		if (styles == null) {
			// A theme saved with content is parsed again on first access and the reloaded theme's
			// map is adopted; without content, an empty insertion-ordered map is used.
			String themeContent = (String)getAttribute("CONTENT");
			if (themeContent != null) {
				Theme reloadedTheme = (new XmlThemeLoader()).loadReader(new StringReader(themeContent));
				styles = reloadedTheme.getStylesMap();
			} else {
				styles = new LinkedHashMap();
			}				
		}		
		return styles;
	}
	
	public final void addStyleTree(ElementStyle style) {
		
		Map styles = getStylesMap();
		
		ElementStyle generalStyle = (ElementStyle)styles.get(ElementStyle2.GENERAL.toString().toLowerCase());
		// Settings that merely repeat the general style are dropped before storing. The style and
		// each of its children are then stored under their own type names, replacing earlier
		// entries.
		style.removeInheritedDefaults(generalStyle);
		
		styles.put(style.getTypeName(), style);
		for (ElementStyle child : (Collection<ElementStyle>)style.getChildren()) {
			styles.put(child.getTypeName(), child);
		}
	}

	public final boolean removeStylesWithPrefix(String prefix) {
		boolean removed = false;
		// Iterating a ConcurrentHashMap copy allows removal during the loop, and the copy replaces
		// the map only when a key matched; for example, prefix "r_" drops every custom style.
		Map copy = new ConcurrentHashMap(getStylesMap());
		for (Iterator iterator = copy.keySet().iterator(); iterator.hasNext();) {
			String key = (String)iterator.next();
			if (key.startsWith(prefix)) {
				copy.remove(key);
				removed = true;
			}
		}
		
		if (removed) {
			this.styles = copy;
		}
		return removed;
	}	
	
	private ElementStyle getStoredStyle(String typeName) {
		return (ElementStyle)getStylesMap().get(typeName);
	}
	
	public final String render(boolean appendSelector) {
		return (new StylesheetBuilder(this, appendSelector)).build();
	}
	
	public final Theme applyInsertHook() {
		Theme target = new Theme();
		// The copy gets a "Copy of " name and the same CONTENT string, so its styles are parsed
		// again on first use; defaultTheme and the parsed map are not carried over.
		target.name = new StringBuilder("Copy of ").append(this.name).toString();
		target.type = this.type;
		target.description = this.description;
		target.locale = this.locale;
		target.setAttribute("CONTENT", this.getAttribute("CONTENT"));
		target.css = this.css;
		return target;
	}
	
	public final void setDefaultTheme(Theme theme) {
		this.defaultTheme = theme;
	}
	
	public final boolean doUpdate() {
		// True only for a PDF theme in which at least one style reports a standard font family.
		if (isPdf()) {
			for (ElementStyle style : (Collection<ElementStyle>)getStyles()) {
				if (style.isStandardFontFamily()) {					
					return true;
				}
			}
		}
		return false;
	}
}
