/*
 * Handles theme administration for EDITOR users: listing and sorting themes, creating, updating,
 * copying and removing them, and editing and previewing single styles. view builds a ListMenu of
 * every style entry a theme exposes, extends it with user-registered styles from UserStyleRegistry
 * and forwards to a JSP. list and sort share parseJsonBody, which reads the sort column and
 * direction from the user's stored preferences. sort overwrites those preferences from the request
 * first, so later list calls keep the chosen order. Style edits and previews go through
 * RequestStyleBuilder, which turns request parameters into a Style that is either saved into the
 * theme or rendered.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.ListMenu;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.html.ThemeTable;
import com.zensario.book.page.WebPage;
import com.zensario.book.page.WebPageType;
import com.zensario.font.FontManager;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.pdf.preview.PreviewBuilder;
import com.zensario.pdf.syntax.font.FontNotFoundException;
import com.zensario.theme.ContentRenderer;
import com.zensario.theme.RequestStyleBuilder;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.ThemeType;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.theme.UserStyleType;
import com.zensario.theme.loader.LocaleThemes;
import com.zensario.theme.loader.RuleSet;
import com.zensario.theme.numbering.NumberingContext;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.logging.Logger;

@Route(path = "/theme")
public class ThemeController extends RequestController {

	/**
	 * Used only by remove, to record which user deleted which theme.
	 */
	private Logger logger = Logger.getLogger(ThemeController.class.getName());

	@AccessControl2(roles = Role.EDITOR)
	public void view() {
		Theme theme = ModelDao.findById(Theme.class, getPathSegment(2));
		request.setAttribute("theme", theme);
		
		ListMenu menu = new ListMenu("theme_item_list");
	
		menu.addLeaf("general");
		
		menu.startGroup("text_paragraph");
		StyleType[] paragraphs = StyleType.getSupportedParagraphs();
		StyleType type;
		// Walks the supported paragraph types in order and skips pseudo types. Headings and
		// PROOFREADING get no entry of their own. Instead a single 'heading' entry is added right
		// after the first type, so headings show up once.
		for (int i = 0; i < paragraphs.length; i++) {
			type = paragraphs[i];
			if (type.isPseudo()) {
				continue;
			}
			if (! type.isHeading() && type != StyleType.PROOFREADING) {
				menu.addItem(type.toString().toLowerCase());
			}
			if (i == 0) {
				menu.addItem("heading");
			}
		}
		
		// User block styles join the paragraph group as links keyed by their registry key. Their
		// names are escaped for HTML.
		for (UserStyleType userType : UserStyleRegistry.getBlockStyles()) {
			menu.addLink(userType.getEscapedName(EscapeMode.TRUE), userType.getKey());
		}
		
		menu.addLeaf("image");
		
		// With no user table styles, 'table' is a plain leaf. Otherwise it becomes a group: first
		// a link labelled with the translated general label pointing at the built-in table style,
		// then one link per user table style.
		if (UserStyleRegistry.getTableStyles().isEmpty()) {
			menu.addLeaf("table");
		} else {
			menu.startGroup("table");
			menu.addLink(I18n.translateCurrent("label.general"), "table");
			for (UserStyleType userType : UserStyleRegistry.getTableStyles()) {
				menu.addLink(userType.getEscapedName(EscapeMode.TRUE), userType.getKey());
			}
		}
		
		// PDF themes offer extra object entries (toc, index, blank_page) that other theme types do
		// not list.
		if (theme.getType() == ThemeType.PDF) {
			menu.addGroup("object", "toc", "index", "footnote", "space", "blank_page", 
					"horizontal_line");
		} else {
			menu.addGroup("object", "footnote", "space", "horizontal_line");
		}

		menu.startGroup("character");
		menu.addItem("strong");
		menu.addItem("emphasis");
		menu.addItem("inline_code");
		menu.addItem("keyboard");
		menu.addItem("small");
		menu.addItem("subscript");
		menu.addItem("superscript");
		menu.addItem("delete");
		menu.addItem("callout");
		menu.addItem("button");
		menu.addItem("link");
		menu.addItem("footnote_num");
		
		// User character styles are appended after the fixed built-in character entries.
		for (UserStyleType userType : UserStyleRegistry.getCharacterStyles()) {
			menu.addLink(userType.getEscapedName(EscapeMode.TRUE), userType.getKey());
		}
		
		request.setAttribute("list_menu", menu);

		forward("/book/theme.jsp");
	}

	@AccessControl2(roles = Role.EDITOR)
	public void list() {
		TableRenderer table = parseJsonBody();
		
		request.setAttribute("theme_list", table);
		
		forward("/book/themes.jsp");
	}
	
	@AccessControl2(roles = Role.EDITOR)
	public void sort() {
		User loggedInUser = getUser();
		// Resets the stored page to 1 together with the new sort mode and column.
		loggedInUser.setPreference("theme_page", "1");
		loggedInUser.setPreference("theme_sort_mode", getParameter("sort_mode"));
		loggedInUser.setPreference("theme_sort_column", getParameter("sort_column"));
		
		// Built after the preferences change, so the returned table text already uses the new
		// order.
		TableRenderer table = parseJsonBody();
		
		writeText(table.getText());
	}

	private TableRenderer parseJsonBody() {
		User loggedInUser = getUser();
		// Anything other than the exact string 'asc' sorts descending. With nothing stored, the
		// defaults are ascending by NAME.
		String sortMode = loggedInUser.getPreference("theme_sort_mode", "asc");			
		SortType st = "asc".equals(sortMode) ? SortType.ASC : SortType.DESC;
		String sortCol = loggedInUser.getPreference("theme_sort_column", "NAME");
		SortOrder sortOrder = new SortOrder(sortCol, st);

		ThemeTable table = new ThemeTable(ModelDao.findAllSorted(Theme.class, sortOrder));
		return table;
	}

	@AccessControl2(roles = Role.EDITOR)
	@Transactional	
	public void create() {
		if (isPost()) {
			Theme theme = bindBean(Theme.class, "theme");
			
			LocaleThemes lt = new LocaleThemes();
			
			// Applies locale-specific defaults when LocaleThemes has a rule set for the theme's
			// locale. Otherwise the bound values stand as they are.
			RuleSet ruleSet = lt.forLocale(theme.getLocale());
			if (ruleSet != null) {
				ruleSet.apply(theme);
			}
			
			// The CSS and web-font choices are stored as attributes taken straight from the
			// theme[css] and theme[web_font] parameters.
			theme.setAttribute("CSS_ID", getParameter("theme[css]"));
			theme.setAttribute("WEB_FONT_ID", getParameter("theme[web_font]"));

			theme.save();
			
			// Sends the client to the new theme's view page, e.g. /r/theme/view/42 for id 42.
			addSendToHeader(new StringBuilder("/r/theme/view/").append(theme.getId()).toString());
		} else {
			request.setAttribute("theme", new Theme());
			
			forward("/book/theme_form.jsp");
		}
	}

	@AccessControl2(roles = Role.EDITOR)
	@Transactional
	public void update() {
		Theme theme = ModelDao.findById(Theme.class, getPathSegment(2));

		if (isPost()) {
			theme.setName(getParameter("theme[name]"));
			theme.setDescription(getParameter("theme[description]"));
			// The locale is built from the raw parameter, so 'de' yields a language-only locale
			// with no country.
			theme.setLocale(new Locale(getParameter("theme[locale]")));
			theme.setAttribute("CSS_ID", getParameter("theme[css]"));
			theme.setAttribute("WEB_FONT_ID", getParameter("theme[web_font]"));
			theme.save();
			
			addSendToHeader(new StringBuilder("/r/theme/view/").append(theme.getId()).toString());
		} else {
			request.setAttribute("theme", theme);

			forward("/book/theme_form.jsp");
		}
	}

	@AccessControl2(roles = Role.EDITOR)
	@Transactional
	public void remove() {
		if (isPost()) {
			Theme theme = ModelDao.findById(Theme.class, getPathSegment(2));
			theme.delete();
			
			// Re-renders the theme list after deleting. The log line then reads the name and id
			// from the theme object loaded before the delete.
			list();
			
			logger.info(new StringBuilder("theme(").append(theme.getName())
					.append("/").append(theme.getId()).append(")_removed_by_")
					.append(getUser().getUserid()).toString());
		}
	}
	
	@AccessControl2(roles = Role.EDITOR)
	@Transactional
	public void copy() {
		if (isPost()) {
			Theme theme = ModelDao.findById(Theme.class, getPathSegment(2));
			// Calls applyPostSaveAnnotation on the loaded theme and saves the result, then renders
			// the list again.
			theme.applyPostSaveAnnotation().save();
			
			list();
		}
	}

	@AccessControl2(roles = Role.EDITOR)
	public void getStyleOption() {
		request.setAttribute("theme", ModelDao.findById(Theme.class, getPathSegment(2)));
		// Segment 3 names the style type. Enum valueOf is case-sensitive, so the name is
		// upper-cased first, and an unknown name throws IllegalArgumentException.
		StyleType type = StyleType.valueOf(getPathSegment(3).toUpperCase());
		request.setAttribute("style_type", type);

		forward("/book/theme_style_option.jsp");
	}
	
	@AccessControl2(roles = Role.EDITOR)
	public void preview() {
		Theme theme = ModelDao.findById(Theme.class, getPathSegment(2));

		// The previewed style is built from the request parameters, not read from the stored
		// theme.
		RequestStyleBuilder styleBuilder = new RequestStyleBuilder(getPathSegment(3), request);
		Style style = styleBuilder.buildStyle();
		
		// try-with-resources closes the numbering context after either branch, including when an
		// exception escapes.
		try (NumberingContext context = NumberingContext.openWithTheme(theme)) {
			if (theme.isPdf()) {
				context.enablePdf();
				
				boolean hasInvalidFonts = false;
				
				if (theme.isPdf()) {
					Theme pdfTheme = theme;
					
					// Stops at the first theme style that uses an included font; one is enough to
					// set the flag.
					for (Style style2 : pdfTheme.getStyles()) {
						if (style2.usesIncludedFont()) {
							hasInvalidFonts = true;
							break;
						}
					}
				}
				
				// If the theme or the edited style needs included fonts and FontManager reports no
				// web fonts, a caution box with a help link is written instead of a PDF preview.
				if ((hasInvalidFonts || style.usesIncludedFont()) && ! FontManager.getInstance().hasWebFonts()) {
					HtmlBuilder b = new HtmlBuilder();
					
					b.openTag("div", "class", "rabbitz_caution");
					b.appendText(I18n.helpLink("label.require_standard_fonts"));
					b.openTag("/div");
					
					writeText(b.toString());
				} else {
					try {
						PreviewBuilder pb = new PreviewBuilder();
						// Writes the preview bytes directly. A FontNotFoundException instead
						// produces a caution naming the missing font and the style type.
						writeBytes(pb.buildPreview(theme, style));
					} catch (FontNotFoundException e) {
						HtmlBuilder b = new HtmlBuilder();

						b.openTag("div", "class", "rabbitz_caution");
						b.openTag("strong").appendText(I18n.translateCurrent("label.500")).openTag("/strong");
						b.openTag("br");
						b.appendText(I18n.formatCurrent("label.unavailable_font", e.getFontName(), style.getTypeName()));
						b.openTag("/div");

						writeText(b.toString());
					}
				}
			} else {
				// Non-PDF themes are previewed as rendered text rather than bytes.
				ContentRenderer cr = new ContentRenderer(style, theme);
				writeText(cr.render());
			}
		}
	}

	@AccessControl2(roles = Role.EDITOR)
	public void getPreviewImage() {
		File baseDir = new File(SystemSettings.themePreviewDir.getDirectory(), "");
		File file = new File(
				SystemSettings.themePreviewDir.getDirectory(), 
				getPathSegment(2)
			);
		
		try {
			// Both paths are made canonical before comparing, so '..' segments and symbolic links
			// are resolved. A name that ends outside the preview directory, or at the directory
			// itself, gets not-found, as does an IOException while resolving.
			java.nio.file.Path basePath = baseDir.getCanonicalFile().toPath();
			java.nio.file.Path filePath = file.getCanonicalFile().toPath();
			if (! filePath.startsWith(basePath) || filePath.equals(basePath)) {
				sendNotFound();
				return;
			}
		} catch (IOException e) {
			sendNotFound();
			return;
		}
		
		sendImage(file, true);
	}

	@AccessControl2(roles = Role.EDITOR)
	public void viewStyle() {
		Theme theme = ModelDao.findById(Theme.class, getPathSegment(2));
		
		String styleName = getPathSegment(3);
		Style style = theme.getStyle(styleName);
		
		StyleType styleType;
		// A user-registered style name is resolved through the registry. Any other name must match
		// a StyleType constant after upper-casing.
		if (UserStyleRegistry.isUserStyleName(styleName)) {
			styleType = UserStyleRegistry.styleTypeOf(styleName);
		} else {
			styleType = StyleType.valueOf(styleName.toUpperCase());
		}

		// Several types share one JSP. Character types use theme_style_character.jsp, and
		// admonitions plus the listed block types use the paragraph page. Unmatched types keep
		// their own name, e.g. 'image' forwards to theme_style_image.jsp.
		if (styleType.isCharacter()) {
			styleName = "character";
		} else if (styleType.isAdmonition() || styleType == StyleType.NORMAL || 
				styleType == StyleType.HEADLINE || styleType == StyleType.CODE || 
				styleType == StyleType.COMMAND || styleType == StyleType.PRE ||
				styleType == StyleType.BLOCKQUOTE || styleType == StyleType.EPIGRAPH || 
				styleType == StyleType.STEP1) {
			styleName = "paragraph";
		} else if (styleType == StyleType.DEFINITION_LIST) {
			styleName = "definition_list";
		} else if (styleType == StyleType.TABLE) {
			styleName = "table";
		}

		request.setAttribute("theme", theme);
		request.setAttribute("style", style);

		forward(new StringBuilder("/book/theme_style_")
				.append(styleName).append(".jsp").toString());
	}

	@AccessControl2(roles = Role.EDITOR)
	@Transactional
	public void updateStyle() {
		Theme theme = ModelDao.findById(Theme.class, getPathSegment(2));

		RequestStyleBuilder styleBuilder = new RequestStyleBuilder(getPathSegment(3), request);
		Style style = styleBuilder.buildStyle();
		
		theme.addStyleWithChildren(style);
		
		// Only link styles carry the cross-reference numbering option, which is copied into the
		// theme config before saving.
		if (style.getType() == StyleType.LINK) {
			theme.setConfig("ignore_numbering_in_cross_reference", 
					getParameter("option_ignore_numbering_in_cross_reference"));
		}
		
		theme.save();
	}

	@AccessControl2(roles = Role.EDITOR)
	public void getFontCss() {
		WebPage webFont = ModelDao.findById(WebPage.class, getPathSegment(2));
		// Answers not-found both for a missing page and for an existing page that is not a
		// WEB_FONT, so no other page type is served as CSS.
		if (webFont == null || webFont.getType() != WebPageType.WEB_FONT) {
			sendNotFound();
			return;
		}
		
		writeCss(webFont.getCss());
	}
	
}
