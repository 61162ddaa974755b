/*
 * Renders a library's menu bar as a list: an optional logo entry, then one entry per visible
 * top-level item, shaped by type into plain links, dropdown groups carrying their children as
 * JSON, or glossary triggers. The export type decides how links resolve, and HTML export gets
 * relative logo and home links. Without a model, home, table-of-contents, search and current-book
 * items are dropped. With a model, the current-book item is rewritten to point at that model.
 */
package com.zensario.book.viewer2;

import com.zensario.book.domain.ExportType;
import com.zensario.book.library.Library;
import com.zensario.book.library.LibraryItem;
import com.zensario.book.library.LibraryType;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.Html;
import com.zensario.html.component.CssClassBuilder;
import com.zensario.model.Model;

import org.apache.commons.text.StringEscapeUtils;

public class LibraryPanel extends Html {

	private String selectedId;
	private Library library;
	private Model model;
	private ExportType exportType;
	
	/**
	 * No selection and no model, so the items that need a model are not rendered.
	 */
	public LibraryPanel(Library library, ExportType exportType) {
		this(null, library, null, exportType);
	}
	
	/**
	 * Defaults to web export.
	 */
	public LibraryPanel(String selectedId, Library library, Model model) {
		this(selectedId, library, model, ExportType.WEB);
	}
	
	public LibraryPanel(String selectedId, Library library, Model model, ExportType exportType) {
		this.selectedId = selectedId;
		this.library = library;
		this.model = model;
		this.exportType = exportType;
	}
	
	@Override
	public final void render(HtmlBuilder writer) {

		writer.openTag(new Object[]{"ul", "class", "r_library_menu", "data-library-id", library.getId(),
				"data-disable-submenu-open-on-mouseover", library.isDisableSubmenuOpenOnMouseover() ? "true" : null});

		if (!library.isHideLogo()) {
			writer.openTag(new Object[]{"li", "class", "r_library_logo", "title", library.getName()});

			// HTML export links the logo to the local index page; other exports link it to the
			// library's search page.
			writer.openTag(new Object[]{"a", "href", exportType == ExportType.HTML ? "index.html" : library.getSearchLink()});

			String logoHtml = library.getLogoHtmlFor(exportType);
			
			if (exportType == ExportType.HTML) {
				// Makes absolute image paths in the logo markup relative for HTML export; the
				// pattern has no regex metacharacters, so replaceAll matches it literally.
				logoHtml = logoHtml.replaceAll("/r/image/get", "image/get");
			}

			writer.appendText(logoHtml);
			writer.openTag(new Object[]{"/a"});
			writer.openTag(new Object[]{"/li"});
		}

		for (LibraryItem item : library.getItems()) {
			if (!item.hasVisibleContent(exportType)) {
				continue;
			}

			if (model == null) {
				if (item.isHome() || item.isToc() || item.isSearch()) {
					continue;
				}
			}
			
			// The current-book item is changed in place into a document entry for the model's id,
			// with a title placeholder and no URL. Clearing selectedId means that no later item,
			// and no later group's child JSON, is marked selected.
			if (item.isMe()) {
				if (model == null) {
					continue;
				}
				item.setName("${title}");
				item.setType(LibraryType.MENU_DOCUMENT);
				item.setUrl((String)null);
				item.setAttribute("R_BOOK_ID", model.getId());

				selectedId = null;
			}
			
			LibraryType type = item.getType();

			// Links, documents and download items share one layout. The title attribute carries
			// the name only when the item shows just its icon, because the text span is empty
			// then.
			if (type == LibraryType.MENU_LINK || type == LibraryType.MENU_DOCUMENT || item.isDownload()) {
				
				writer.openTag(new Object[]{"li", "data-color", item.getColor(), "class",
						new CssClassBuilder(cssClassBuilder -> {
							if (item.isSelected(selectedId)) {
								cssClassBuilder.add("r_selected");
							}
							if (item.isOnlyIcon()) {
								cssClassBuilder.add("show_only_icon");
							}
						}), "title", item.isOnlyIcon() ? item.getDisplayName() : null, "data-keyword", item.getKeyword()});

				// A non-null target also puts the launch icon on the text span, unless only the
				// icon is shown.
				String target = item.resolveTarget(item, exportType);
				writer.openTag(new Object[]{"a", "href", item.resolveLink(exportType), "target", target, "data-icon", item.getMenuIcon()});
				writer.openTag(new Object[]{"span", "data-icon", target != null && !item.isOnlyIcon() ? "launch" : null})
						.appendEscapedHtml(item.isOnlyIcon() ? null : item.getDisplayName()).openTag(new Object[]{"/span"});
				writer.openTag(new Object[]{"/a"});
				writer.openTag(new Object[]{"/li"});
			} else if (type == LibraryType.MENU) {
				writer.openTag(new Object[]{"li", "data-id", item.getId(), "data-color", item.getColor(), "class",
						new CssClassBuilder(cssClassBuilder -> {
							cssClassBuilder.add("r_library_group");
							if (item.isOnlyIcon()) {
								cssClassBuilder.add("show_only_icon");
							}
						}), "data-children-json", StringEscapeUtils.escapeHtml4(item.toMenuJson(exportType, selectedId).toJson()),
						"title", item.isOnlyIcon() ? item.getDisplayName() : null});
					
				writer.openTag(new Object[]{"a", "href", "#", "data-icon", item.getMenuIcon()});
				writer.openTag(new Object[]{"span", "data-icon", item.isOnlyIcon() ? null : "arrow_drop_down"})
						.appendEscapedHtml(item.isOnlyIcon() ? null : item.getDisplayName()).openTag(new Object[]{"/span"});
				writer.openTag(new Object[]{"/a"});
				writer.openTag(new Object[]{"/li"});
			} else if (type == LibraryType.MENU_GLOSSARY) {
				writer.openTag(new Object[]{"li", "data-type", "glossary", "data-color", item.getColor(), "class",
						new CssClassBuilder(cssClassBuilder -> {
							if (item.isOnlyIcon()) {
								cssClassBuilder.add("show_only_icon");
							}
						}), "title", item.isOnlyIcon() ? item.getDisplayName() : null, "data-glossary-id",
						item.getStringAttribute("R_BOOK_ID")});
					
				writer.openTag(new Object[]{"a", "href", "#", "data-icon", item.getMenuIcon()});
				writer.openTag(new Object[]{"span"}).appendEscapedHtml(item.isOnlyIcon() ? null : item.getDisplayName()).openTag(new Object[]{"/span"});
				writer.openTag(new Object[]{"/a"});
				writer.openTag(new Object[]{"/li"});
			}
		}

		writer.openTag(new Object[]{"/ul"});
		// Two hidden icon spans follow the list, outside it.
		writer.openTag(new Object[]{"span", "data-icon", "arrow_back", "style", "display: none;"}).openTag(new Object[]{"/span"});
		writer.openTag(new Object[]{"span", "data-icon", "arrow_forward", "style", "display: none;"}).openTag(new Object[]{"/span"});
	}

}
