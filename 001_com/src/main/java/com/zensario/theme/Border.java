/*
 * Holds the border settings of a style: a color list, one spec per side and a corner radius. The
 * has* checks decide whether a side is drawn. A side counts only when its spec is set and its
 * style is not NONE, so callers can test before reading a spec. Setters replace values in place,
 * and the instance stays mutable.
 */
package com.zensario.theme;

import java.awt.Color;

public final class Border {

	/**
	 * Shared instance whose colors and side specs start unset and whose radius starts at EMPTY.
	 */
	public static final Border DEFAULT = new Border();

	private Color[] colors;

	private BorderSpec top;

	private BorderSpec bottom;

	private BorderSpec right;

	private BorderSpec left;

	private BorderRadius radius = BorderRadius.EMPTY;

	public final boolean hasColors() {
		if (colors == null || colors.length <= 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Only the first entry of the color array is used; the result is null when no array or an
	 * empty one was set.
	 */
	public final Color getColor() {
		if (!hasColors()) {
			return null;
		}
		return colors[0];
	}

	/**
	 * Keeps the given array itself; calling with no arguments stores an empty array, which
	 * hasColors treats as no colors.
	 */
	public final void setColors(Color... colors) {
		this.colors = colors;
	}

	public final boolean hasTop() {
		if (top == null || top.getStyle() == BorderStyleType.NONE) {
			return false;
		} else {
			return true;
		}
	}

	public final BorderSpec getTop() {
		return top;
	}

	public final void setTop(BorderSpec top) {
		this.top = top;
	}

	public final boolean hasRight() {
		if (right == null || right.getStyle() == BorderStyleType.NONE) {
			return false;
		} else {
			return true;
		}
	}

	public final BorderSpec getRight() {
		return right;
	}

	public final void setRight(BorderSpec right) {
		this.right = right;
	}

	public final boolean hasBottom() {
		if (bottom == null || bottom.getStyle() == BorderStyleType.NONE) {
			return false;
		} else {
			return true;
		}
	}

	public final BorderSpec getBottom() {
		return bottom;
	}

	public final void setBottom(BorderSpec bottom) {
		this.bottom = bottom;
	}

	public final boolean hasLeft() {
		if (left == null || left.getStyle() == BorderStyleType.NONE) {
			return false;
		} else {
			return true;
		}
	}

	public final BorderSpec getLeft() {
		return left;
	}

	public final void setLeft(BorderSpec left) {
		this.left = left;
	}

	public final BorderRadius getRadius() {
		return radius;
	}

	public final void setRadius(BorderRadius radius) {
		this.radius = radius;
	}

	// The name other callers use for getColor.

	public final Color getFirstColor() {
		return getColor();
	}

}
