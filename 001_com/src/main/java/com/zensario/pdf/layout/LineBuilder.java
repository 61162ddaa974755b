/*
 * Breaks a paragraph's parsed text chunks into Lines greedily against a writable width. A chunk
 * that starts a line opens a new line, adding the text indent on the first line and, for left or
 * justify alignment, numbering offsets around the label; any other chunk opens a new segment on
 * the current line. addItem then chooses by decoration between inline images, flag markers, form
 * fields, punctuation and plain text, which is split into words and runs of spaces. A word that
 * does not fit leads to a new line, hyphenation or a break between characters. currentLine,
 * usedWidth and lineWidth are state shared by all these methods; startNewLine justifies the line
 * it replaces, and right or center alignment is applied once all lines exist.
 */
package com.zensario.pdf.layout;

import com.zensario.pdf.component.ElementWriter;
import com.zensario.pdf.component.IndentSettings;
import com.zensario.pdf.component.flag.FlagComponent;
import com.zensario.pdf.component.footnote.NumberedLabel;
import com.zensario.pdf.indent.index.IndexTitle;
import com.zensario.pdf.steps.BlankStep;
import com.zensario.pdf.hyphenation.HyphenatedWord;
import com.zensario.pdf.hyphenation.Hyphenator;
import com.zensario.pdf.hyphenation.Hyphenators;
import com.zensario.pdf.value.AbstractValue;
import com.zensario.pdf.value.PdfValueWrapper;
import com.zensario.pdf.value.NullValue;
import com.zensario.pdf.value.EmptyValue;
import com.zensario.pdf.layout.decoration.Punctuation;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class LineBuilder {

	private Paragraph paragraph;
	private List<Line> lines;
	/**
	 * The writer's indent settings; they stay null when the paragraph has no writer.
	 */
	private IndentSettings lineStyle;
	private Line currentLine;
	/**
	 * Width already taken on the current line; startNewLine resets it.
	 */
	private float usedWidth;
	/**
	 * Width of the current line, which indent settings may make narrower than availableWidth.
	 */
	private float lineWidth;
	private float availableWidth;
	/**
	 * Style of the chunk being processed; startNewLine also uses it to open the first segment of
	 * each new line.
	 */
	private ResolvedStyle chunk;
	/**
	 * Decoration of the current chunk; it is cleared for index titles and numbered labels once
	 * their segment is opened.
	 */
	private AbstractValue chunkStyle;
	private String alignment;
	private float spaceWidth;
	/**
	 * Created on first use by getHyphenator.
	 */
	private Hyphenator hyphenator;

	LineBuilder(final Paragraph paragraph, final float writableWidth) {
		this.paragraph = paragraph;
		ElementWriter writer = paragraph.getWriter();
		if (writer != null) {
			lineStyle = writer.getIndentSettings();
		}
		availableWidth = writableWidth;
		// Compared later against "justify", "right" and "center".
		alignment = paragraph.getStyle().getTextAlign();
	}

	final List<Line> buildLines() {
		List<TextChunk> chunks = paragraph.buildItems();
		if (chunks.isEmpty()) {
			// A paragraph with no chunks yields an empty list and no lines.
			return Collections.emptyList();
		}
		lines = new ArrayList<Line>();

		for (TextChunk chunk : chunks) {
			this.chunk = chunk.getStyle();
			chunkStyle = chunk.getDecoration();
			spaceWidth = this.chunk.getWordSpacing();

			if (chunk.isLineStart()) {
				// Passing true means the line that ends before a line start is not justified.
				startNewLine(true);
				// The text indent applies only while the paragraph's first line is being built.
				if (lines.size() == 1) {
					float tab = paragraph.getStyle().getTextIndent();
					if (tab != 0) {
						currentLine.addIndent(tab);
						usedWidth += tab;
					}
				}
			} else {
				if (currentLine == null) {
					startNewLine(false);
				}
				currentLine.addChunk(this.chunk, chunkStyle);
			}

			// Clearing the decoration makes addItem treat these chunks as plain text, and lines
			// opened later by wrapping do not carry it.
			if (chunkStyle instanceof IndexTitle || chunkStyle instanceof NumberedLabel) {
				chunkStyle = null;
			}

			if (isLeftOrJustify()) {
				// we use negative offset here
				if (chunk.isLineStart() && (chunk.getDecoration() == NullValue.INSTANCE)) {
					float offset = 0;
					if (this.chunk.isNumberingOutside()) {
						float labelWidth;
						if (this.chunk.isNumbered()) {
							labelWidth = this.chunk.measureString(chunk.getText());
						} else {
							labelWidth = this.chunk.getNumberingWidth();
						}
						offset = -(labelWidth + this.chunk.getNumberingTextIndent());
					}
					if (offset != 0) {
						currentLine.addFixedSpace(offset);
						usedWidth += offset;
					}
				}
			}

			addItem(chunk);

			// After the label, the gap to the text is added. Outside unnumbered labels also get
			// the reserved width minus the measured width, so the text starts at the same x:
			// indent 6, reserved 20 and measured 12 give 14.
			if (chunk.isLineStart() && (chunk.getDecoration() == NullValue.INSTANCE)) {
				float offset = this.chunk.getNumberingTextIndent();
				if (isLeftOrJustify() && this.chunk.isNumberingOutside()) {
					if (!this.chunk.isNumbered()) {
						offset += this.chunk.getNumberingWidth() - this.chunk.measureString(chunk.getText());
					}
				}
				if (offset > 0) {
					usedWidth += offset;
					currentLine.addFixedSpace(offset);
				}
			}
		}

		// Right and center alignment are applied only after every line is complete.
		alignLines();

		return lines;
	}

	/**
	 * A true argument stops the previous line from being justified; otherwise a justified
	 * paragraph justifies it before replacing it. Each new line opens with a segment from the
	 * current chunk style, so pieces can be added at once. First-line-only indent settings add a
	 * fixed space counted in usedWidth; other enabled settings may narrow lineWidth.
	 */
	private void startNewLine(final boolean justify) {
		if ((!justify) && (currentLine != null) && this.alignment.equals("justify")) {
			currentLine.justify();
		}
		usedWidth = 0;
		lineWidth = availableWidth;
		if ((lineStyle != null) && lineStyle.isEnabled()) {
			if (lineStyle.isFirstLineOnly()) {
				currentLine = new Line(lineWidth);
				currentLine.addChunk(chunk, chunkStyle);
				float indent = lineStyle.getFirstLineIndent(lines);
				currentLine.addFixedSpace(indent);
				usedWidth = indent;
			} else {
				lineWidth = lineStyle.getLineWidth(lines, availableWidth);
				currentLine = new Line(lineWidth);
				currentLine.addChunk(chunk, chunkStyle);
			}
		} else {
			currentLine = new Line(lineWidth);
			currentLine.addChunk(chunk, chunkStyle);
		}
		lines.add(currentLine);
	}

	private void addItem(final TextChunk chunk) {
		boolean inline = false;
		// An EmptyValue, or an empty PdfValueWrapper, means the chunk text names an image created
		// through the font provider.
		if (chunkStyle instanceof EmptyValue) {
			inline = true;
		} else if (chunkStyle instanceof PdfValueWrapper) {
			inline = ((PdfValueWrapper) chunkStyle).isEmpty();
		}
		if (inline) {
			ImageElement image = this.chunk.getFontProvider().createImage(chunk.getText());

			float w = image.getAdvance();
			// The comparison is strictly less-than, so an item that exactly fills the remaining
			// space goes to the next line.
			if (usedWidth + w < lineWidth) {
				currentLine.addInlineObject(image);
				usedWidth += w;
			} else {
				// A new line starts only if the current one has content, so an image on an empty
				// line does not leave a blank line behind.
				if (usedWidth > 0) {
					startNewLine(false);
				}
				if (lineWidth >= w) {
					currentLine.addInlineObject(image);
					usedWidth = w;
					return;
				}

				// scale down images that are wider than the line
				currentLine.addToLastSegment(new ScaledInlineObjectPiece(image, lineWidth / w));
				usedWidth = lineWidth;
			}
		} else if (chunkStyle instanceof FlagComponent) {
			ColorMarker marker = new ColorMarker(chunk.getText(), (FlagComponent) chunk.getDecoration());
			marker.setStyle(this.chunk);
			float w = marker.getAdvance();
			if (usedWidth + w < lineWidth) {
				currentLine.addToLastSegment(marker);
				usedWidth += w;
			} else {
				// A marker that does not fit always starts a new line, even when the current line
				// is empty.
				startNewLine(false);
				currentLine.addToLastSegment(marker);
				usedWidth += w;
			}
		} else if (chunkStyle instanceof BlankStep) {
			FormFieldPiece field = new FormFieldPiece(chunk.getText());
			float w = field.getAdvance();
			if (usedWidth + w < lineWidth) {
				currentLine.addToLastSegment(field);
				usedWidth += w;
			} else {
				startNewLine(false);
				currentLine.addToLastSegment(field);
				usedWidth += w;
			}
		} else if (chunkStyle == Punctuation.INSTANCE) {
			// Punctuation is added without any fit check, so it stays on the line with the word
			// before it.
			String s = chunk.getText();
			float w = this.chunk.measureString(s);
			currentLine.addRawText(s, w);
			usedWidth += w;
		} else {
			// Each run of spaces becomes one SpacingPiece with a count, emitted when the next word
			// starts or the text ends. Space widths are added to usedWidth at once. For example,
			// "a  b" gives word "a", spacing of 2, then word "b"; leading spaces emit no word.
			char ch;
			boolean spaced = false;
			int spaces = 0;
			String s = chunk.getText();
			StringBuilder word = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				ch = s.charAt(i);
				if (ch == ' ') {
					if ((!spaced) && (word.length() > 0)) {
						addWord(word.toString());
						word.setLength(0);
					}
					spaced = true;
					spaces++;
					usedWidth += spaceWidth;
				} else {
					if (spaces > 0) {
						currentLine.addSpacing(spaceWidth, spaces);
						spaces = 0;
						spaced = false;
					}
					word.append(ch);
				}
			}
			if (word.length() > 0) {
				addWord(word.toString());
			} else if (spaces > 0) {
				currentLine.addSpacing(spaceWidth, spaces);
			}
		}
	}

	/**
	 * A word that fits is added. Otherwise: a word wider than a whole line is broken. Under
	 * justify, the word is hyphenated if the style allows it, else moved to a new line unless
	 * word-break is set. Other alignments move the word to a new line when it fits a line and
	 * word-break is off, and break it otherwise.
	 */
	private void addWord(final String word) {
		float wordWidth = chunk.measureString(word);
		if (usedWidth + wordWidth < lineWidth) {
			currentLine.addText(word, wordWidth);
			usedWidth += wordWidth;
			return;
		}
		ResolvedStyle style = paragraph.getStyle();
		if (wordWidth > lineWidth) {
			breakWord(word);
		} else if (this.alignment.equals("justify")) {
			if (style.isHyphenated()) {
				hyphenateWord(word);
			} else {
				if (!style.isWordBreak()) {
					startNewLine(false);
					// lineWidth may change on the new line, so the width is checked again before
					// recursing.
					if (wordWidth >= lineWidth) {
						breakWord(word);
					} else {
						addWord(word);
					}
				} else {
					breakWord(word);
				}
			}
		} else {
			if (wordWidth < lineWidth && !style.isWordBreak()) {
				startNewLine(false);
				addWord(word);
			} else {
				breakWord(word);
			}
		}
	}

	/**
	 * Hyphenation points are tried from last to first, and the first prefix that fits the
	 * remaining space with a suffix longer than one character is taken. A prefix longer than 3
	 * characters is written with a hyphen, unless it already ends in a hyphen or a right single
	 * quote, and the suffix continues. A shorter prefix writes nothing. If no point fits, the
	 * whole word moves to a new line.
	 */
	private void hyphenateWord(String word) {
		Hyphenator hyph = getHyphenator();
		boolean canBreak = Hyphenator.isHyphenatable(word);
		if (canBreak) {
			String unhyphenated = word;
			HyphenatedWord hyphenated = hyph.hyphenate(word);
			if (hyphenated != null && hyphenated.count() != 0) {
				int j;
				// Leaving the loop through break skips the fall-through below, which runs only
				// when no hyphenation point fit.
				hyphenation: {
					j = hyphenated.count();
					for (int i = j - 1; i >= 0; i--) {
						String pre = hyphenated.prefix(i);
						String suf = hyphenated.suffix(i);
						if ((suf.length() > 1) && (usedWidth + this.chunk.measureString(pre) < lineWidth)) {
							if (pre.length() > 3) {
								char ch = pre.charAt(pre.length() - 1);
								if ((ch != '-') && (ch != '\u2019')) {
									pre = pre + "-";
								}
								float a = this.chunk.measureString(pre);
								currentLine.addText(pre, a);
								word = suf;
							}
							break hyphenation;
						}
					}
					startNewLine(false);
					addWord(word);
					return;
				}
				// An unchanged word on an empty line cannot be helped by another new line, so it
				// is broken by characters instead.
				if ((unhyphenated.equals(word)) && (usedWidth == 0.0f)) {
					breakWord(word);
					return;
				}
				startNewLine(false);
				addWord(word);
				return;
			}
		}
		// Used when there are no hyphenation points: character widths are added until the line
		// overflows. At index i above 3, or when the word is wider than a line, the first i-1
		// characters are written, with a hyphen if both sides are ASCII letters, and the rest
		// continues on a new line; otherwise the whole word moves down. For example, overflow at
		// i=6 writes characters 0 to 4.
		for (int i = 0; i < word.length(); i++) {
			char ch = word.charAt(i);
			usedWidth += this.chunk.measureChar(ch);

			if (usedWidth > lineWidth) {
				if (i > 3 || this.chunk.measureString(word) > lineWidth) {
					if (i == 0) {
						String pre = word.substring(0, 1);
						if (canBreak && endsWithBreakable(pre)) {
							pre = pre + "-";
						}
						float b = this.chunk.measureString(pre);
						currentLine.addText(pre, b);
						word = word.substring(1);
					} else {
						String pre = word.substring(0, i - 1);
						if (canBreak && endsWithBreakable(pre) && (AppUtils.isAsciiLetter(word.charAt(i - 1)))) {
							pre = pre + "-";
						}
						float b = this.chunk.measureString(pre);
						currentLine.addText(pre, b);
						word = word.substring(Math.max(0, i - 1));
					}
				}
				startNewLine(false);
				addWord(word); // re-command break and add just the leftover part
				break;
			}
		}
	}

	private Hyphenator getHyphenator() {
		if (hyphenator == null) {
			// The locale comes from the current NumberingContext when the hyphenator is first
			// needed.
			hyphenator = Hyphenators.get(NumberingContext.current().getLocale());
		}
		return hyphenator;
	}

	/**
	 * Only a word ending in an ASCII letter gets a hyphen; an empty string returns false.
	 */
	private static boolean endsWithBreakable(final String word) {
		if (word.length() == 0) {
			return false;
		}
		char ch = word.charAt(word.length() - 1);
		return (AppUtils.isAsciiLetter(ch));
	}

	/**
	 * Character widths are added until one overflows at index i, and the split falls there. It
	 * moves back one when the character before is opening punctuation, so that punctuation moves
	 * with the next character. It moves forward over closing punctuation so it stays on the line.
	 * It takes one character when a single character is wider than the line, which guarantees
	 * progress. The remainder goes through addWord on a new line.
	 */
	private void breakWord(final String word) {
		int i;
		int l = word.length();
		i = 0;

		char ch;
		for (; i < l; i++) {
			ch = word.charAt(i);

			float chWidth = this.chunk.measureChar(ch);
			usedWidth += chWidth;

			if (usedWidth > lineWidth) {
				// last char
				if (i == l - 1) {
					// A word whose overflow comes only from a final break-after punctuation mark
					// is kept whole on this line.
					if (isBreakAfter(ch)) {
						currentLine.addText(word, this.chunk.measureString(word));
						return;
					}
				}
				if ((i != 0 && isBreakBefore(word.charAt(i - 1), word, i - 1))) {
					i--;
				} else if (i != 0 && isClosePunctuation(ch)) {
					if (i < l - 1) {
						i++;
					}
				} else if (i == 0 && chWidth > lineWidth) {
					i = 1; // ensure always advance to avoid infinite loop
				}

				String part = word.substring(0, i);
				currentLine.addText(part, this.chunk.measureString(part));
				startNewLine(false);
				addWord(word.substring(i)); // re-command break and add just the leftover part
				break;
			}
		}
	}

	// punctuation that may end a line
	private static boolean isBreakAfter(final char ch) {
		return ch == ',' || ch == '.' || ch == '?' || ch == '!' || ch == ':' || ch == ';' || ch == '，' || ch == '。'
				|| ch == '：' || ch == '？';
	}

	// opening punctuation that moves to the next line with its word
	private static boolean isBreakBefore(final char ch, final String word, final int i) {
		if (ch == '‘' || ch == '“' || ch == '<' || ch == '[' || ch == '(') {
			return true;
		}
		if (ch == '"' || ch == '\'') {
			for (int j = i - 1; j >= 0; j--) {
				if (ch == word.charAt(j)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	private static boolean isClosePunctuation(final char ch) {
		return ch == '"' || ch == '\'' || ch == '’' || ch == '”' || ch == '>' || ch == ']' || ch == ')';
	}

	/**
	 * Any alignment value other than right or center, including unknown ones, is handled like
	 * left.
	 */
	private boolean isLeftOrJustify() {
		return !(this.alignment.equals("right") || this.alignment.equals("center"));
	}

	private void alignLines() {
		if (this.alignment.equals("right")) {
			for (Line line : lines) {
				line.alignRight();
			}
		} else if (this.alignment.equals("center")) {
			for (Line line : lines) {
				line.alignCenter();
			}
		}
	}

}
