/*
 * Lists the two kinds of theme, PDF and WEB.
 */
package com.zensario.theme;

public enum ThemeType {

	PDF, WEB;

}
