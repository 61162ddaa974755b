/*
 * Imports a style package from a directory by parsing its style.xml and saving one stored object
 * for each of four known top-level elements. The web_theme and pdf_theme elements each become a
 * Theme through readTheme, and the theme body is read from a sibling XML file. A web_viewer_layout
 * element becomes a WebViewerStyle only when its version attribute has the expected prefix. A
 * pdf_page_layout element becomes a PdfPageLayout whose content comes from pdf_page_layout.xml.
 * The directory given to the constructor is the only shared state, and every file name is resolved
 * against it.
 */
package com.zensario.theme;

import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Load style.xml file and initiate construction.
 */
public final class StyleXmlLoader {

  /**
   * Folder holding style.xml and the content files; only the constructor assigns it.
   */
  private File directory;

  /**
   * Create style loader.
   */
  public StyleXmlLoader(File directory) {
    this.directory = directory;
  }

  /**
   * Load style xml and construct themes and layouts.
   *
   */
  public final void load() {
    // Declared outside the try so the finally block can reach it; it is still null if opening the
    // file throws.
    FileInputStream inputStream = null;
    try {
      File file = new File(directory, "style.xml");

      // A missing style.xml throws FileNotFoundException here, which is an IOException and so is
      // rethrown below as a RuntimeException.
      inputStream = new FileInputStream(file);
      Document document = AppUtils.dataHelper.parseDocument(inputStream);

      // getElementsByTagName searches the whole tree, so the element may sit at any depth. Only
      // the first match is imported, so duplicates are ignored, and an absent element is skipped
      // without error.
      NodeList list = document.getElementsByTagName("web_theme");
      if (list.getLength() > 0) {
        Element styleElement = (Element) list.item(0);
        readTheme(styleElement, ThemeType.WEB);
      }

      list = document.getElementsByTagName("pdf_theme");
      if (list.getLength() > 0) {
        Element styleElement = (Element) list.item(0);
        readTheme(styleElement, ThemeType.PDF);
      }
      
      list = document.getElementsByTagName("web_viewer_layout");
      if (list.getLength() > 0) {
        Element styleElement = (Element) list.item(0);
        String version = styleElement.getAttribute("version");
        // Only a version that starts with the expected prefix is imported; any other version makes
        // this block skip the element with no error.
        if (version != null && version.startsWith("3Rabbitz-Book-2020")) {
          WebViewerStyle webViewerStyle = new WebViewerStyle();
          String name = AppUtils.dataHelper.getAttributeValue(styleElement, "name");
          webViewerStyle.setName(name);
          String layout = AppUtils.dataHelper.getAttributeValue(styleElement, "layout");
          webViewerStyle.setLayout(layout);
          String description = AppUtils.dataHelper.getAttributeValue(styleElement, "description");
          webViewerStyle.setDescription(description);
          String json = AppUtils.dataHelper.getAttributeValue(styleElement, "json");
          webViewerStyle.setJson(json);
          webViewerStyle.save();
        }
      }
      
      list = document.getElementsByTagName("pdf_page_layout");
      if (list.getLength() > 0) {
        Element element = (Element) list.item(0);
        PdfPageLayout pdfPageLayout = new PdfPageLayout();
        String name = AppUtils.dataHelper.getAttributeValue(element, "name");
        pdfPageLayout.setName(name);
        String description = AppUtils.dataHelper.getAttributeValue(element, "description");
        pdfPageLayout.setDescription(description);
        String language = AppUtils.dataHelper.getAttributeValue(element, "locale");
        // The raw locale attribute is passed to the Locale constructor as the language code.
        pdfPageLayout.setLocale(new Locale(language));
        String contentName = "CONTENT";
        // The layout body always comes from this fixed file name, whatever the element's
        // attributes say.
        File contentFile = new File(directory, "pdf_page_layout.xml");
        String content = FileUtils.readFileToString(contentFile, StandardCharsets.UTF_8);
        pdfPageLayout.setAttribute(contentName, content);
        // Unlike the themes, the page layout calls loadContent after CONTENT is set and before
        // save.
        pdfPageLayout.loadContent();
        pdfPageLayout.save();
      }
      
    } catch (IOException e) {
      // Callers get an unchecked exception, and save calls already made earlier in this method are
      // not undone here.
      throw new RuntimeException(e);
    } finally {
      // Runs on success and on failure to close the style.xml stream; the content files are read
      // through FileUtils, which opens and closes its own streams.
      AppUtils.configHelper.closeAll(inputStream);
    }
  }

  /**
   * Read theme for theme type.
   *
   * @param styleElement style element
   * @param type theme type
   */
  private void readTheme(Element styleElement, ThemeType type) throws IOException {
    Theme theme = new Theme();
    String name = AppUtils.dataHelper.getAttributeValue(styleElement, "name");
    theme.setName(name);
    String description = AppUtils.dataHelper.getAttributeValue(styleElement, "description");
    theme.setDescription(description);
    String language = AppUtils.dataHelper.getAttributeValue(styleElement, "locale");
    theme.setLocale(new Locale(language));
    theme.setType(type);

    String contentName = "CONTENT";
    // The content file name comes from the theme type: if toString yields the constant name, WEB
    // reads web_theme.xml and PDF reads pdf_theme.xml.
    File contentFile = new File(directory, type.toString().toLowerCase() + "_theme.xml");
    String content = FileUtils.readFileToString(contentFile, StandardCharsets.UTF_8);
    // The body text is set under CONTENT before save, so it is stored together with the name,
    // description, locale and type.
    theme.setAttribute(contentName, content);
    theme.save();

  }
}
