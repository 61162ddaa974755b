/*
 * Parses theme XML into a Theme that is created once per loader. The root theme element supplies
 * the id and name, each style element supplies a style with its property values, and substyle
 * elements link styles by reference. The loader's ThemeType chooses the bundled default resource
 * and is set on the result. Input comes either from that resource or from a caller's Reader, and
 * the source is closed in a finally block whether parsing succeeds or fails.
 */
package com.zensario.theme.loader;

import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.Theme;
import com.zensario.theme.ThemeType;
import com.zensario.util.AppUtils;

import java.io.InputStream;
import java.io.Reader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Loads theme formatting information from XML.
 */
public class XmlThemeLoader {

    /**
     * Created in the constructor and filled by every parse, so a second load through the same
     * loader writes into the same Theme.
     */
    private Theme theme;
    private ThemeType themeType;

    /**
     * Without an argument the loader targets the web theme type.
     */
    public XmlThemeLoader() {
        this(ThemeType.WEB);
    }

    public XmlThemeLoader(ThemeType themeType) {
        theme = new Theme();
        this.themeType = themeType;
    }

    public final Theme loadDefault() {
        InputStream stream = getClass()
                .getResourceAsStream(themeType == ThemeType.WEB ? "book_default_web_theme.xml" : "book_default_pdf_theme.xml");
        return loadStream(stream);
    }

    private Theme loadStream(InputStream stream) {
        try {
            return parseSource(new InputSource(stream));
        } finally {
            AppUtils.configHelper.closeAll(stream);
        }
    }

    public final Theme loadReader(Reader reader) {
        try {
            return parseSource(new InputSource(reader));
        } finally {
            AppUtils.configHelper.closeAll(reader);
        }
    }

    private Theme parseSource(InputSource source) {
        // Holds the same object as theme, and this is what the caller receives.
        Theme defaultTheme = theme;

        try {
            // The theme is registered as its own default theme before parsing starts.
            theme.setDefaultTheme(theme);

            Document document = AppUtils.dataHelper.parseDocument(source);
            // Only the first theme element is read.
            Element themeElement = AppUtils.dataHelper.getFirstElementByTag(document, "theme");
            theme.setId(themeElement.getAttribute("id"));
            theme.setName(themeElement.getAttribute("name"));
            theme.setType(themeType);

            // getElementsByTagName matches all descendants in document order, not only direct
            // children.
            NodeList styles = themeElement.getElementsByTagName("style");

            for (int s = 0; s < styles.getLength(); s++) {
                Element styleElement = (Element) styles.item(s);
                String styleId = styleElement.getAttribute("id");

                Style style;

                // These list style ids are skipped.
                if (styleId != null && (styleId.equals("unordered_list1_n") || styleId.equals("unordered_list2_n")
                        || styleId.equals("unordered_list3_n"))) {
                    continue;
                }

                // A style is created on first mention, so a style referenced as a substyle before
                // its own definition still ends up as the same object.
                style = theme.getOrCreateStyle(styleId);
                NodeList properties = styleElement.getElementsByTagName("property");

                for (int p = 0; p < properties.getLength(); p++) {
                    Element property = (Element) properties.item(p);
                    // The name attribute is upper-cased before the PropertyType lookup, and an
                    // unknown name makes valueOf throw, which is rethrown below.
                    PropertyType propertyType = PropertyType.valueOf(property.getAttribute("name").toUpperCase());
                    String value = property.getAttribute("value");
                    style.setValue(propertyType, value);
                }

                NodeList substyles = styleElement.getElementsByTagName("substyle");

                for (int p = 0; p < substyles.getLength(); p++) {
                    Element substyle = (Element) substyles.item(p);
                    style.addSubstyle(theme.getOrCreateStyle(substyle.getAttribute("ref")));
                }
            }
        } catch (Exception error) {
            throw new RuntimeException(error);
        }

        return defaultTheme;
    }
}
