/*
 * Holds one sidebar button's type, icon and title, and writes it as an empty button element.
 */
package com.zensario.revision.html;

import com.zensario.base.tool.text.HtmlBuilder;

final class SidebarButton {
	
	String type; 
	String icon;
	String title;
	
	final void write(HtmlBuilder m) {
		// The type serves as both data-type and data-id. The icon travels only as a data
		// attribute.
		m.openTag("button", "data-type", type, "title", title, "data-id", type, "data-icon", icon);
		m.openTag("/button");
	}
}
