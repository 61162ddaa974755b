/*
 * Holds the border settings of one box: an optional array of colors, one border per side and the
 * corner radii. Each side has a has-check that treats a missing border and a border of style NONE
 * alike. Callers read the state through the getters after filling it through the setters. No
 * setter validates its input.
 */
package com.zensario.theme;

import java.awt.Color;

/**
 * 边框盒模型类<br>
 * 
 */
public final class Borders {
	/**
	 * Instance with no sides and no colors, and radii taken from CornerRadii.ZERO; it is mutable,
	 * so any setter call on it affects every holder of DEFAULT.
	 */
	public static final Borders DEFAULT = new Borders();

	/**
	 * Null until setColors is called; an empty array counts the same as null in hasColors and
	 * getFirstColor.
	 */
	private Color[] colors;
	private Border top;
	private Border right;
	private Border bottom;
	private Border left;
	/**
	 * Starts as the shared all-zero radii, so getRadius is not null unless setRadius is given
	 * null.
	 */
	private CornerRadii radius = CornerRadii.ZERO;

	public final boolean hasColors() {
		return (colors != null) && (colors.length > 0);
	}

	public final Color getFirstColor() {
		if (!hasColors()) {
			return null;
		}
		return colors[0];
	}

	private Color selectColor(boolean top) {
		if (!hasColors()) {
			return null;
		}
		if (colors.length == 1) {
			return colors[0];
		}
		return colors[top ? 0 : 1];
	}

	public final void setColors(Color... colors) {
		// Keeps the array reference it is given; calling it with no arguments stores an empty
		// array, so hasColors stays false.
		this.colors = colors;
	}

	public final boolean hasTop() {
		// A side whose style is NONE is treated as absent, exactly like a null side.
		return (top != null) && (top.getStyle() != BorderStyle.NONE);
	}

	public final Border getTop() {
		return top;
	}

	public final void setTop(Border top) {
		this.top = top;
	}

	public final boolean hasRight() {
		return (right != null) && (right.getStyle() != BorderStyle.NONE);
	}

	public final Border getRight() {
		return right;
	}

	public final void setRight(Border right) {
		this.right = right;
	}

	public final boolean hasBottom() {
		return (bottom != null) && (bottom.getStyle() != BorderStyle.NONE);
	}

	public final Border getBottom() {
		return bottom;
	}

	public final void setBottom(Border bottom) {
		this.bottom = bottom;
	}

	public final boolean hasLeft() {
		return (left != null) && (left.getStyle() != BorderStyle.NONE);
	}

	public final Border getLeft() {
		return left;
	}

	public final void setLeft(Border left) {
		this.left = left;
	}

	public final CornerRadii getRadius() {
		return radius;
	}

	public final void setRadius(CornerRadii radius) {
		this.radius = radius;
	}
}
