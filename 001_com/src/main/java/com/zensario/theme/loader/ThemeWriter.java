/*
 * Serialises a Theme to XML text, with one style element per theme style. Each style element holds
 * that style's properties as lowercase name/value pairs and its substyles as ref elements. The
 * Writer passed to write is kept in a field so the private helpers can reach it, and it is neither
 * flushed nor closed here.
 */
package com.zensario.theme.loader;

import com.zensario.theme.Style;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.Theme;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Writes a theme as XML.
 */
public final class ThemeWriter {
    private Theme theme;
    private Writer out;

    public ThemeWriter(Theme theme) {
        this.theme = theme;
    }

    /**
     * Any IOException from the writer is rethrown unchecked.
     */
    public final void write(Writer out) {
        this.out = out;

        try {
            // writeLine adds its own newline, so a string that already ends in a newline leaves a
            // blank line after it.
            writeLine("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            // Only the theme name and the property values are XML-escaped; ids and type names are
            // written as given.
            writeFormatted("<theme id=\"%s\" name=\"%s\">\n", theme.getId(), StringEscapeUtils.escapeXml10(theme.getName()));

            for (Style style : theme.getStyles()) {
                writeFormatted("  <style id=\"%s\">", style.getTypeName());

                for (StyleProperty property : style.getProperties()) {
                    writeFormatted("    <property name=\"%s\" value=\"%s\" />", property.getPropertyType().toString().toLowerCase(),
                            StringEscapeUtils.escapeXml10(property.getValue()));
                }

                for (Style substyle : style.getSubstyles()) {
                    writeFormatted("    <substyle ref=\"%s\" />", substyle.getTypeName());
                }

                writeLine("  </style>\n");
            }

            writeLine("</theme>");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void writeFormatted(String format, Object... args) throws IOException {
        writeLine(String.format(format, args));
    }

    private void writeLine(String line) throws IOException {
        out.write(line + "\n");
    }
}
