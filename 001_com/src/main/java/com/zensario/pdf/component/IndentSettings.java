package com.zensario.pdf.component;

import com.zensario.pdf.layout.Line;
import com.zensario.pdf.syntax.document.Page;

import java.util.List;

/**
 * The floating image beside which text is laid out on the current page. Lines whose height
 * falls beside the float are narrowed by its width; beside a left float they also start after it.
 */
public final class IndentSettings {

	/**
	 * The room kept between a float and the text beside it.
	 */
	private static final float GAP = 8f;

	private ElementWriter writer;
	private Page page;
	private FloatType type = FloatType.NONE;
	private float width;
	private float top;
	private float bottom;

	IndentSettings(ElementWriter writer) {
		this.writer = writer;
	}

	/**
	 * Records a float box whose top left corner is at (x, top). The newest float replaces an
	 * older one.
	 */
	public final void addFloat(FloatType type, float availableWidth, float x, float top, float width, float height) {
		this.page = writer.getPage();
		this.type = type;
		this.width = Math.min(width + GAP, availableWidth);
		this.top = top;
		this.bottom = top - height;
	}

	/**
	 * Moves the cursor below the float, when it stands beside one, and ends the float.
	 */
	public final void clear() {
		if (isEnabled()) {
			writer.setY(bottom);
		}
		type = FloatType.NONE;
	}

	private boolean isBeside(float y) {
		return type != FloatType.NONE && page == writer.getPage() && y <= top && y > bottom;
	}

	/**
	 * True while the cursor stands beside the float.
	 */
	public final boolean isEnabled() {
		return isBeside(writer.getY());
	}

	public final boolean isLeft() {
		return type == FloatType.LEFT;
	}

	public final boolean isHanging() {
		return isLeft();
	}

	/**
	 * Beside a left float each line starts after the float; beside a right float lines are only
	 * narrowed.
	 */
	public final boolean isFirstLineOnly() {
		return isLeft();
	}

	public final float getIndent() {
		return width;
	}

	public final float getSize() {
		return width;
	}

	private float nextLineY(List<Line> lines) {
		float y = writer.getY();
		for (Line line : lines) {
			y -= line.getHeight();
		}
		return y;
	}

	/**
	 * The fixed space that starts the next line: the float width while that line is beside a
	 * left float.
	 */
	public final float getFirstLineIndent(List<Line> lines) {
		return isBeside(nextLineY(lines)) ? width : 0f;
	}

	public final float getLineWidth(List<Line> lines, float availableWidth) {
		return isBeside(nextLineY(lines)) ? availableWidth - width : availableWidth;
	}
}
