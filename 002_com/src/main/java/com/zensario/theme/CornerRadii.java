/*
 * Stores four corner radii as floats and turns a single corner-radius style property into a CSS
 * declaration string. The string holds the standard property together with the WebKit and Mozilla
 * prefixed forms. For anything other than a corner radius the conversion returns null.
 */
package com.zensario.theme;

/**
 * 盒模型圆角类<br>
 * 
 */
public final class CornerRadii {
	/**
	 * Shared instance in which every has-method returns false.
	 */
	public static final CornerRadii ZERO = new CornerRadii(0, 0, 0, 0);

	/**
	 * 将一个边框圆角位置样式属性值转换为CSS格式
	 * 
	 * @param property
	 *            样式属性值
	 * @return CSS格式字串
	 */
	static String toCssDeclaration(StyleProperty property) {
		PropertyType propertyName = property.getName();
		//验证是否为边框圆角
		if (!propertyName.isBorderRadius()) {
			return null;
		}

		// These defaults are never returned, because every handled case sets both values and the
		// default branch returns null.
		String vertical = "top";
		String horizontal = "left";

		switch (propertyName) {
		case BORDER_TOP_LEFT_RADIUS:
			vertical = "top";
			horizontal = "left";
			break;
		case BORDER_TOP_RIGHT_RADIUS:
			vertical = "top";
			horizontal = "right";
			break;
		case BORDER_BOTTOM_RIGHT_RADIUS:
			vertical = "bottom";
			horizontal = "right";
			break;
		case BORDER_BOTTOM_LEFT_RADIUS:
			vertical = "bottom";
			horizontal = "left";
			break;
		default:
			return null;
		}

		// Example: BORDER_TOP_RIGHT_RADIUS with value "4px" gives "border-top-right-radius: 4px;
		// -webkit-border-top-right-radius: 4px; -moz-border-radius-topright: 4px".
		return String.format("border-%2$s-%3$s-radius: %1$s; -webkit-border-%2$s-%3$s-radius: %1$s; -moz-border-radius-%2$s%3$s: %1$s",
				property.getValue(), vertical, horizontal);
	}

	private float topLeft;
	private float topRight;
	private float bottomRight;
	private float bottomLeft;

	public CornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
		this.topLeft = topLeft;
		this.topRight = topRight;
		this.bottomRight = bottomRight;
		this.bottomLeft = bottomLeft;
	}

	public final boolean hasTopLeft() {
		// Any nonzero value, negative ones included, counts as set.
		return topLeft != 0;
	}

	public final float getTopLeft() {
		return topLeft;
	}

	public final boolean hasTopRight() {
		return topRight != 0;
	}

	public final float getTopRight() {
		return topRight;
	}

	public final boolean hasBottomRight() {
		return bottomRight != 0;
	}

	public final float getBottomRight() {
		return bottomRight;
	}

	public final boolean hasBottomLeft() {
		return bottomLeft != 0;
	}

	public final float getBottomLeft() {
		return bottomLeft;
	}
}
