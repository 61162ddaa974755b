/*
 * Stores four corner radii as floats and turns a single corner-radius property into CSS.
 * toCssDeclaration maps the property type to its vertical and horizontal side names. It then
 * formats the same value three times: once as the standard property and twice in vendor-prefixed
 * forms.
 */
package com.zensario.theme;

public final class BorderRadius {

	public static final BorderRadius EMPTY = new BorderRadius(0, 0, 0, 0);

	// The name other callers use for EMPTY.
	public static final BorderRadius ZERO = EMPTY;

	/**
	 * Returns null for any property that is not a corner radius. For BORDER_TOP_LEFT_RADIUS with
	 * value 4px the result is border-top-left-radius: 4px; -webkit-border-top-left-radius: 4px;
	 * -moz-border-radius-topleft: 4px, with no trailing semicolon, and the value is inserted as
	 * given.
	 */
	static String toCssDeclaration(StyleProperty sp) {
		PropertyType propertyType = sp.getPropertyType();
		if (!propertyType.isBorderRadius()) {
			return null;
		}
		String v, h;
		switch (propertyType) {
		case BORDER_TOP_LEFT_RADIUS:
			v = "top";
			h = "left";
			break;
		case BORDER_TOP_RIGHT_RADIUS:
			v = "top";
			h = "right";
			break;
		case BORDER_BOTTOM_RIGHT_RADIUS:
			v = "bottom";
			h = "right";
			break;
		case BORDER_BOTTOM_LEFT_RADIUS:
			v = "bottom";
			h = "left";
			break;
		default:
			return null;
		}
		String value = sp.getValue();
		return String.format("border-%2$s-%3$s-radius: %1$s; -webkit-border-%2$s-%3$s-radius: %1$s; -moz-border-radius-%2$s%3$s: %1$s", value, v, h);
	}

	private float topLeft;

	private float topRight;

	private float bottomRight;

	private float bottomLeft;

	public BorderRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
		this.topLeft = topLeft;
		this.topRight = topRight;
		this.bottomRight = bottomRight;
		this.bottomLeft = bottomLeft;
	}

	/**
	 * A corner counts as set for any nonzero value, negatives included; zero means square, as in
	 * EMPTY.
	 */
	public final boolean hasTopLeft() {
		if (topLeft != 0) {
			return true;
		} else {
			return false;
		}
	}

	public final float getTopLeft() {
		return topLeft;
	}

	public final boolean hasTopRight() {
		if (topRight != 0) {
			return true;
		} else {
			return false;
		}
	}

	public final float getTopRight() {
		return topRight;
	}

	public final boolean hasBottomRight() {
		if (bottomRight != 0) {
			return true;
		} else {
			return false;
		}
	}

	public final float getBottomRight() {
		return bottomRight;
	}

	public final boolean hasBottomLeft() {
		if (bottomLeft != 0) {
			return true;
		} else {
			return false;
		}
	}

	public final float getBottomLeft() {
		return bottomLeft;
	}

}
