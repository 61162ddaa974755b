package com.zensario.pdf.syntax.appearance;

import com.zensario.pdf.PdfUtils;
import com.zensario.pdf.syntax.pages.Page;
import com.zensario.pdf.syntax.objects.ByteEncodable;
import com.zensario.util.ByteBuffer;

import java.awt.Color;
import java.util.Locale;

/**
 * Common foundational methods and capabilities.
 *
 * @internal
 */
abstract class ContentObject implements ByteEncodable {

    private Page page;

    private ByteBuffer buffer;

    ContentObject(final Page page) {
        this.buffer = new ByteBuffer();
        this.page = page;
    }

    /**
     * @return   page object this content stream is added to
     */
    final Page getPage() {
        return page;
    }

    /**
     * @return   true if no content has been written to the content
     *           stream buffer
     */
    boolean isEmpty() {
        return buffer.isEmpty();
    }

    /**
     * Sets the stroke or fill color of content added to the document
     *
     * @param color     color of the fill or stroke
     * @param isStroke  if true color will be set as stroke color, otherwise fill
     */
    final void setColor(final Color color, final boolean isStroke) {
        // A null color writes nothing, so the color already set in the stream stays in force.
        if (color != null) {
            // Channels are scaled to 0..1 and alpha is ignored. For example, red 128 becomes 128 /
            // 255 = 0.50196, written as "0.50".
            float r = color.getRed() / 255F;
            float g = color.getGreen() / 255F;
            float b = color.getBlue() / 255F;

            // RG sets the stroke color and rg sets the fill color.
            if (isStroke) {
                writeFormatted("%.2f %.2f %.2f RG", r, g, b);
            } else {
                writeFormatted("%.2f %.2f %.2f rg", r, g, b);
            }
        }
    }

    /**
     * Convenience method to write text content.
     *
     * Applies an ordered substitution of the given arguments and writes the resulting text to the
     * output stream followed by an end of line sequence. The "%" character should
     * be used to make substitution. All numbers should be formatted as floats with 2 decimal
     * places. Strings should be formatted using the "%s" character.
     *
     * @param      text      text to be substituted and written
     * @param      substitutions  substitutions to be applied to the text
     */
    public void write(final String text, final Object... substitutions) {
        writeFormatted(text, substitutions);
    }

    /**
     * Writes a text instruction to the document without an end of line sequence.
     *
     * @param   text   text content to be written to the content stream
     */
    final void writeRaw(String text) {
        writeBytes(PdfUtils.toRawBytes(text));
    }

    /**
     * Formats an instruction and writes it to the content as a line.
     *
     * @param   formatted   line of formatted text to write to the content
     * @param   args        substitutions
     */
    final void writeFormatted(String formatted, Object... args) {
        // Locale.ENGLISH keeps the decimal separator a dot. A locale such as German would print
        // "0,50", which is not a valid number in a content stream.
        writeLine(String.format(Locale.ENGLISH, formatted, args));
    }

    /**
     * Encodes an instruction to be written to the content stream with an additional
     * end of line sequence.
     *
     * @param   line      the line to be written
     */
    final void writeLine(String line) {
        // Every instruction ends with CR LF, so consecutive operators never run together. writeRaw
        // adds no line end, and the caller must supply any delimiter.
        writeBytes(PdfUtils.toRawBytes(line += "\r\n"));
    }

    /**
     * Writes a series of raw instructions to the content stream. Be sure the instructions
     * are formatted correctly, which also includes delimiting characters.
     *
     * @param   bytes   data to be written to the content stream
     */
    final void writeBytes(final byte[] bytes) {
        buffer.write(bytes);
    }

    @Override
    public byte[] toBytes() {
        return buffer.toByteArray();
    }
}
