/*
 * Turns a run of styled pieces into one laid-out line that knows its own width, height and extra
 * word spacing. A line is a list of segments, and each segment is a styled run; text, spacing,
 * indents, fixed spaces and inline images are always appended to the last segment. The text height
 * is the largest line height of any chunk added, raised by the tallest inline image. Once filled,
 * justify, alignRight or alignCenter fit the content to the target width, and LineRenderer then
 * reads the segments, metrics and word spacing.
 */
package com.zensario.pdf.layout;

import com.zensario.pdf.component.footnote.NumberedLabel;
import com.zensario.pdf.value.AbstractValue;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.numbering.NumberingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Line {

	/**
	 * addChunk appends a segment here, and every other add method writes into the last segment, so
	 * addChunk must run first.
	 */
	private List<Segment> segments = new ArrayList<Segment>();
	/**
	 * Target width that justification and alignment measure against; it is fixed when the line is
	 * created.
	 */
	private float width;
	/**
	 * Largest style line height among the chunks added so far, used as the text height of the
	 * line.
	 */
	private float ascent;
	private boolean hasImage;
	/**
	 * Height of the tallest inline image added; it stays 0 when there is none.
	 */
	private float imageHeight;
	private NumberedLabel annotation;
	/**
	 * Extra space per gap set by distributeSpace; 0 means hasExtraSpacing reports false.
	 */
	private float wordSpacing;

	Line(float width) {
		this.width = width;
	}

	public final float getTotalWidth() {
		float total = 0.0f;
		for (Segment segment : segments) {
			total += segment.getWidth();
		}
		return total;
	}

	/**
	 * The text height is returned unless an image is taller, in which case 3 units are added to
	 * the image height: ascent 14 with a 20-high image gives 23, and with a 10-high image gives
	 * 14.
	 */
	public final float getHeight() {
		if (imageHeight > ascent) {
			return imageHeight + 3;
		}
		return ascent;
	}

	public final float getMaxHeight() {
		float max = 0.0f;
		for (Segment segment : segments) {
			max = Math.max(max, segment.getStyle().getFontSize());
		}
		return max;
	}

	public final boolean hasExtraSpacing() {
		return wordSpacing != 0.0F;
	}

	public final float getWordSpacing() {
		return wordSpacing;
	}

	/**
	 * Returns the largest font ascent among the segments, plus half the image height minus 2 when
	 * an image is present: ascent 10 with a 20-high image gives 18.
	 */
	public final float getMaxX() {
		float max = 0.0f;
		for (Segment segment : segments) {
			max = Math.max(max, segment.getStyle().getAscent());
		}
		if (hasImage) {
			max += imageHeight / 2 - 2;
		}
		return max;
	}

	/**
	 * Starts from 0, so the result is never positive; it is the deepest descent among the
	 * segments.
	 */
	public final float getMinY() {
		float min = 0.0f;
		for (Segment segment : segments) {
			min = Math.min(min, segment.getStyle().getDescent());
		}
		return min;
	}

	public final boolean exceedsAscent() {
		return imageHeight > ascent;
	}

	/**
	 * Half of how far an image rises above the text height; callers use it only when exceedsAscent
	 * is true.
	 */
	public final float getHalfOverflow() {
		return (imageHeight - ascent) / 2;
	}

	public final boolean hasOverflow() {
		return imageHeight > ascent;
	}

	public final float getOverflow() {
		return (imageHeight - ascent) / 2;
	}

	/**
	 * Opens a new segment, and every following add goes into it until the next addChunk.
	 */
	final void addChunk(final ResolvedStyle style, final AbstractValue decoration) {
		ascent = Math.max(style.getLineHeight(), ascent);

		// new Chunk
		segments.add(new Segment(style, decoration));
	}

	public final List<Segment> getSegments() {
		return segments;
	}

	final void addFixedSpace(final float width) {
		addToLastSegment(new EmptyElement(width));
	}

	final void addIndent(final float width) {
		addToLastSegment(new IndentPiece(width));
	}

	final void addSpacing(final float width, final int count) {
		addToLastSegment(new SpacingPiece(width, count));
	}

	final void addText(final String word, final float width) {
		addToLastSegment(new TextPiece(word, width));
	}

	final void addRawText(final String word, final float width) {
		addToLastSegment(new Spacer(word, width));
	}

	/**
	 * Throws when no segment exists yet; LineBuilder's startNewLine always adds a chunk before any
	 * piece.
	 */
	final void addToLastSegment(final LinePiece piece) {
		if (segments.isEmpty()) {
			throw new IllegalStateException("phrase_cannot_be_empty");
		}
		segments.get(segments.size() - 1).addPiece(piece);
	}

	/**
	 * The image is linked back to this line, and imageHeight grows so that getHeight and getMaxX
	 * allow for it.
	 */
	final void addInlineObject(final ImageElement image) {
		image.setContainer(this);
		hasImage = true;
		imageHeight = Math.max(image.getHeight(), imageHeight);

		addToLastSegment(image);
	}

	/**
	 * Trailing space on the last segment is trimmed first so it is not stretched. Japanese and
	 * Chinese locales skip gap-based justification and use distributeSpace instead. Otherwise
	 * spacing is (width - total) / gaps: width 300, measured 270 and 6 gaps give 5 per gap. Only
	 * the last segment is asked to count its gaps with the flag set.
	 */
	final void justify() {
		int size = segments.size();
		if (size > 0) {
			Segment last = segments.get(size - 1);
			last.trimTrailing();
		}
		NumberingContext context = NumberingContext.current();
		Locale locale = context.getLocale();
		boolean justify = true;
		if (locale != null) {
			String lang = locale.getLanguage();
			justify = !("ja".equals(lang) || "zh".equals(lang));
		}
		if (justify) {
			float total = 0.0F;
			int gaps = 0;
			for (int i = 0; i < size; i++) {
				Segment segment = segments.get(i);
				total += segment.measureWidth(false);
				gaps += segment.countGaps(i == size - 1);
			}
			if (gaps <= 0) {
				distributeSpace();
				return;
			}
			float spacing = (width - total) / gaps;
			for (Segment segment : segments) {
				segment.applyGapWidth(spacing);
			}
		} else {
			distributeSpace();
		}
	}

	/**
	 * Widths are measured with the flag set and gaps are counted through getGapCount. Only when
	 * there is more than one gap does wordSpacing become (width - total) / spaces, passed to every
	 * piece: width 200, total 190 and 4 gaps give 2.5. With 0 or 1 gap the line is left as it is.
	 */
	private void distributeSpace() {
		float total = 0.0F;
		for (Segment segment : segments) {
			total += segment.measureWidth(true);
		}
		int spaces = countGaps();
		if (spaces > 1) {
			wordSpacing = (width - total) / spaces;
			for (Segment segment : segments) {
				for (LinePiece piece : segment.getPieces()) {
					piece.setExtraSpacing(wordSpacing);
				}
			}
		}
	}

	private int countGaps() {
		int count = 0;
		for (Segment segment : segments) {
			count += segment.getGapCount();
		}
		return count;
	}

	/**
	 * Trims trailing space, then pads the first segment by the space left over: width 300 with
	 * content 250 pads 50. A line that is full or overfull is not changed.
	 */
	final void alignRight() {
		if (segments.isEmpty()) {
			return;
		}
		int size = segments.size();
		if (size > 0) {
			segments.get(size - 1).trimTrailing();
		}
		float delta = width - getTotalWidth();
		if (delta > 0) {
			segments.get(0).padStart(delta);
		}
	}

	/**
	 * Pads the first segment by half the space left over: width 300 with content 250 pads 25.
	 */
	final void alignCenter() {
		if (segments.isEmpty()) {
			return;
		}
		float delta = width - getTotalWidth();
		if (delta > 0) {
			segments.get(0).padStart(delta / 2);
		}
	}

	public final NumberedLabel getAnnotation() {
		return annotation;
	}

	public final boolean hasAnnotation() {
		return annotation != null;
	}

	public final void setAnnotation(final NumberedLabel annot) {
		annotation = annot;
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder();
		for (Segment segment : segments) {
			sb.append(segment);
		}
		return sb.toString();
	}

}
