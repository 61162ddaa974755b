/*
 * Builds a Theme from an XML theme file, either the bundled default for the chosen output format
 * or a Reader the caller supplies. Parsing reads the theme element's id and name, then each style
 * element's properties and substyle references. Styles are created on first mention, so a substyle
 * may refer to a style defined later. The source is closed when parsing ends, even on failure.
 */
package com.zensario.theme.loader;

import com.zensario.theme.ElementStyle;
import com.zensario.theme.OutputFormat;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.Theme;
import com.zensario.util.AppEnvironment;

import java.io.InputStream;
import java.io.Reader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlThemeLoader {
    /**
     * One Theme per loader, so a second load writes into the same instance and its styles.
     */
    private Theme theme = new Theme();
    private OutputFormat format;

    public XmlThemeLoader() {
        // default to the web output format
        this(OutputFormat.WEB);
    }

    public XmlThemeLoader(OutputFormat format) {
        this.format = format;
    }

    public final Theme load() {
        // The file is resolved relative to this class's package; any format other than WEB uses
        // the PDF file.
        return loadStream(
                getClass().getResourceAsStream(
                        format == OutputFormat.WEB ?
                                "book_default_web_theme.xml" :
                                "book_default_pdf_theme.xml"));
    }

    private Theme loadStream(InputStream stream) {
        try {
            return parse(new InputSource(stream));
        } finally {
            AppEnvironment.context.closeQuietly(stream);
        }
    }

    public final Theme loadReader(Reader reader) {
        try {
            return parse(new InputSource(reader));
        } finally {
            AppEnvironment.context.closeQuietly(reader);
        }
    }

    private Theme parse(InputSource source) {
        try {
            theme.setDefaultTheme(theme);

            Document doc = AppEnvironment.text.parseInputSource(source);
            Element themeElement = AppEnvironment.text.getFirstElementByTagName(doc, "theme");

            theme.setId(themeElement.getAttribute("id"));
            theme.setValue(themeElement.getAttribute("name"));
            // The type comes from the loader's format, not from the file.
            theme.setType(format);

            NodeList styleElements = themeElement.getElementsByTagName("style");

            for (int i = 0; i < styleElements.getLength(); i++) {
                Element style = (Element) styleElements.item(i);
                // getOrCreateStyle returns the existing style for an id, so repeated style
                // elements with one id add to the same style.
                ElementStyle elementStyle = theme.getOrCreateStyle(style.getAttribute("id"));

                // getElementsByTagName returns all descendants, so property elements nested
                // anywhere under this style are included.
                NodeList propertyElements = style.getElementsByTagName("property");

                for (int ii = 0; ii < propertyElements.getLength(); ii++) {
                    Element property = (Element) propertyElements.item(ii);

                    // The name attribute is upper-cased to find the StyleProperty constant, so
                    // "color" becomes COLOR; an unknown name throws and the load fails.
                    elementStyle.setProperty(
                            StyleProperty.valueOf(property.getAttribute("name").toUpperCase()),
                            property.getAttribute("value"));
                }

                NodeList substyleElements = style.getElementsByTagName("substyle");

                for (int ii = 0; ii < substyleElements.getLength(); ii++) {
                    Element substyle = (Element) substyleElements.item(ii);
                    elementStyle.addChild(theme.getOrCreateStyle(substyle.getAttribute("ref")));
                }
            }

            return theme;
        } catch (Exception e) {
            // Any failure, from parsing or from an unknown property name, is rethrown as a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    private void applyStyle(Element styleElement) {
        ElementStyle elementStyle = theme.getOrCreateStyle(styleElement.getAttribute("id"));

        NodeList propertyElements = styleElement.getElementsByTagName("property");

        for (int i = 0; i < propertyElements.getLength(); i++) {
            Element propertyElement = (Element) propertyElements.item(i);

            elementStyle.setProperty(
                    StyleProperty.valueOf(propertyElement.getAttribute("name").toUpperCase()),
                    propertyElement.getAttribute("value"));
        }

        NodeList substyleElements = styleElement.getElementsByTagName("substyle");

        for (int i = 0; i < substyleElements.getLength(); i++) {
            Element substyleElement = (Element) substyleElements.item(i);
            elementStyle.addChild(theme.getOrCreateStyle(substyleElement.getAttribute("ref")));
        }
    }
}
