/*
 * Builds and holds the ComputedStyle objects for one PDF from a Theme, keyed by selector or type
 * name, and caches child styles per parent type name and table border sets per table style. The
 * constructor loads the styles of each element type and then the block, character and table styles
 * with their children, all sharing the theme's GENERAL style; the NORMAL style becomes the root.
 * With wrapping enabled each stored style is an OverrideStyle around a ComputedStyle. Every style
 * stored or created here receives this sheet's font provider and a reference to the sheet, and
 * lookups of unknown names fall back to the root style.
 */
package com.zensario.pdf.style;

import com.zensario.pdf.PdfDocument;
import com.zensario.pdf.PdfResources;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.ElementType;
import com.zensario.theme.StyleRegistry;
import com.zensario.theme.Theme;
import com.zensario.theme.UserStyleType;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StyleSheet {

	private boolean wrapStyles;
	private PdfResources fontProvider;

	/**
	 * Maps a selector, or the type name when the style has no selector, to its ComputedStyle; a
	 * later style with the same key replaces the earlier one.
	 */
	private Map styles;
	/**
	 * Maps a parent's type name to a map from child type name to the ComputedStyle created for
	 * that pairing.
	 */
	private Map childStyles;
	private ComputedStyle rootStyle;
	private Map tableBordersCache;

	public static StyleSheet create(PdfDocument pdf, Theme theme) {
		return new StyleSheet(pdf, theme, false);
	}

	public static StyleSheet createWrapped(PdfDocument pdf, Theme theme) {
		return new StyleSheet(pdf, theme, true);
	}

	/**
	 * No PdfDocument is involved, so the root style here gets no font provider.
	 */
	private static StyleSheet createDefault() {
		StyleSheet styleSheet = new StyleSheet();
		styleSheet.setRootStyle(new ComputedStyle(
			new ElementStyle(ElementType.NORMAL),
			new ElementStyle(ElementType.GENERAL)));

		return styleSheet;
	}

	/**
	 * With no theme the constructor stops after taking the font provider, leaving no styles and a
	 * null root.
	 */
	private static StyleSheet createEmpty(PdfDocument pdf) {
		return new StyleSheet(pdf, null, false);
	}

	private StyleSheet() {
		this.styles = new HashMap();
		this.childStyles = new HashMap();
		this.tableBordersCache = new HashMap();
	}
	
	public StyleSheet(PdfDocument pdf, Theme theme, boolean wrapStyles) {
		this();

		this.wrapStyles = wrapStyles;
		fontProvider = pdf.getResources();
		if (theme == null) return;

		// This general style is passed to every ComputedStyle built below, as the last step of
		// their inheritance chains.
		ElementStyle generalStyle = theme.addJoined(ElementType.GENERAL);

		// 일반 스타일 로딩
		for (ElementType type : ElementType.values()) {
			// GENERAL serves only as the shared general style, so it gets no entry of its own.
			if (type == ElementType.GENERAL) continue;
			ElementStyle style = theme.addJoined(type);
			addStyle(style, generalStyle);
		}

		// 블록 스타일
		for (UserStyleType styleType : (List<UserStyleType>) StyleRegistry.getBlockStyles()) {
			ElementStyle style = theme.findStyle(styleType.getKey());
			addStyle(style, generalStyle);
			for (ElementStyle joinedStyle : (Collection<ElementStyle>) style.getChildren()) {
				addStyle(joinedStyle, generalStyle);	
			}
		}

		// 인라인 스타일
		for (UserStyleType styleType : (List<UserStyleType>) StyleRegistry.getCharacterStyles()) {
			ElementStyle style = theme.findStyle(styleType.getKey());
			addStyle(style, generalStyle);
		}

		// 테이블 스타일
		for (UserStyleType styleType : (List<UserStyleType>) StyleRegistry.getTableStyles()) {
			ElementStyle style = theme.findStyle(styleType.getKey());
			addStyle(style, generalStyle);
			for (ElementStyle joinedStyle : (Collection<ElementStyle>) style.getChildren()) {
				addStyle(joinedStyle, generalStyle);
			}
		}

		// 스타일 그래프 재구성
		String[] types = new String[] {
			"part_title",
			"chapter_title",
			"appendix_title",
			"heading1",
			"heading2",
			"heading3",
			"heading4",
			"heading5",
			"image_caption",
			"title_caption",
			"toc_part",
			"toc_chapter",
			"toc_appendix",
			"toc_heading1",
			"toc_heading2",
			"toc_heading3",
			"toc_heading4",
			"toc_heading5"
		};
		
		// Each style stored under a name with "_n" appended gets the plain-named style as parent,
		// so its font, size and decoration inherit from it; a missing plain style leaves the
		// parent null.
		for (String type : types) {
			ComputedStyle no = (ComputedStyle)styles.get(type + "_n");
			if (no != null) {
				no.setParent((ComputedStyle)styles.get(type));
			}
		}
	}

	public final PdfResources getFontProvider() {
		return fontProvider;
	}

	/**
	 * Each stored ComputedStyle has no parent apart from the "_n" styles linked above; parents are
	 * given only to styles made by getChildStyle.
	 */
	private void addStyle(ElementStyle style, ElementStyle generalStyle) {
		ComputedStyle textStyle = new ComputedStyle(style, generalStyle);
		if (wrapStyles) {
			textStyle = new OverrideStyle(textStyle);
		}

		String selector = style.getSelector();
		if (selector == null) {
			selector = style.getTypeName();
		}
		putStyle(selector, textStyle);
		
		if (style.getType() == ElementType.NORMAL) {
			setRootStyle(textStyle);
		}
	}

	public final ComputedStyle getRootStyle() {
		return rootStyle;
	}

	private void setRootStyle(ComputedStyle rootStyle) {
		// The instanceof check keeps an already wrapped style from being wrapped twice.
		if (wrapStyles && !(rootStyle instanceof OverrideStyle)) {
			rootStyle = new OverrideStyle(rootStyle);
		}
		rootStyle.setFontProvider(fontProvider);
		rootStyle.setStyleSheet(this);
		this.rootStyle = rootStyle;
	}

	/**
	 * Children are cached by the parent's type name, not the parent instance, so parents sharing a
	 * type name share children whose parent is the first one seen. A fresh ComputedStyle is built
	 * rather than reusing the stored one, so its lazy caches reflect this parent; unknown type
	 * names copy the root's styles.
	 */
	public final ComputedStyle getChildStyle(ComputedStyle parentStyle, String typeName) {
		Map map = (Map)childStyles.get(parentStyle.getStyle().getTypeName());
		if (map == null) {
			map = new HashMap();
			childStyles.put(parentStyle.getStyle().getTypeName(), map);
		}
		ComputedStyle style = (ComputedStyle)map.get(typeName);
		if (style == null) {
			ComputedStyle ts = (ComputedStyle)styles.get(typeName);
			if (ts != null) {
				style = new ComputedStyle(ts.getStyle(), ts.getGeneralStyle());	
			} else {
				style = new ComputedStyle(rootStyle.getStyle(), rootStyle.getGeneralStyle());
			}
			if (wrapStyles) {
				style = new OverrideStyle(style);
			}
			style.setParent(parentStyle);
			style.setFontProvider(fontProvider);
			style.setStyleSheet(this);
			map.put(typeName, style);
		}
		return style;
	}

	public final ComputedStyle getStyle(String typeName) {
		ComputedStyle style = (ComputedStyle)styles.get(typeName);
		if (style == null) {
			return rootStyle;
		}
		return style;
	}

	public final void putStyle(String typeName, ComputedStyle style) {
		styles.put(typeName, style);
		style.setFontProvider(fontProvider);
		style.setStyleSheet(this);
	}

	/**
	 * Borders come from seven derived names, e.g. "plain", "plain_header", "plain_header_row",
	 * "plain_header_cell", "plain_row", "plain_column" and "plain_cell"; a missing name falls back
	 * to the root style's border, and the set is cached per type name.
	 */
	public final TableBorders getTableBorders(String typeName) {
		TableBorders tableBorders = (TableBorders)tableBordersCache.get(typeName);
		if (tableBorders == null) {
			tableBorders = new TableBorders();
			tableBorders.setTable(getStyle(typeName).getBorder());
			tableBorders.setHeader(getStyle(typeName + "_header").getBorder());
			tableBorders.setHeaderRow(getStyle(typeName + "_header_row").getBorder());
			tableBorders.setHeaderCell(getStyle(typeName + "_header_cell").getBorder());
			tableBorders.setRow(getStyle(typeName + "_row").getBorder());
			tableBorders.setColumn(getStyle(typeName + "_column").getBorder());
			tableBorders.setCell(getStyle(typeName + "_cell").getBorder());
			tableBordersCache.put(typeName, tableBorders);
		}
		return tableBorders;
	}
}
