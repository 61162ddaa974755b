/*
 * Common contract for CSS values: raw text, CSS output, and whether set.
 */
package com.zensario.base.tool.css;

public interface CssValue {

	public String getText();

	public String toCss();

	public boolean isSet();

}
