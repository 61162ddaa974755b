/*
 * Collects header columns and row builders, then renders them through a TableRenderer, optionally
 * inside an identified div, after a page panel and with a context-menu column. Every public
 * addColumn overload calls the private one, which turns a pixel width into a CSS value.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.PagePanel;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.html.MenuBuilder;
import com.zensario.model.PageResult;
import com.zensario.model.SortType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class UITable extends UIComponent<UITable> {
	
	private List<TableColumn> columns = new ArrayList<>();
	private List<UITableRow> rows = new ArrayList<>();
	private PageResult<?> pager;
	private String sortField;
	private SortType sortType;

	public UITable() {
		super();
	}
	
	public UITable(String id, UI... options) {
		super(id, options);
	}
	
	public final void addColumn(String titleKey) {
		addColumn(titleKey, null, 0, null);
	}
	
	public final void addColumn(String titleKey, String prefix) {
		addColumn(titleKey, prefix, 0, null);
	}
	
	public final void addColumn(String titleKey, int width) {
		addColumn(titleKey, null, width, null);
	}
	
	public final void addColumn(String titleKey, String prefix, int width) {
		addColumn(titleKey, prefix, width, null);
	}
	
	public final void addColumn(String titleKey, UI option) {
		addColumn(titleKey, null, 0, option);
	}
	
	public final void addColumn(String titleKey, String prefix, UI option) {
		addColumn(titleKey, prefix, 0, option);
	}
	
	private void addColumn(String titleKey, String prefix, int width, UI option) {
		// default width
		if (width == 0 && option == UI.TIME) {
			width = 150;
		}
		
		columns.add(new TableColumn(titleKey, (width > 0 ? String.format("%dpx", width) : null), prefix));
	}
	
	public final void setSort(String sortField, SortType sortType) {
		this.sortField = sortField;
		this.sortType = sortType;
	}
	
	public final void setPager(PageResult<?> pager) {
		this.pager = pager;
	}
	
	public final void addRow(Consumer<UITableRow> callback) {
		UITableRow row = new UITableRow();
		row.configure(callback);
		rows.add(row);
	}
	
	@Override
	public final void render(HtmlBuilder html) {
		final MenuBuilder contextMenu = getContextMenu();
		
		// FRAGMENT skips the wrapper div, and with it the id and context-menu JSON attributes.
		if (! hasOption(UI.FRAGMENT)) {
			setAttribute("id", getId());
			if (contextMenu != null) {
				setAttribute("data-context-menu-json", contextMenu.getJson());
			}
			
			renderTag("div", html);
		}
		
		if (pager != null) {
			html.appendText(new PagePanel(pager).getText());
		}

		if (contextMenu != null) {
			// This column comes after all user columns, just as each row's menu cell below comes
			// after that row's own cells, which keeps header and cells aligned.
			addColumn("", 10);
		}
		
		final TableRenderer renderer = new TableRenderer();
		
		if (hasOption(UI.XX_SMALL)) {
			renderer.setCssClass("xx_small");
		}
		
		if (sortField != null) {
			// A non-null sortField needs a non-null sortType, because the sortType's lowercased
			// name is passed on.
			renderer.setSortHighlight(sortField, sortType.toString().toLowerCase());
		}

		// The header must reach the renderer before any row does.
		renderer.renderHeader(columns.toArray(new TableColumn[columns.size()]));
		
		rows.forEach(r -> {
			Map<String, String> attributes = r.getAttributes();
			// A DRAGGABLE row gets draggable="true" in its attribute map, and a new map is created
			// when the row has none.
			if (r.hasOption(UI.DRAGGABLE)) {
				if (attributes == null) {
					attributes = new HashMap<>();
				}
				attributes.put("draggable", "true");
			}
			renderer.setRowAttributes(attributes);
			if (contextMenu != null) {
				r.addHtmlCell(h -> {
					// The menu trigger carries the row id in data-id.
					h.openTag("span", "class", "more_vertical", "data-id", r.getId());
				});
			}
			r.renderCells(renderer);
		});
		
		html.appendText(renderer.getText());
		
		if (! hasOption(UI.FRAGMENT)) {
			html.openTag("/div");
		}
	}
}
