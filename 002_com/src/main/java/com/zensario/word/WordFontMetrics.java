package com.zensario.word;

import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.word.part.render.Renderer;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.apache.commons.lang3.StringUtils;

/**
 * Text widths in the body font of a book's Word theme (its general style's family and size), in
 * pixels at 96 per inch, as the Word table writer measures cell text with them.
 */
public final class WordFontMetrics {

    /** The size when the theme gives none, in points. */
    private static final float DEFAULT_SIZE = 10f;

    private final FontMetrics metrics;

    public WordFontMetrics(Theme theme) {
        String family = null;
        float size = DEFAULT_SIZE;
        Style general = theme == null ? null : theme.getStyleByType(StyleType.GENERAL);
        if (general != null) {
            family = general.getValue(PropertyType.FONT_FAMILY);
            size = Renderer.points(general.getValue(PropertyType.FONT_SIZE), DEFAULT_SIZE);
        }
        String name = StringUtils.isBlank(family) ? Font.SERIF : family.split(",")[0].replace("\"", "").replace("'", "").trim();
        Graphics2D graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        try {
            // 72 points are 96 pixels.
            this.metrics = graphics.getFontMetrics(new Font(name, Font.PLAIN, Math.round(size * 96 / 72)));
        } finally {
            graphics.dispose();
        }
    }

    /**
     * The width of the text as the first entry, or null for empty text.
     */
    public final int[] getCharWidths(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        return new int[] {metrics.stringWidth(text)};
    }
}
