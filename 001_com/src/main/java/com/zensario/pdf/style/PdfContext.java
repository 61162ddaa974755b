package com.zensario.pdf.style;

import com.zensario.css.CssParser;
import com.zensario.css.StyleSheet;
import com.zensario.pdf.PdfDocumentBuilder;
import com.zensario.pdf.PdfResourceManager;
import com.zensario.pdf.component.ElementWriter;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.theme.UserStyleType;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The resolved styles of one theme for one PDF document, keyed by selector or type name. With
 * derived set, every style it creates is wrapped in a DerivedStyle, so callers may change it.
 */
public final class PdfContext {

	private static final String[] NUMBERED_TYPES = {"part_title", "chapter_title", "appendix_title", "heading1",
			"heading2", "heading3", "heading4", "heading5", "image_caption", "table_caption", "code_caption",
			"toc_part", "toc_chapter", "toc_appendix", "toc_heading1", "toc_heading2", "toc_heading3",
			"toc_heading4", "toc_heading5"};

	private boolean derived;
	private PdfDocumentBuilder document;
	private PdfResourceManager fontProvider;
	private StyleSheet styleSheet;
	private Map<String, ResolvedStyle> styles = new HashMap<>();
	private Map<ResolvedStyle, Map<String, ResolvedStyle>> childStyles = new IdentityHashMap<>();
	private Map<String, TableStyle> tableStyles = new HashMap<>();
	private ResolvedStyle rootStyle;

	public static PdfContext create(PdfDocumentBuilder document, Theme theme) {
		return new PdfContext(document, theme, false);
	}

	public PdfContext(PdfDocumentBuilder document, Theme theme, boolean derived) {
		this.derived = derived;
		this.document = document;
		this.fontProvider = document.getResourceManager();
		// Without a theme the maps stay empty and the root stays null.
		if (theme == null) {
			return;
		}
		if (StringUtils.isNotBlank(theme.getCss())) {
			styleSheet = new CssParser().parse(theme.getCss());
		}
		Style generalStyle = theme.addJoined(StyleType.GENERAL);
		for (StyleType type : StyleType.values()) {
			if (type != StyleType.GENERAL) {
				addStyle(theme.addJoined(type), generalStyle);
			}
		}
		addUserStyles(theme, generalStyle, true, UserStyleRegistry.getBlockStyles());
		addUserStyles(theme, generalStyle, false, UserStyleRegistry.getCharacterStyles());
		addUserStyles(theme, generalStyle, true, UserStyleRegistry.getTableStyles());
		// Each numbering style ("_n") inherits font, size and decoration from its title style.
		for (String type : NUMBERED_TYPES) {
			ResolvedStyle number = styles.get(type + "_n");
			if (number != null) {
				number.setParent(styles.get(type));
			}
		}
	}

	private void addUserStyles(Theme theme, Style generalStyle, boolean withChildren, Iterable<UserStyleType> types) {
		for (UserStyleType type : types) {
			Style style = theme.findStyle(type.getKey());
			if (style == null) {
				continue;
			}
			addStyle(style, generalStyle);
			if (withChildren) {
				for (Style child : style.getChildren()) {
					addStyle(child, generalStyle);
				}
			}
		}
	}

	private void addStyle(Style style, Style generalStyle) {
		if (style == null) {
			return;
		}
		ResolvedStyle resolved = wrap(new ResolvedStyle(style, generalStyle));
		String selector = style.getSelector() != null ? style.getSelector() : style.getTypeName();
		put(selector, resolved);
		if (style.getType() == StyleType.NORMAL) {
			rootStyle = resolved;
		}
	}

	private ResolvedStyle wrap(ResolvedStyle style) {
		return derived && !(style instanceof DerivedStyle) ? new DerivedStyle(style) : style;
	}

	/**
	 * The writer that lays out the document's components, as PdfDocumentBuilder.addComponent
	 * attaches them.
	 */
	public final ElementWriter getWriter() {
		return document.getComponentWriter();
	}

	public final PdfResourceManager getFontProvider() {
		return fontProvider;
	}

	public final StyleSheet getStyleSheet() {
		return styleSheet;
	}

	public final ResolvedStyle getRootStyle() {
		return rootStyle;
	}

	/**
	 * The borders of the parts of the named table style, cached per name.
	 */
	public final TableStyle getTableStyle(String typeName) {
		return tableStyles.computeIfAbsent(typeName, name -> new TableStyle(this, name));
	}

	/**
	 * The borders of the parts of the named table style; a missing part takes the root style's.
	 */
	public final CellStyle lookup(String typeName) {
		return new CellStyle(getStyle(typeName).getBorders(), getStyle(typeName + "_column").getBorders(),
				getStyle(typeName + "_row").getBorders(), getStyle(typeName + "_cell").getBorders());
	}

	public final ResolvedStyle getDefaultStyle() {
		return rootStyle;
	}

	public final boolean hasStyle(String typeName) {
		return styles.containsKey(typeName);
	}

	public final boolean contains(String typeName) {
		return hasStyle(typeName);
	}

	/**
	 * An unknown name gives the root style.
	 */
	public final ResolvedStyle getStyle(String typeName) {
		ResolvedStyle style = styles.get(typeName);
		return style == null ? rootStyle : style;
	}

	public final ResolvedStyle getResolvedStyle(String typeName) {
		return getStyle(typeName);
	}

	public final ResolvedStyle lookupStyle(String typeName) {
		return getStyle(typeName);
	}

	public final void registerStyle(String typeName, ResolvedStyle style) {
		put(typeName, style);
	}

	public final void put(String typeName, ResolvedStyle style) {
		styles.put(typeName, style);
		style.setFontProvider(fontProvider);
		style.setContext(this);
	}

	/**
	 * The style of a child element inside a parent style, cached per parent and child type name.
	 * Each child is a new style, so its cached values never leak into the shared one.
	 */
	public final ResolvedStyle resolve(ResolvedStyle parent, String typeName) {
		Map<String, ResolvedStyle> children = childStyles.computeIfAbsent(parent, k -> new HashMap<>());
		ResolvedStyle style = children.get(typeName);
		if (style == null) {
			ResolvedStyle base = styles.containsKey(typeName) ? styles.get(typeName) : rootStyle;
			style = wrap(new ResolvedStyle(base.getStyle(), base.getGeneralStyle()));
			style.setParent(parent);
			style.setFontProvider(fontProvider);
			style.setContext(this);
			children.put(typeName, style);
		}
		return style;
	}
}
