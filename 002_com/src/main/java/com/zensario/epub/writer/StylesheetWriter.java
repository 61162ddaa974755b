/*
 * Writes the book's CSS files, using the EPUB theme or the HTML theme depending on the format.
 * Before building, the background-image URL of every built-in style and every registered block
 * style is rewritten in place to point at the packaged image copy, which changes the theme's own
 * Style objects. book.css is the StylesheetBuilder output followed by the bundled epub.css. HTML
 * output also gets index.css. Files go under OPS/css for EPUB and under css otherwise.
 */
package com.zensario.epub.writer;

import com.zensario.base.domain.SystemSettings;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ExportType;
import com.zensario.epub.EpubMaker;
import com.zensario.epub.cache.ImageRegistry;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.PropertyType;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.Theme;
import com.zensario.theme.UserStyleType;
import com.zensario.theme.StylesheetBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public final class StylesheetWriter
{
    private Book book;
    private Theme theme;
    private ImageRegistry resources;
    private ExportType format;

    public StylesheetWriter(Book book, ImageRegistry resources)
    {
        this(book, resources, ExportType.EPUB);
    }

    public StylesheetWriter(Book book, ImageRegistry resources, ExportType format)
    {
        this.book = book;
        // Any format other than EPUB uses the HTML theme.
        theme = format == ExportType.EPUB ? book.getEpubTheme() : book.getHtmlTheme();
        this.resources = resources;
        this.format = format;
    }

    public final void writeStylesheets(File outputDir) throws IOException
    {
        StyleType[] elements = StyleType.values();
        int length = elements.length;
        for (int i = 0; i < length; i++)
        {
            StyleType element = elements[i];
            rewriteBackgroundImage(theme.getStyle(element));
        }

        List blockStyles = UserStyleRegistry.getBlockStyles();
        UserStyleType style;
        // The body assigns style and the update clause then rewrites that style, so each block
        // style is handled once. Keys that findStyle cannot resolve give null, which
        // rewriteBackgroundImage ignores.
        for (Iterator iterator = blockStyles.iterator(); iterator.hasNext(); rewriteBackgroundImage(theme.findStyle(style.getKey())))
            style = (UserStyleType) iterator.next();

        File cssFile = cssFile(outputDir, "book.css");
        // The generated theme CSS comes first, then the bundled epub.css is appended after it.
        StringBuilder buf = new StringBuilder(new StylesheetBuilder(theme, book.applySaveHook()).build());
        buf.append(readResource("epub.css"));
        FileUtils.writeStringToFile(cssFile, buf.toString(), "UTF-8");
        if (format == ExportType.HTML)
        {
            cssFile = cssFile(outputDir, "index.css");
            String css = readResource("index.css");
            StyleProperty family = theme.getStyle(StyleType.GENERAL).getProperty(PropertyType.FONT_FAMILY);
            if (family != null)
            {
                // A GENERAL font family of Georgia prepends "body {font-family: Georgia}" and a
                // newline to the bundled index.css.
                css = (new StringBuilder()).append("body {font-family: ").append(family.getValue()).append("}\n").append(css).toString();
            }
            FileUtils.writeStringToFile(cssFile, css, "UTF-8");
        }
    }

    private File cssFile(File outputDir, String name)
    {
        String path = "css/" + name;
        if (format == ExportType.EPUB)
            path = "OPS/" + path;
        return new File(outputDir, path);
    }

    private void rewriteBackgroundImages()
    {
        StyleType[] elements = StyleType.values();
        int length = elements.length;
        for (int i = 0; i < length; i++)
        {
            StyleType element = elements[i];
            rewriteBackgroundImage(theme.getStyle(element));
        }

        for (Iterator iterator = UserStyleRegistry.getBlockStyles().iterator(); iterator.hasNext(); rewriteBackgroundImage(theme.findStyle(((UserStyleType) iterator.next()).getKey())))
        {
        }
    }

    // points a background image url at the copy packaged with the book
    private void rewriteBackgroundImage(Style style)
    {
        if (style == null)
            return;
        StyleProperty value = style.getProperty(PropertyType.BACKGROUND_IMAGE);
        if (value == null)
            return;
        String domain = SystemSettings.domainUrl.get();
        // Without a domain setting, the image URL is left as it is.
        if (domain == null)
            return;
        if (domain.endsWith("/"))
            domain = domain.substring(0, domain.length() - 1);
        // With the trailing slash removed from domain D, a value of url(/img/a.png) becomes D plus
        // url(/img/a.png). Every "url(" and ")" is then removed, leaving D/img/a.png to look up in
        // the resources.
        String url = domain + value.getValue();
        url = url.replaceAll(Pattern.quote("url("), "");
        url = url.replaceAll(Pattern.quote(")"), "");
        String filePath = resources.pathFor(url);
        // The ../ climbs out of the css folder that the stylesheet is written to.
        value.setValue("url(../" + filePath + ")");
    }

    private static String readResource(String resource) throws IOException
    {
        try (InputStream in = EpubMaker.class.getResourceAsStream(resource))
        {
            return IOUtils.toString(in);
        }
    }

    // Names that other callers use for the members above.

    public final void write(File outputDir) throws IOException
    {
        writeStylesheets(outputDir);
    }
}
