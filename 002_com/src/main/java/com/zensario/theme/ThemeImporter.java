/*
 * Reads an unpacked theme export and recreates its records as new saved objects. importAll parses
 * style.xml from the given directory. For each of the four element kinds (web theme, PDF theme,
 * web viewer layout, PDF page layout) it takes only the first element found, copies its values,
 * reads the companion file of that kind from the directory and saves. IO failures are rethrown
 * unchecked, and the style.xml stream is closed in a finally block.
 */
package com.zensario.theme;

import com.zensario.base.tool.css.CssParser;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.util.AppUtils;
import com.zensario.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ThemeImporter
{
  /**
   * Directory holding the unpacked archive: style.xml plus the per-kind content files, each read
   * by a fixed name.
   */
  private File exportDir;

  public ThemeImporter(File exportDir)
  {
    this.exportDir = exportDir;
  }

  /**
   * Each section runs only if its element is present, so an archive holding just a theme imports
   * just that theme. A missing companion file fails the whole call after the records from earlier
   * sections were already saved.
   */
  public final void importAll()
  {
    FileInputStream zipContent = null;
    try
    {
      zipContent = new FileInputStream(new File(exportDir, "style.xml"));

      Document dom = AppUtils.dataHelper.parse(zipContent);

      NodeList webThemes = dom.getElementsByTagName("web_theme");
      if (webThemes.getLength() > 0)
      {
        importTheme((Element) webThemes.item(0), ThemeType.WEB);
      }

      NodeList pdfThemes = dom.getElementsByTagName("pdf_theme");
      if (pdfThemes.getLength() > 0)
      {
        importTheme((Element) pdfThemes.item(0), ThemeType.PDF);
      }

      NodeList styleNodes = dom.getElementsByTagName("web_viewer_layout");
      if (styleNodes.getLength() > 0)
      {

        Element styleElement = (Element) styleNodes.item(0);
        // Element values are copied first, then the CSS file is parsed into the style, then it is
        // saved; the same steps as importWebViewerStyle.
        WebViewerStyle style = new WebViewerStyle();
        style.setValue(AppUtils.dataHelper.getAttributeValue(styleElement, "name"));
        style.setLayout(AppUtils.dataHelper.getAttributeValue(styleElement, "layout"));
        style.setDescription(AppUtils.dataHelper.getAttributeValue(styleElement, "description"));
        style.setTitle(AppUtils.dataHelper.getAttributeValue(styleElement, "title"));
        style.setLogoId(AppUtils.dataHelper.getAttributeValue(styleElement, "logo_id"));
        style.setFooter(AppUtils.dataHelper.getAttributeValue(styleElement, "footer"));
        style.setAttribute("CONFIG", AppUtils.dataHelper.getAttributeValue(styleElement,
          "config"));
        style.setCss(new CssParser(FileUtils.readFileToString(new File(exportDir, "web_viewer_layout.css"), "UTF-8"))
          .parse());

        style.save2();
      }

      NodeList pageLayouts = dom.getElementsByTagName("pdf_page_layout");
      if (pageLayouts.getLength() > 0)
      {
        Element pageLayoutElement = (Element) pageLayouts.item(0);
        // CONTENT is set from the file before loadContent runs, and loadContent runs before save2.
        PdfPageLayout pageLayout = new PdfPageLayout();
        pageLayout.setName(AppUtils.dataHelper.getAttributeValue(pageLayoutElement, "name"));
        pageLayout.setDescription(AppUtils.dataHelper.getAttributeValue(pageLayoutElement, "description"));
        pageLayout.setAttribute("CONTENT", FileUtils.readFileToString(new File(exportDir,
          "pdf_page_layout.xml"), "UTF-8"));
        pageLayout.loadContent();

        pageLayout.save2();
      }
    }
    catch (IOException io)
    {
      // The IOException is wrapped unchecked so importAll declares no checked exceptions.
      throw new RuntimeException(io);
    }
    finally
    {
      StreamUtils.closeAll(zipContent);
    }
  }

  @SneakyThrows
  private void importTheme(Element be, ThemeType te)
  {
    Theme theme = new Theme();
    theme.setValue(AppUtils.dataHelper.getAttributeValue(be, "name"));
    theme.setDescription(AppUtils.dataHelper.getAttributeValue(be, "description"));
    // The whole stored string becomes the language, so a value such as de_DE is not split into
    // language and country.
    theme.setLocale(new Locale(AppUtils.dataHelper.getAttributeValue(be, "locale")));
    theme.setType(te);
    theme.setAttribute("CONTENT", FileUtils.readFileToString(new File(exportDir,
      te.toString().toLowerCase() + "_theme.xml"), "UTF-8"));

    theme.save2();
  }

  /**
   * Creates and saves a new web viewer style from the element values and web_viewer_layout.css.
   */
  @SneakyThrows
  private void importWebViewerStyle(Element styleElement)
  {
    WebViewerStyle style = new WebViewerStyle();
    style.setValue(AppUtils.dataHelper.getAttributeValue(styleElement, "name"));
    style.setLayout(AppUtils.dataHelper.getAttributeValue(styleElement, "layout"));
    style.setDescription(AppUtils.dataHelper.getAttributeValue(styleElement, "description"));
    style.setTitle(AppUtils.dataHelper.getAttributeValue(styleElement, "title"));
    style.setLogoId(AppUtils.dataHelper.getAttributeValue(styleElement, "logo_id"));
    style.setFooter(AppUtils.dataHelper.getAttributeValue(styleElement, "footer"));
    style.setAttribute("CONFIG", AppUtils.dataHelper.getAttributeValue(styleElement, "config"));
    style.setCss(new CssParser(FileUtils.readFileToString(new File(exportDir, "web_viewer_layout.css"), "UTF-8"))
      .parse());

    style.save2();
  }

  /**
   * Creates a page layout whose CONTENT comes from pdf_page_layout.xml, loads that content and
   * saves it.
   */
  @SneakyThrows
  private void importPdfPageLayout(Element root)
  {
    PdfPageLayout pageLayout = new PdfPageLayout();
    pageLayout.setName(AppUtils.dataHelper.getAttributeValue(root, "name"));
    pageLayout.setDescription(AppUtils.dataHelper.getAttributeValue(root, "description"));
    pageLayout
      .setAttribute("CONTENT", FileUtils.readFileToString(new File(exportDir,
        "pdf_page_layout.xml"), "UTF-8"));

    pageLayout.loadContent();

    pageLayout.save2();
  }
}
