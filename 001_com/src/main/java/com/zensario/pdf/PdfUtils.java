/*
 * Static helpers for PDF output. They turn a page layout in centimetres into a PageGeometry in
 * points and encode strings as Latin-1 bytes or as an escaped UTF-16 literal string. They also
 * remove index-mark spans from HTML, turn angle brackets into character references and test
 * whether an element's first line still fits its column.
 */
package com.zensario.pdf;

import com.zensario.base.AppHelper;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.pdf.component.ElementWriter;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.syntax.objects.PdfArray;
import com.zensario.pdf.syntax.objects.PdfRectangle;
import com.zensario.util.GrowableByteBuffer;

import java.io.UnsupportedEncodingException;

/**
 * Utilities for PDF text handling.
 *
 */
public final class PdfUtils {

    /**
     * Page sizes in PDF points.
     */
    private static final PdfRectangle A4_SIZE = new PdfRectangle(595f, 842f);
    public static final PdfRectangle A5_SIZE = new PdfRectangle(417.0f, 592.0f);
    public static final PdfArray PDF_NAMES = new PdfArray("/PDF", "/Text", "/ImageB", "/ImageC", "/ImageI");

    /**
     * Each centimetre value goes through AppHelper.cmToPoints. The margins go to the
     * eight-argument constructor in the order top, bottom, inside-left, outside-left,
     * inside-right, outside-right. The layout's items are attached so content-start lookups and
     * bookmark layout can use them.
     */
    public static PageGeometry toPageGeometry(PdfPageLayout pageLayout) {
        float widthInPts = AppHelper.cmToPoints((float) pageLayout.getWidth());
        float heightInPts = AppHelper.cmToPoints((float) pageLayout.getHeight());
        float topInPts = AppHelper.cmToPoints((float) pageLayout.getMarginTop());
        float bottomInPts = AppHelper.cmToPoints((float) pageLayout.getMarginBottom());
        float insideLeftInPts = AppHelper.cmToPoints((float) pageLayout.getMarginInsideLeft());
        float outsideLeftInPts = AppHelper.cmToPoints((float) pageLayout.getMarginOutsideLeft());
        float insideRightInPts = AppHelper.cmToPoints((float) pageLayout.getMarginInsideRight());
        float outsideRightInPts = AppHelper.cmToPoints((float) pageLayout.getMarginOutsideRight());

        PageGeometry pageGeometry = new PageGeometry(widthInPts, heightInPts, topInPts, bottomInPts, insideLeftInPts, outsideLeftInPts, insideRightInPts, outsideRightInPts);
        pageGeometry.setLayoutItems(pageLayout.getItems());
        return pageGeometry;
    }

    /**
     * Converts ISO8859-1 text to raw bytes.
     */
    public static byte[] toLatin1Bytes(String str) {
        // Null in, null out.
        if (str == null) {
            return null;
        }
        int offset = 0;
        // With offset fixed at 0, every character of the string is copied.
        byte[] bytes = new byte[str.length() - offset];
        for (int i = offset, n = str.length(); i < n; ++i) {
            char c = str.charAt(i);
            // The cast keeps only the low eight bits, so only characters up to U+00FF come through
            // unchanged: U+00E9 gives 0xE9, but U+0100 gives 0x00.
            bytes[i - offset] = (byte) c;
        }
        return bytes;
    }

    /**
     * Escapes bytes for use inside a PDF literal string.
     */
    public static byte[] escapePdfBytes(byte[] bytes) {
        // Parentheses and backslashes get a leading backslash and control characters become
        // two-character escapes, e.g. "a(b" gives "a\(b" and a tab gives "\t".
        GrowableByteBuffer bb = new GrowableByteBuffer(bytes.length);
        for (int i = 0; i < bytes.length; ++i) {
            byte b = bytes[i];
            switch (b) {
                case '(':
                case ')':
                case '\\':
                    bb.appendChar('\\');
                    bb.appendByte(b);
                    break;
                case '\r':
                    bb.appendString("\\r");
                    break;
                case '\n':
                    bb.appendString("\\n");
                    break;
                case '\t':
                    bb.appendString("\\t");
                    break;
                case '\b':
                    bb.appendString("\\b");
                    break;
                case '\f':
                    bb.appendString("\\f");
                    break;
                default:
                    bb.appendByte(b);
                    break;
            }
        }
        return bb.toByteArray();
    }

