/*
 * writeBody emits run defaults from the theme's general style, then a Normal paragraph style, then
 * one style per StyleType through writeStyle. writeStyle splits the work into paragraph properties
 * and run properties. CSS lengths become points through points and number, and are doubled because
 * Word's w:sz counts half-points. render hands the document body the same lower-cased id that
 * writeStyle writes, which links body text to these styles. WordFontMetrics also reads theme sizes
 * through the static points method.
 */
package com.zensario.word.part.render;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.word.WordMaker;
import com.zensario.word.part.OpenXmlPart;
import com.zensario.word.writer.DocumentWriter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * The styles part (word/styles.xml): one paragraph style for every style type, formatted after the
 * book's Word theme (font family, size, weight, slant, color and alignment). The style id is the
 * lower-case type name, the same id the document body uses.
 */
public final class Renderer extends OpenXmlPart {

    /** The size when the theme gives none, in points. */
    private static final float DEFAULT_SIZE = 10f;

    /**
     * Null when the book has no Word theme. Every style is then written with only the default size
     * of 10pt.
     */
    private final Theme theme;

    public Renderer(WordMaker maker) {
        super("w:styles", "word/styles.xml");
        this.theme = maker.getBook().getWordTheme();
    }

    /**
     * The Word style of a style type.
     */
    public final DocumentWriter.WordStyle render(StyleType type) {
        // The id is type.toString() lower-cased, the same string writeStyle uses for w:styleId.
        return new DocumentWriter.WordStyle(type.toString().toLowerCase());
    }

    @Override
    protected void declareNamespaces() {
        addAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
    }

    @Override
    protected void writeBody(HtmlBuilder writer) {
        float baseSize = DEFAULT_SIZE;
        Style general = null;
        if (theme != null) {
            general = theme.getStyleByType(StyleType.GENERAL);
            // A general size of "12pt" gives 12, "16px" gives 12, and a blank one keeps 10.
            baseSize = points(general.getValue(PropertyType.FONT_SIZE), DEFAULT_SIZE);
        }
        writer.openTag("w:docDefaults");
        writer.openTag("w:rPrDefault").openTag("w:rPr");
        if (general != null) {
            writeFont(writer, general.getValue(PropertyType.FONT_FAMILY));
        }
        // w:sz is in half-points, so a 10pt base is written as 20.
        writer.emptyTag("w:sz", "w:val", Math.round(baseSize * 2));
        writer.openTag("/w:rPr").openTag("/w:rPrDefault");
        writer.openTag("/w:docDefaults");

        // Normal is the default paragraph style, and every non-character style below is based on
        // it.
        writer.openTag("w:style", "w:type", "paragraph", "w:default", "1", "w:styleId", "Normal");
        writer.emptyTag("w:name", "w:val", "Normal");
        writer.openTag("/w:style");

        // Every StyleType gets a style, even one the theme cannot give. Such a style gets only its
        // base properties.
        for (StyleType type : StyleType.values()) {
            writeStyle(writer, type, general, baseSize);
        }
    }

    private void writeStyle(HtmlBuilder writer, StyleType type, Style general, float baseSize) {
        String id = type.toString().toLowerCase();
        // The *_N types style the number of a numbered block (e.g. a footnote's mark), a run, as
        // the character types (strong, link, ...) style runs.
        boolean character = type.isNumbering() || type.isCharacter();
        writer.openTag("w:style", "w:type", character ? "character" : "paragraph", "w:customStyle", "1", "w:styleId", id);
        writer.emptyTag("w:name", "w:val", id);
        // Character styles take neither a basedOn nor paragraph properties.
        if (!character) {
            writer.emptyTag("w:basedOn", "w:val", "Normal");
        }
        writer.emptyTag("w:qFormat");
        Style style = styleOf(type);
        if (!character) {
            writeParagraphProperties(writer, type, style);
        }
        writeRunProperties(writer, type, style, general, baseSize);
        writer.openTag("/w:style");
    }

    private static void writeParagraphProperties(HtmlBuilder writer, StyleType type, Style style) {
        // Child elements keep the order the WordprocessingML schema gives them.
        writer.openTag("w:pPr");
        // Title types and HEADING1 give 0, HEADING2 to HEADING5 give 1 to 4, and all others give
        // -1. A level of 0 or more keeps the paragraph with the next one and doubles its spacing
        // after.
        int outline = outlineLevel(type);
        if (outline >= 0) {
            writer.emptyTag("w:keepNext");
        }
        // Spacing is in twentieths of a point: 240 is 12pt for outlined styles, and 120 is 6pt
        // otherwise.
        writer.emptyTag("w:spacing", "w:after", outline >= 0 ? 240 : 120);
        if (style != null) {
            String align = alignment(style.getValue(PropertyType.TEXT_ALIGN));
            if (align != null) {
                writer.emptyTag("w:jc", "w:val", align);
            }
        }
        if (outline >= 0) {
            writer.emptyTag("w:outlineLvl", "w:val", outline);
        }
        writer.openTag("/w:pPr");
    }

