package com.zensario.pdf.layout;

import com.zensario.pdf.component.footnote.NumberedLabel;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.value.AbstractValue;
import com.zensario.pdf.value.PdfValueWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pieces of a line that share one style and one decoration.
 */
public final class Segment {

	private ResolvedStyle style;
	private AbstractValue decoration;
	private List<LinePiece> pieces = new ArrayList<LinePiece>();

	Segment(ResolvedStyle style, AbstractValue decoration) {
		this.style = style;
		this.decoration = decoration;
	}

	public final ResolvedStyle getStyle() {
		return style;
	}

	public final AbstractValue getDecoration() {
		return decoration;
	}

	public final List<LinePiece> getPieces() {
		return pieces;
	}

	final void addPiece(LinePiece piece) {
		pieces.add(piece);
	}

	/**
	 * A footnote mark, alone or inside a link, is raised above the baseline.
	 */
	public final boolean isRaised() {
		if (decoration instanceof NumberedLabel) {
			return true;
		}
		return decoration instanceof PdfValueWrapper && ((PdfValueWrapper) decoration).getValue() instanceof NumberedLabel;
	}

	public final boolean isSuperscript() {
		return isRaised();
	}

	public final float getTotalWidth() {
		return getWidth();
	}

	public final float getWidth() {
		float width = 0f;
		for (LinePiece piece : pieces) {
			width += piece.getAdvance();
		}
		return width;
	}

	/**
	 * The width without the indent, which backgrounds and decorations leave out.
	 */
	public final float getVisibleWidth() {
		float width = 0f;
		for (LinePiece piece : pieces) {
			if (!(piece instanceof IndentPiece)) {
				width += piece.getAdvance();
			}
		}
		return width;
	}

	/**
	 * With spaces set, the whole width; else the width of everything but the spaces.
	 */
	final float measureWidth(boolean spaces) {
		float width = 0f;
		for (LinePiece piece : pieces) {
			if (spaces || !(piece instanceof SpacingPiece)) {
				width += piece.getWidth();
			}
		}
		return width;
	}

	/**
	 * The spaces between words, leaving out a run of spaces at the very end when last is set.
	 */
	final int countGaps(boolean last) {
		int gaps = 0;
		int size = pieces.size() - (last ? 1 : 0);
		for (int i = 0; i < size; i++) {
			if (pieces.get(i) instanceof SpacingPiece) {
				gaps += ((SpacingPiece) pieces.get(i)).getSpaceCount();
			}
		}
		return gaps;
	}

	/**
	 * Sets the width of one space of every run of spaces.
	 */
	final void applyGapWidth(float width) {
		for (LinePiece piece : pieces) {
			if (piece instanceof SpacingPiece) {
				piece.setWidth(width);
			}
		}
	}

	/**
	 * The characters that take extra character spacing.
	 */
	final int getGapCount() {
		int count = 0;
		for (LinePiece piece : pieces) {
			count += piece.getCount();
		}
		return count;
	}

	final void padStart(float width) {
		pieces.add(0, new EmptyElement(width));
	}

	/**
	 * Drops an empty word, a fixed space or a run of spaces at the end.
	 */
	final void trimTrailing() {
		if (!pieces.isEmpty()) {
			LinePiece piece = pieces.get(pieces.size() - 1);
			if ("".equals(piece.toString()) || piece instanceof EmptyElement || piece instanceof SpacingPiece) {
				pieces.remove(pieces.size() - 1);
			}
		}
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		for (LinePiece piece : pieces) {
			if (piece instanceof TextPiece) {
				sb.append(piece);
			} else if (piece instanceof SpacingPiece) {
				sb.append(' ');
			}
		}
		return sb.toString();
	}
}