    /**
     * Encodes text as UTF-16 with a byte order mark and wraps it, escaped, in a PDF literal string.
     */
    public static byte[] toUtf16PdfString(String str) {
        byte[] bytes;
        try {
            // The UnicodeBig charset starts the bytes with the FE FF byte order mark and then
            // writes big-endian pairs, so "A" gives FE FF 00 41.
            bytes = str.getBytes("UnicodeBig");
        } catch (UnsupportedEncodingException e) {
            // JVM _should_ always support this
            throw new RuntimeException(e);
        }
        GrowableByteBuffer bb = new GrowableByteBuffer(bytes.length);
        bb.appendString("(");
        // Escaping works per byte, so a byte that is half of a character is escaped too: "("
        // encodes as 00 28 and is written as 00 5C 28.
        for (int i = 0; i < bytes.length; ++i) {
            byte b = bytes[i];
            switch (b) {
                case '(':
                case ')':
                case '\\':
                    bb.appendChar('\\');
                    bb.appendByte(b);
                    break;
                case '\r':
                    bb.appendString("\\r");
                    break;
                case '\n':
                    bb.appendString("\\n");
                    break;
                case '\t':
                    bb.appendString("\\t");
                    break;
                case '\b':
                    bb.appendString("\\b");
                    break;
                case '\f':
                    bb.appendString("\\f");
                    break;
                default:
                    bb.appendByte(b);
                    break;
            }
        }
        bb.appendString(")");
        return bb.toByteArray();
    }

    // removes index mark spans together with their content
    public static String stripIndexMarks(String html) { 
        // A null input is returned as is.
        if (html == null) {
            return html;
        }
        String prefix = "<span class=\"mark index\">";
        String suffix = "</span>";

        int start = 0;
        int end;
        // Without any index mark, the original string is returned unchanged.
        if ((end = html.indexOf(prefix)) == -1) {
            return html;
        }
        StringBuilder text = new StringBuilder();
        while (end != -1) {
            // Text before each mark is kept. For "a<span class=\"mark index\">x</span>b", the loop
            // appends "a", skips to just past the closing tag, finds no further mark, and the tail
            // "b" is added below, giving "ab".
            text.append(html.substring(start, end));
            end += prefix.length();
            // The mark ends at the first closing span tag after it, so a span nested inside a mark
            // closes the mark early.
            int close = html.indexOf(suffix, end);
            if (close == -1) {
                // unclosed mark: the rest is dropped
                break;
            }
            start = close + suffix.length();
            end = html.indexOf(prefix, start);
        }

        // end is -1 only when the loop ran out of marks; after the unclosed-mark break it still
        // points past a prefix, so the tail is not added.
        if (end == -1) {
            text.append(html.substring(start));
        }
        return text.toString();
    }

    public static String escapeAngleBrackets(String text) {
        // Unlike stripIndexMarks, a null input gives the empty string here.
        if (text == null) {
            return "";
        }
        // "a<b>" becomes "a&#60;b&#62;"; ampersands are left as they are.
        text = text.replaceAll("<", "&#60;");
        text = text.replaceAll(">", "&#62;");
        return text;
    }

    /**
     * Returns true unless the element's line height and top padding would use up the remaining height.
     */
    public static boolean fitsOnPage(PdfComponent element, float heightLeft) {
        ElementWriter writer = element.getWriter();
        ResolvedStyle style = element.getStyle();
        // An element without a style or a writer counts as fitting.
        if (style == null || writer == null) {
            return true;
        }
        float neededHeight = style.getLineHeight() + style.getPaddingTop();
        // The column is asked whether the height left after one line and the top padding is full:
        // line height 14, padding 4 and 100 left means isFull(82) is asked.
        if (!writer.getColumn().isFull(heightLeft - neededHeight)) {
            return true;
        }
        return false;
    }

}
