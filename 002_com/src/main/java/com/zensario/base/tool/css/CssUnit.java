/*
 * Enumerates TEXT, PX and PERCENT as the kinds of unit a CSS value carries.
 */
package com.zensario.base.tool.css;

public enum CssUnit {

	TEXT, PX, PERCENT,

}
