/*
 * Enumerates web identifiers, each exposing its lower-cased constant name as an id.
 */
package com.zensario.html;

public enum Web {
	
	ANY,
	APP,
	BASE,
	BLOG,
	BOOK,
	CONSOLE,
	EDITOR,
	EDITOR2,
	FORUM,
	FRAGMENT,
	HOME,
	INDEX,
	INSTALL,
	INTERNAL,
	LAYOUT,
	LIBRARYSEARCH,
	MARKDOWN,
	MEMO,
	NEWEDITOR,
	PAGE,
	PRESENTATION,
	REVISION,
	SINGLE,
	TASK,
	TRANSLATE,
	TRANSLATOR,
	TOPIC,
	VIDEO,
	VISUAL,
	VISUAL2,
	VISUALVIEWER,
	WP,
	WP2,
	WPEDITOR2,
	WV,
	WVT,
	WVTBOOTSTRAP,
	WVTBOX,
	WVTCLASSIC,
	WVTMATERIAL,
	WVTMATERIALHELP,
	WVTTWENTYFIFTEEN;
	
	public final String getId() {
		// The enum does not override toString, so it returns the constant name: WVTMATERIALHELP
		// gives wvtmaterialhelp.
		return this.toString().toLowerCase();
	}

}
