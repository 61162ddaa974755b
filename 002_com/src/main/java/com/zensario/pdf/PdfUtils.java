/*
 * Static helpers for PDF output: a default small page size, a shared PDF procedure-set array,
 * conversion of a PdfPageLayout into a PageArea, byte conversion and escaping for PDF literal
 * strings, and removal of index-mark spans from labels.
 */
package com.zensario.pdf;

import com.zensario.base.web.tag.LengthParser;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.pdf.syntax.objects.PdfArray;
import com.zensario.pdf.syntax.objects.Rectangle;
import com.zensario.util.ByteBuffer;

import java.io.UnsupportedEncodingException;

public final class PdfUtils {
    private static String defaultEncoding = "Cp1252";
    private static String unicodeEncoding = "UnicodeBig";
    private static String unicodeUnmarkedEncoding = "UnicodeBigUnmarked";
    private static String separator = "-";
    private static final float scaleFactor = 2.82F;
    private static Rectangle fallbackSize;
    /**
     * 417 by 592 points; PdfDocument uses it as its default page size.
     */
    public static final Rectangle smallPageSize;
    /**
     * The standard PDF procedure set names.
     */
    public static final PdfArray resourceNames;
    private static float epsilon = 0.001F;

    static {
        new Rectangle(595.0F, 842.0F);
        smallPageSize = new Rectangle(417.0F, 592.0F);
        resourceNames = new PdfArray("/PDF", "/Text", "/ImageB", "/ImageC", "/ImageI");
    }

    private PdfUtils() {
    }

    /**
     * Each length is turned into pixels by LengthParser and passed to the eight-value PageArea
     * constructor in top, bottom, inside-left, outside-left, inside-right, outside-right order;
     * the layout's items are then set on the area.
     */
    public static PageArea toPageArea(PdfPageLayout mapping) {
        float width = LengthParser.toPixels((float) mapping.getWidth());
        float height = LengthParser.toPixels((float) mapping.getHeight());
        float topMargin = LengthParser.toPixels((float) mapping.getMarginTop());
        float bottomMargin = LengthParser.toPixels((float) mapping.getMarginBottom());
        float insideMarginFirst = LengthParser.toPixels((float) mapping.getMarginInsideLeft());
        float outsideMarginFirst = LengthParser.toPixels((float) mapping.getMarginOutsideLeft());
        float insideMarginSecond = LengthParser.toPixels((float) mapping.getMarginInsideRight());
        float outsideMarginSecond = LengthParser.toPixels((float) mapping.getMarginOutsideRight());
        PageArea pageArea = new PageArea(width, height, topMargin, bottomMargin, insideMarginFirst, outsideMarginFirst,
                insideMarginSecond, outsideMarginSecond);
        pageArea.setItems(mapping.getItems());
        return pageArea;
    }

    /**
     * Keeps only the low 8 bits of each char: A stays 65, while U+20AC becomes 0xAC. A null string
     * gives null.
     */
    public static byte[] toRawBytes(String stringValue) {
        if (stringValue == null) {
            return null;
        }
        int length = stringValue.length();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; ++i) {
            bytes[i] = (byte) stringValue.charAt(i);
        }
        return bytes;
    }

    /**
     * Backspace, tab, newline, form feed and carriage return become two-character escapes.
     * Parentheses and backslash get a backslash and then fall through to the default branch, which
     * appends the byte itself, so ( becomes \(.
     */
    public static byte[] escapeBytes(byte[] bytes) {
        ByteBuffer buffer = new ByteBuffer(bytes.length);
        for (int i = 0; i < bytes.length; ++i) {
            byte oneByte = bytes[i];
            switch (oneByte) {
                case 8:
                    buffer.append("\\b");
                    break;
                case 9:
                    buffer.append("\\t");
                    break;
                case 10:
                    buffer.append("\\n");
                    break;
                case 12:
                    buffer.append("\\f");
                    break;
                case 13:
                    buffer.append("\\r");
                    break;
                case 40:
                case 41:
                case 92:
                    buffer.append('\\');
                default:
                    buffer.append(oneByte);
                    break;
            }
        }
        return buffer.toByteArray();
    }

    /**
     * Encodes with UnicodeBig, which is big-endian UTF-16 with a byte-order mark, wraps the result
     * in parentheses and escapes each byte as escapeBytes does. Escaping works on single bytes, so
     * for A( the body is the mark, 00 41, then 00 followed by \(.
     */
    public static byte[] toUnicodeLiteral(String stringValue) {
        byte[] bytes;
        try {
            bytes = stringValue.getBytes("UnicodeBig");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        ByteBuffer buffer = new ByteBuffer(bytes.length);
        buffer.append("(");

        for (int i = 0; i < bytes.length; ++i) {
            byte b = bytes[i];
            switch (b) {
                case 8:
                    buffer.append("\\b");
                    break;
                case 9:
                    buffer.append("\\t");
                    break;
                case 10:
                    buffer.append("\\n");
                    break;
                case 12:
                    buffer.append("\\f");
                    break;
                case 13:
                    buffer.append("\\r");
                    break;
                case 40:
                case 41:
                case 92:
                    buffer.append('\\');
                default:
                    buffer.append(b);
                    break;
            }
        }

        buffer.append(")");
        return buffer.toByteArray();
    }

    /**
     * Removes each span opened by the mark index tag, together with its content up to the first
     * following </span>, so a<span class="mark index">x</span>b gives ab; null and labels without
     * the tag are returned as given.
     */
    public static String removeMarkIndex(String label) {
        if (label == null) {
            return label;
        }
        int from = 0;
        int index = label.indexOf("<span class=\"mark index\">");
        if (index == -1) {
            return label;
        }
        StringBuilder buffer = new StringBuilder();
        while (index != -1) {
            buffer.append(label.substring(from, index));
            index += "<span class=\"mark index\">".length();
            int end = label.indexOf("</span>", index);
            // With no closing tag the loop stops with index still set, so the final append is
            // skipped and the text from that opening tag onward is dropped.
            if (end == -1) {
                break;
            }
            // 7 is the length of </span>, so scanning resumes just after it.
            end += 7;
            from = end;
            index = label.indexOf("<span class=\"mark index\">", end);
        }
        if (index == -1) {
            buffer.append(label.substring(from));
        }
        return buffer.toString();
    }
}
