/*
 * Serializes a theme as XML to a Writer the caller supplies. The output is a theme element with id
 * and name, then one style element per style, listing its properties as lower-cased name and value
 * pairs and its children as substyle references. Any IOException surfaces as a RuntimeException,
 * and the writer is left open.
 */
package com.zensario.theme.loader;

import com.zensario.theme.Style;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.Theme;

import java.io.IOException;
import java.io.Writer;
import java.util.regex.Pattern;

public final class ThemeWriter {
    /**
     * Set by each write call and used by the line helpers.
     */
    private Writer out;
    private Theme theme;

    public ThemeWriter(Theme theme) {
        this.theme = theme;
    }

    public final void write(Writer writer) {
        out = writer;

        try {
            // Literals that already end in a newline get a second one from writeLine, so an empty
            // line follows the declaration, the theme tag and each closing style tag.
            writeLine("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            writeFormatted("<theme id=\"%s\" name=\"%s\">\n", theme.getId(), escapeQuotes(theme.getName()));

            for (Style style : theme.getStyles()) {
                writeFormatted("  <style id=\"%s\">", style.getTypeName());

                for (StyleProperty value : style.getProperties()) {
                    writeFormatted("    <property name=\"%s\" value=\"%s\" />",
                            value.getName().toString().toLowerCase(), escapeQuotes(value.getValue()));
                }

                for (Style childStyle : style.getChildren()) {
                    writeFormatted("    <substyle ref=\"%s\" />", childStyle.getTypeName());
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

    private static String escapeQuotes(String value) {
        if (value == null) {
            return "";
        } else {
            // Ampersands, less-than signs and double quotes are escaped, e.g. a"b becomes a&#34;b.
            // A null value is written as an empty attribute.
            return value.replaceAll(Pattern.quote("&"), "&amp;")
                    .replaceAll(Pattern.quote("<"), "&lt;")
                    .replaceAll(Pattern.quote("\""), "&#34;");
        }
    }
}
