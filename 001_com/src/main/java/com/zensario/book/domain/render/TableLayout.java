/*
 * Parses an element's table_layout and table_layout_setting config into a layout mode and column
 * widths. It then produces the table's CSS style and, for user layouts, a colgroup. A user mode
 * with a blank setting falls back to auto, so columnWidths is set whenever the mode is user.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Class to keep table layout
 *
 */
final class TableLayout {
	private String layoutMode;
	private String[] columnWidths;
	
	public TableLayout(ChapterElement element) {
		layoutMode = element.getConfigText("table_layout");
    	if (isUserLayout()) {
    		String layoutSetting = element.getConfigText("table_layout_setting");
    		
    		if (StringUtils.isBlank(layoutSetting)) {
    			layoutMode = "auto";
    			return;
    		}
    		// Widths are comma separated, for example "100, 20%, ?".
    		columnWidths = layoutSetting.split(",");
    	}
    	
	}
	
	final String getCssStyle() {
		if (StringUtils.isNotBlank(layoutMode)) {
    		String mode = layoutMode;
    		String style;
    		
			// User layouts are rendered as fixed. width: auto is added only when every width is a
			// plain digit string, so 100,200 qualifies but 100,20% does not.
			if (isUserLayout()) {
				mode = "fixed";
			}
			style = "table-layout: " + mode + ";";
			if (isUserLayout()) {
	    		boolean all = true;
	    		
	    		for (String width : columnWidths) {
	    			if (!NumberUtils.isDigits(width.trim())) {
	    				all = false;
	    				break;
	    			}
	    		}
				if (all) {
					style += " width: auto;";
				}
			}
			return style;
    	}
		// Null when no layout mode is configured, leaving the table without a layout style.
		return null;
	}
	
	final boolean isUserLayout() {
		return "user".equals(layoutMode);
	}
	
	final boolean isFixedLayout() {
		return "fixed".equals(layoutMode);
	}

	final void writeColgroup(HtmlBuilder out) {
		if (!isUserLayout()) {
			return;
		}
		String width;
		
		out.openTag("colgroup");
		for (String column : columnWidths) {
			column = column.trim();
			// A ? column gets no width, and numbers without % get px, so "100, 20%, ?" gives
			// widths 100px, 20% and none.
			if (column.equals("?")) {
				width = null;
			} else {
				width = column;
				if (!width.endsWith("%")) {
					width += "px";
				}
			}
			out.emptyTag("col", "width", width);
		}
		out.openTag("/colgroup");
	}
}
