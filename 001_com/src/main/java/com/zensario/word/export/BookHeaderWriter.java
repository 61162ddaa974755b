package com.zensario.word.export;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.text.SuperscriptFormatter;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.util.AppUtils;
import com.zensario.word.writer.DocumentWriter;
import com.zensario.word.style.TextSegment;

import java.util.regex.Pattern;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class BookHeaderWriter.
 */
public final class BookHeaderWriter {

	/** The document writer. */
	private DocumentWriter writer;

	/** The book object want to render. */
	private Book book;

	/**
	 * Instantiates a new book header writer.
	 *
	 * @param writer the writer
	 * @param book the book
	 */
	public BookHeaderWriter(DocumentWriter writer, Book book) {
		this.writer = writer;
		this.book = book;
	}

	/**
	 * Write the title page for the document.
	 *
	 * @param out the target output stream
	 */
	public final void writeTitlePage(HtmlBuilder out) {

		// Page layout: two blank paragraphs, the edition at 12pt bold, the title at 28pt bold, the
		// subtitle at 14pt, nine blank paragraphs, then the author at 14pt bold. Blank optional
		// parts are skipped.
		writer.addEmptyParagraph();
		writer.addEmptyParagraph();

		String readableText;
		if (!StringUtils.isBlank(readableText = book.getEscapedEdition(EscapeMode.MD))) {
			out.openTag("w:p");
			writeParagraphProperties(out);
			writer.startParagraph(out, newIgnoreMarker());
			writeRuns(out, readableText, 12, true);
			writer.endParagraph(out);
			
			out.openTag("/w:p");
		}

		out.openTag("w:p");
		writeParagraphProperties(out);
		writer.startParagraph(out, newIgnoreMarker());
		
		// Splits on the two characters backslash and n, not on a newline. A title without them
		// yields one line.
		String[] titles = book.getPlainTitle().split(Pattern.quote("\\n"));

		for (int i = 0; i < titles.length; i++) {
			
			// A w:br run separates title lines inside one paragraph instead of starting new
			// paragraphs.
			if (i != 0) {
				out.openTag("w:r");
				out.emptyTag("w:br");
				out.openTag("/w:r");
			}

			writeRuns(out, new SuperscriptFormatter(titles[i]).getHtml(), 28, true);
		}
		
		writer.endParagraph(out);
		out.openTag("/w:p");

		if (!StringUtils.isBlank(readableText = book.getEscapedSubtitle(EscapeMode.MD))) {
			out.openTag("w:p");
			writeParagraphProperties(out);
			writer.startParagraph(out, newIgnoreMarker());
			writeRuns(out, readableText, 14, false);
			writer.endParagraph(out);

			out.openTag("/w:p");
		}

		IntStream.range(0, 9).forEach(i -> writer.addEmptyParagraph());

		if (!StringUtils.isBlank(readableText = book.getEscapedAuthor(EscapeMode.MD))) {
			out.openTag("w:p");
			writeParagraphProperties(out);
			writer.startParagraph(out, newIgnoreMarker());
			writeRuns(out, readableText, 14, true);
			writer.endParagraph(out);

			out.openTag("/w:p");
		}
	}

	/**
	 * Writes the runs.
	 *
	 * @param out the out
	 * @param readableText the readable text
	 * @param fontSize the font size
	 * @param withDotAndBold whether the runs are bold
	 */
	private void writeRuns(HtmlBuilder out, String readableText, int fontSize, boolean withDotAndBold) {

		// Each segment becomes its own run so that superscript parts can carry w:vertAlign.
		for (TextSegment segment : TextSegment.split(readableText)) {
			writeRun(out, segment.getText(), fontSize, withDotAndBold, segment.isSuperscript());
		}
	}

	/**
	 * Write run.
	 *
	 * @param out the out
	 * @param sub the sub
	 * @param fontSize the font size
	 * @param bold the bold
	 * @param superscript the superscript
	 */
	private static void writeRun(HtmlBuilder out, String sub, int fontSize, boolean bold, boolean superscript) {

		out.openTag("w:r");
		out.openTag("w:rPr");

		// w:sz is given in half-points
		out.emptyTag("w:sz", "w:val", fontSize << 1);

		if (bold) {
			out.emptyTag("w:b");
		}
		if (superscript) {
			out.emptyTag("w:vertAlign", "w:val", "superscript");
		}

		out.openTag("/w:rPr");
		// Preserve keeps the leading and trailing spaces of each segment.
		out.openTag("w:t", "xml:space", "preserve").cdata(sub).openTag("/w:t");

		out.openTag("/w:r");
	}

	/**
	 * Writes the paragraph properties.
	 *
	 * @param out the target output
	 */
	private static void writeParagraphProperties(HtmlBuilder out) {
		out.openTag("w:pPr");
		// Line 240 with rule auto is single spacing, and before/after 0 removes the gaps between
		// paragraphs.
		out.emptyTag("w:spacing", "w:before", "0", "w:after", "0", "w:line", 240, "w:lineRule", "auto");
		out.emptyTag("w:jc", "w:val", "right");
		out.openTag("/w:pPr");
	}

	/**
	 * Form a temporary marker to ignore this element.
	 *
	 * @return the element ignored marker
	 */
	private static String newIgnoreMarker() {
		// Each call appends a fresh random token, so every paragraph gets a distinct marker.
		return new StringBuilder("_ignore_").append(AppUtils.randomHexToken()).toString();
	}
}
