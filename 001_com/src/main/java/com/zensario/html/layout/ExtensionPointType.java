package com.zensario.html.layout;

/**
 * The kinds of input a layout's extension point offers in the layout option form.
 */
public enum ExtensionPointType {
	TEXT,
	TEXTAREA,
	COLOR,
	COLORS,
	IMAGE,
	SIDEBAR_WIDTH
}
