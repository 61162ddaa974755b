/*
 * Deferred rectangle fill: the constructor captures the target content stream, position, size and
 * colour, and execute later paints the filled rectangle with them.
 */
package com.zensario.pdf.layout2;

import com.zensario.pdf.syntax.appearance.ContentStream;

import java.awt.Color;

final class FilledRectCommand extends DrawCommand {
	
	private ContentStream canvas;
	private float left;
	private float top;
	private float width;
	private float height;
	private Color color;
	
	FilledRectCommand(ContentStream canvas, float left, float top, float width, float height, Color color) {
		this.canvas = canvas;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.color = color;
	}

	@Override
	public final void execute() {
		this.canvas.fillRect(left, top, width, height, this.color);
	}
	
}