    private static void writeRunProperties(HtmlBuilder writer, StyleType type, Style style, Style general, float baseSize) {
        writer.openTag("w:rPr");
        if (style != null) {
            String family = style.getValue(PropertyType.FONT_FAMILY);
            // A blank family falls back on the general style's monospace family for code types,
            // its heading family for headings, and its plain family otherwise.
            if (StringUtils.isBlank(family) && general != null) {
                family = general.getValue(type.isCode() ? PropertyType.FONT_MONOSPACE_FAMILY
                        : type.isHeading() ? PropertyType.FONT_HEADING_FAMILY : PropertyType.FONT_FAMILY);
            }
            writeFont(writer, family);
            // defaultString turns a missing font style into "" so contains can run. A value such
            // as "bold italic" sets both tags.
            String fontStyle = StringUtils.defaultString(style.getValue(PropertyType.FONT_STYLE));
            if (fontStyle.contains("bold")) {
                writer.emptyTag("w:b");
            }
            if (fontStyle.contains("italic")) {
                writer.emptyTag("w:i");
            }
            String color = style.getValue(PropertyType.COLOR);
            // Only six-digit hex colors are written, without the '#': "#1a2b3c" becomes "1a2b3c",
            // while "red" or "#abc" write nothing.
            if (color != null && color.matches("#[0-9a-fA-F]{6}")) {
                writer.emptyTag("w:color", "w:val", color.substring(1));
            }
            String size = style.getValue(PropertyType.FONT_SIZE);
            if (StringUtils.isNotBlank(size)) {
                // An em size scales the base size: with a 10pt base, "1.5em" gives 15pt, written
                // as 30.
                float points = size.trim().endsWith("em") ? baseSize * number(size, 1f) : points(size, baseSize);
                writer.emptyTag("w:sz", "w:val", Math.round(points * 2));
            }
        }
        writer.openTag("/w:rPr");
    }

    /**
     * The theme's style of a type, or null without a theme or when the theme can't give one.
     */
    private Style styleOf(StyleType type) {
        if (theme == null) {
            return null;
        }
        try {
            return theme.getStyleByType(type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void writeFont(HtmlBuilder writer, String family) {
        // Only the first family of a CSS list is used, with quotes stripped, so "\"My Font\",
        // serif" gives My Font. Families starting with '@' write no font.
        if (StringUtils.isNotBlank(family) && !family.startsWith("@")) {
            String name = StringEscapeUtils.escapeXml10(family.split(",")[0].replace("\"", "").replace("'", "").trim());
            writer.emptyTag("w:rFonts", "w:ascii", name, "w:hAnsi", name, "w:eastAsia", name, "w:cs", name);
        }
    }

    private static int outlineLevel(StyleType type) {
        switch (type) {
        case PART_TITLE:
        case CHAPTER_TITLE:
        case APPENDIX_TITLE:
        case HEADING1:
            return 0;
        case HEADING2:
            return 1;
        case HEADING3:
            return 2;
        case HEADING4:
            return 3;
        case HEADING5:
            return 4;
        default:
            return -1;
        }
    }

    private static String alignment(String value) {
        if (value == null) {
            return null;
        }
        // CSS justify maps to Word's "both". Any other value gives null, and then no w:jc is
        // written.
        switch (value.trim()) {
        case "center":
            return "center";
        case "right":
            return "right";
        case "justify":
            return "both";
        case "left":
            return "left";
        default:
            return null;
        }
    }

    /**
     * A CSS length in points: "12pt" is 12, "16px" is 12, a bare number counts as points.
     */
    public static float points(String value, float fallback) {
        if (StringUtils.isBlank(value)) {
            return fallback;
        }
        float number = number(value, fallback);
        // Pixels convert at 0.75 points each (96 px to 72 pt). Any other unit, or none, is read as
        // points.
        return value.trim().endsWith("px") ? number * 0.75f : number;
    }

    private static float number(String value, float fallback) {
        // All characters but digits and dots are dropped, so "12.5pt" reads as 12.5. "1.2.3" fails
        // to parse and gives the fallback.
        String digits = value.replaceAll("[^0-9.]", "");
        try {
            return digits.isEmpty() ? fallback : Float.parseFloat(digits);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
