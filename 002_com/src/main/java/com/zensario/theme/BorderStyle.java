/*
 * Enumerates border line styles and reports which of them are drawn as visible lines.
 */
package com.zensario.theme;

/**
 * 边框类型枚举常量<br>
 * 
 */
public enum BorderStyle {
	NONE, SOLID, DOTTED, DASHED, DOUBLE, GROOVE, RIDGE, INSET, OUTSET;

	//验证当前边框类型是否为可见类型
	public final boolean isVisible() {
		switch (this) {
		case SOLID:
		case DOTTED:
		case DASHED:
		case DOUBLE:
			return true;
		}
		// GROOVE, RIDGE, INSET and OUTSET fall through here with NONE and count as not visible.
		return false;
	}
}
