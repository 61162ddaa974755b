/*
 * Records a line stroke on a BoxPainter so it can run later. execute passes the stored position,
 * size and color to strokeLine, with a fixed 0 as the extra argument.
 */
package com.zensario.pdf.layout;

import com.zensario.pdf.layout2.DrawCommand;
import com.zensario.pdf.syntax.content.BoxPainter;

import java.awt.Color;

final class LineAction extends DrawCommand {

	private BoxPainter canvas;
	private float x;
	private float y;
	private float width;
	private float height;
	private Color color;

	LineAction(BoxPainter canvas, float x, float y, float width, float height, Color color) {
		this.canvas = canvas;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.color = color;
	}

	@Override
	public final void execute() {
		this.canvas.strokeLine(this.x, this.y, this.width, this.height, 0f, this.color);
	}
}
