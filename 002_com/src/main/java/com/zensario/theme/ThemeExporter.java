/*
 * Collects themes, web viewer styles and PDF page layouts into a temporary directory and packs
 * that directory into a zip. The constructor creates a timestamped work directory with an image
 * subfolder and opens the root style element. Each export method then writes its record's content
 * file, appends a descriptive element to the shared XML builder and adds referenced image ids to a
 * shared set. packageZip must come last: it writes the images, closes the root element, writes
 * style.xml and packs the directory. deleteExport removes both the directory and the zip.
 */
package com.zensario.theme;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.layout.PdfPageLayoutItem;
import com.zensario.book.domain.layout.PdfPageLayoutItemType;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.book.transfer.ImageExporter;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.epub.cache.EpubPacker;
import com.zensario.model.ModelDao;
import com.zensario.util.SimpleDate;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public final class ThemeExporter
{
  /**
   * Work directory under the temp dir, named by the creation time in milliseconds; every written
   * file and the image folder live here.
   */
  private File exportDirectory;

  /**
   * Target archive, placed in the parent export folder next to the work directory, so it is not
   * inside the directory being packed.
   */
  private File zipFile;

  /**
   * Image ids gathered by the collect methods; being a set, an image referenced by several styles
   * is exported once.
   */
  private Set imageIds;

  /**
   * Accumulates the body of style.xml; the root element opened in the constructor stays open until
   * packageZip.
   */
  private HtmlBuilder xmlWriter;

  public ThemeExporter()
  {
    File dir = new File(SystemSettings.ioTempDir.getDirectory(), "export/" + System.currentTimeMillis());
    dir.mkdirs();
    new File(dir, "image").mkdirs();

    this.exportDirectory = dir;
    this.zipFile = new File(exportDirectory.getParentFile(), String.format("style_%s.zip", SimpleDate.nowTimestamp()));
    this.imageIds = new HashSet();

    xmlWriter = new HtmlBuilder();
    // The root is opened here so the export methods only append children; packageZip writes the
    // matching closing tag.
    xmlWriter.openTag("style");
  }

  /**
   * Builds the same timestamped work directory as the constructor, including its image subfolder,
   * and returns it.
   */
  private static File createExportDirectory()
  {
    File dir = new File(SystemSettings.ioTempDir.getDirectory(), "export/" + System.currentTimeMillis());
    dir.mkdirs();
    new File(dir, "image").mkdirs();

    return dir;
  }

  /**
   * Derives the archive location from a work directory the same way the constructor does.
   */
  private static File zipFileFor(File dir)
  {
    return new File(dir.getParentFile(), String.format("style_%s.zip", SimpleDate.nowTimestamp()));
  }

  /**
   * Finishes the export and returns the zip; an export method called after this would append
   * outside the closed root element.
   */
  public final File packageZip() throws FileNotFoundException, UnsupportedEncodingException
  {
    // With no collected ids no images.xml is written, though the image folder still exists from
    // the constructor.
    if (!imageIds.isEmpty())
    {
      ImageExporter data = new ImageExporter(exportDirectory, imageIds);
      data.exportImages(new BufferedWriter(new PrintWriter(new File(exportDirectory, "image/images.xml"), "UTF-8")));
    }

    // The closing tag is written through openTag with a leading slash, the same way every element
    // in this class is closed.
    xmlWriter.openTag("/style");

    // The XML declaration is prepended because the builder output starts directly at the root
    // element.
    writeFile("style.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xmlWriter.toString());

    new EpubPacker(exportDirectory).pack(zipFile);

    return zipFile;
  }

  /**
   * An empty id does nothing. The chosen name is both the content file name and the element name
   * that ThemeImporter looks for.
   */
  public final void exportTheme(String themeId)
  {
    if (StringUtils.isEmpty(themeId))
    {
      return;
    }
    Theme theme = ModelDao.findById(Theme.class, themeId);
    String themeName = theme.isPdf() ? "pdf_theme" : "web_theme";

    writeFile(themeName + ".xml", (String) theme.getAttribute("CONTENT"));

    // Only top-level styles and their direct children are scanned for background images; deeper
    // descendants are not visited.
    for (Iterator i = theme.getStyles().iterator(); i.hasNext();)
    {
      Style s = (Style) i.next();
      collectBackgroundImage(s);

      for (Iterator j = s.getChildren().iterator(); j.hasNext();)
      {
        Style r = (Style) j.next();
        collectBackgroundImage(r);
      }
    }

    xmlWriter.openTag(themeName);

    xmlWriter.openTag("name").appendCdata(theme.getDisplayName()).openTag("/name");
    xmlWriter.openTag("description").appendCdata(theme.getDescription()).openTag("/description");
    xmlWriter.openTag("locale").appendObject(theme.getLocale()).openTag("/locale");

    xmlWriter.openTag("/" + themeName);
  }

  /**
   * Collects background images from six fixed selectors plus the logo id before appending the
   * web_viewer_layout element.
   */
  public final void exportWebViewerStyle(String styleId)
  {
    if (StringUtils.isEmpty(styleId))
    {
      return;
    }
    WebViewerStyle style = ModelDao.findById(WebViewerStyle.class, styleId);

    writeFile("web_viewer_layout.css", style.getStyle().toString());

    String[] selectors = new String[] { "body", "#top_panel .first", "#top_panel .second", "#top_panel .third",
      "#book_title", "#navigation_panel" };
    for (int i = 0, iMax = selectors.length; i < iMax; i++)
    {
      String imageUrl = style.getCssValue(selectors[i], "background-image");
      collectImageUrl(imageUrl);
    }

    if (StringUtils.isNotEmpty(style.getLogoId()))
    {
      imageIds.add(style.getLogoId());
    }

    xmlWriter.openTag("web_viewer_layout");
    xmlWriter.openTag("name").appendCdata(style.getDisplayName()).openTag("/name");
    // layout and logo_id go in raw, while the free-text fields are wrapped in CDATA.
    xmlWriter.openTag("layout").appendRaw(style.getLayout()).openTag("/layout");
    xmlWriter.openTag("description").appendCdata(style.getDescription()).openTag("/description");
    xmlWriter.openTag("title").appendCdata(style.getTitle()).openTag("/title");
    xmlWriter.openTag("logo_id").appendRaw(style.getLogoId()).openTag("/logo_id");
    xmlWriter.openTag("footer").appendCdata(style.getFooter()).openTag("/footer");
    xmlWriter.openTag("config").appendCdata((String) style.getAttribute("CONFIG")).openTag("/config");
    xmlWriter.openTag("/web_viewer_layout");
  }

  public final void exportPdfPageLayout(String layoutId)
  {
    if (StringUtils.isEmpty(layoutId))
    {
      return;
    }
    PdfPageLayout layout = ModelDao.findById(PdfPageLayout.class, layoutId);
    // The layout content is loaded before the CONTENT attribute and the item list are read.
    layout.loadContent();

    writeFile("pdf_page_layout.xml", (String) layout.getAttribute("CONTENT"));

    for (Iterator i = layout.getItems().iterator(); i.hasNext();)
    {
      collectLayoutImage((PdfPageLayoutItem) i.next());
    }

    xmlWriter.openTag("pdf_page_layout");
    xmlWriter.openTag("name").appendCdata(layout.getDisplayName()).openTag("/name");
    xmlWriter.openTag("description").appendCdata(layout.getDescription()).openTag("/description");
    xmlWriter.openTag("/pdf_page_layout");
  }

  /**
   * SneakyThrows lets the IOException from FileUtils escape unchecked, so callers see write
   * failures without declaring them.
   */
  @SneakyThrows
  private void writeFile(String relativePath, String content)
  {
    FileUtils.write(new File(exportDirectory, relativePath), content, "UTF-8");
  }

  /**
   * Only values beginning with url(/r/image/get/ count. The id ends at the length of the longer
   * literal, so a shorter value throws StringIndexOutOfBoundsException, and any text after the id,
   * such as the closing parenthesis, is dropped.
   */
  private void collectBackgroundImage(Style style)
  {
    if (style.hasProperty(PropertyType.BACKGROUND_IMAGE))
    {
      String imageUrl = style.getPropertyValue(PropertyType.BACKGROUND_IMAGE);
      if (StringUtils.isNotEmpty(imageUrl) && imageUrl.startsWith("url(/r/image/get/"))
      {
        imageIds.add(imageUrl.substring("url(/r/image/get/".length(), "url(/r/image/get/116c02b4bcdffa84".length()));
      }
    }
  }

  // Takes the 16-character image id that follows the image URL prefix.
  private void collectImageUrl(String imageUrl)
  {
    if (StringUtils.isNotEmpty(imageUrl) && imageUrl.startsWith("url(/r/image/get/"))
    {
      imageIds.add(imageUrl.substring("url(/r/image/get/".length(), "url(/r/image/get/116c02b4bcdffa84".length()));
    }
  }

  /**
   * Unlike the CSS collectors, this keeps everything after the prefix: for content
   * /r/image/get/abc the id is abc. The check uses the prefix without its trailing slash, and
   * replaceAll strips every occurrence of the slashed prefix.
   */
  private void collectLayoutImage(PdfPageLayoutItem item)
  {
    if (item.getType() == PdfPageLayoutItemType.IMAGE)
    {
      String contentUrl = item.getContent();
      if (contentUrl.startsWith("/r/image/get"))
      {
        imageIds.add(contentUrl.replaceAll("/r/image/get/", ""));
      }
    }
  }

  /**
   * Removes the work directory and, if it exists, the packaged zip; an IOException from the
   * directory delete escapes unchecked.
   */
  @SneakyThrows
  public final void deleteExport()
  {
    FileUtils.deleteDirectory(exportDirectory);
    if (zipFile != null && zipFile.exists())
    {
      zipFile.delete();
    }
  }
}
