/*
 * Builds a page's content from up to five drawing layers: background, text background, borders,
 * lines and text. Each layer is created on first request, bound to this page, and shared with
 * callers who draw into it. Encoding joins the bytes of every layer that exists in a fixed order,
 * and then drops three of the layers.
 */
package com.zensario.pdf.syntax.appearance;

import com.zensario.pdf.syntax.pages.Page;
import com.zensario.pdf.syntax.objects.PdfStream;
import com.zensario.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PageContents extends PdfStream {
	
    private ContentStream borders;

    private TextObject text;

    private ContentStream background;

    private TextObject textBackground;

    private ContentStream lines;

    private Page page;

    /**
     * The page is kept so that every layer created later draws for the same page.
     */
    public PageContents(final Page page) {
        super(page.getWriter(), false);
        this.page = page;
    }

    /**
     * Convenience method to check whether any content has been added
     * to the borders, text, text background or background streams.
     *
     * @return      true if none of those children objects has content
     */
    public final boolean isEmpty() {
        // Returns false at the first layer found with content; a layer that was never requested
        // counts as empty.
        if (borders != null && ! borders.isEmpty()) {
            return false;
        } else if (text != null && ! text.hasNoFont()) {
            return false;
        } else if (textBackground != null && ! textBackground.hasNoFont()) {
            return false;
        } else if (background != null && ! background.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Returns borders content stream object
     *
     * @return   borders content stream
     */
    public final ContentStream getBorders() {
        // Created on first call; later calls return the same object, so all callers write into one
        // shared layer.
        if (borders == null) {
            borders = new ContentStream(page);
        }
        return borders;
    }

    public final TextObject getText() {
        if (text == null) {
            text = new TextObject(page);
        }
        return text;
    }

    /**
     * Returns background content stream object
     *
     * @return   background content stream
     */
    public final ContentStream getBackground() {
        if (background == null) {
            background = new ContentStream(page);
        }
        return background;
    }

    public final ContentStream getLines() {
        if (lines == null) {
            lines = new ContentStream(page);
        }
        return lines;
    }

    public final TextObject getTextBackground() {
        if (textBackground == null) {
            textBackground = new TextObject(page);
        }
        return textBackground;
    }

    @Override
    protected final byte[] encodeContent() {
        final ByteArrayOutputStream content = new ByteArrayOutputStream();
        try {

            // Order decides stacking, since later PDF operators paint over earlier ones:
            // background lowest, then text background, borders, lines, and text on top.
            if (background != null) {
                content.write(background.toBytes());
            }

            if (textBackground != null) {
                content.write(textBackground.toBytes());
            }

            if (borders != null) {
                content.write(borders.toBytes());
            }

            if (lines != null) {
                content.write(lines.toBytes());
            }

            if (text != null) {
                content.write(text.toBytes());
            }

            return content.toByteArray();
        } catch (IOException ex) {
            // The IOException is rethrown unchecked.
            throw new RuntimeException(ex);
        } finally {
            IoUtils.closeQuietly(content);
            // Borders, text and text background are cleared, so their getters build fresh objects
            // on the next call; background and lines are kept.
            borders = null;
            text = null;
            textBackground = null;
        }
    }
}
