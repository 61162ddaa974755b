/*
 * Wraps one web page in a full HTML page: it resolves a library, attaches scripts and styles, adds
 * the library's attributes, CSS and header panel, and puts the PageRenderer output in as content.
 * The two constructors pick WEB or HTML export, and that choice decides whether resources are
 * added by name or by literal relative paths. Library lookup happens once in the constructor;
 * render only reads the stored fields.
 */
package com.zensario.wp.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ExportType;
import com.zensario.book.library.Library;
import com.zensario.book.library.LibraryItem;
import com.zensario.book.page.WebPage;
import com.zensario.book.viewer2.LibraryPanel;
import com.zensario.html.RequestContext;
import com.zensario.html.Web;
import com.zensario.html.component.UIComponent;
import com.zensario.html.layout.Page;
import com.zensario.html.layout.PageImages;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.wp.export.PageRenderer;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Component to render a web page.
 */
public class UIPage extends UIComponent<UIPage> {

  private Logger logger = Logger.getLogger(UIPage.class.getName());

  private Library library;
  private RequestContext resources;

  private WebPage webPage;

  /**
   * Set only by a constructor: WEB when a RequestContext is given, HTML when a library is passed
   * directly.
   */
  private ExportType exportType;

  /**
   * Construct an instance exported for the web.
   *
   * @param webPage   The web page being rendered
   * @param libraryId The library ID used to render the web page if is not specified by web page attribute "LIBRARY_ID"
   * @param resources The context used to load the styles
   */
  public UIPage(WebPage webPage, String libraryId, RequestContext resources) {
    this.webPage = webPage;

    // Library resolution order: the page's own LIBRARY_ID attribute, then the libraryId argument
    // if it is not blank, then the fallback below.
    Library l = Library.loadById((String) webPage.getAttribute("LIBRARY_ID"));
    if (l != null) {
      library = l;
    } else {
      if (StringUtils.isNotBlank(libraryId)) {
        l = Library.loadById(libraryId);
      }
      if (l != null) {
        library = l;
      } else {
        // fall back to the library that most recently updated an item for this page
        List<LibraryItem> libraryItems = ModelDao.findFirstPage(LibraryItem.class,
            Condition.fromPairs("BOOK_ID", webPage.getId()),
            new SortOrder("R_UPDATE_TIME", SortType.DESC));
        // The items are sorted by R_UPDATE_TIME descending, so index 0 is the newest; no items
        // leaves library null.
        library = libraryItems.isEmpty() ? null : Library.loadById((String) libraryItems.get(0).getAttribute("LIBRARY_ID"));
      }
    }
    // The HTML constructor never sets resources, which is fine because addStyles is only reached
    // in the WEB branch.
    this.resources = resources;
    this.exportType = ExportType.WEB;
  }

  /**
   * Construct an instance exported as HTML.
   */
  public UIPage(WebPage webPage, Library library) {
    this.webPage = webPage;
    this.library = library;
    this.exportType = ExportType.HTML;
  }

  @Override
  public final void render(HtmlBuilder h) {
    try {
      Page page = new Page(webPage.getName(), webPage.getLocale());
      page.setAttribute("data-web-page-id", webPage.getId());

      // HTML export writes script paths as literal relative resource/ paths; WEB export passes the
      // same three names to addScripts.
      if (exportType == ExportType.HTML) {
        page.addScript(String.format("resource/script/%s.js", "jquery3"));
        page.addScript("resource/script/page.js");
        page.addScript("resource/script/wp2.js");
      } else {
        page.addScripts(new String[]{"jquery3", "page", "wp2"});
      }

      // html.css is added only for HTML export; WEB uses the ANY, PAGE and WP2 style sets.
      if (exportType == ExportType.HTML) {
        page.addCss("resource/style/any.css");
        page.addCss("resource/style/page.css");
        page.addCss("resource/style/wp2.css");
        page.addCss("resource/style/html.css");
      } else {
        page.addStyles(resources, Web.ANY, Web.PAGE, Web.WP2);
      }

      // Without a library the page gets no r_has_library class, no data attributes, no header
      // panel and a null favicon config.
      if (library != null) {
        page.setAttribute("class", "r_has_library");
        page.setAttribute("data-library-id", library.getId());
        page.setAttribute("data-library-color", library.getThemeColorType());
        page.addCssPage(library.getCssPage());
      }

      WebPage bannerCss = WebPage.getBannerCss();
      if (bannerCss != null) {
        page.addCssResource(bannerCss.getCss());
      }

      new PageImages().applyImage(page, (library == null) ? null : library.getConfigText("favicon"), exportType);

      if (library != null) {
        page.setHeader(h0 -> new LibraryPanel(webPage.getId(), library, webPage, exportType).render(h0));
      }
      // The content is the output of PageRenderer.export, given the library's theme color type, or
      // null when there is no library.
      page.setContent(h0 -> {
        new PageRenderer();
        if (library != null) {
          library.getThemeColorType();
        }
        h0.appendText(PageRenderer
            .export(page, webPage, (library == null) ? null : library.getThemeColorType(), exportType)
            .getOutput());
      });

      h.appendText(page.toHtml());
    } catch (Throwable e) {
      // Any Throwable, Error included, is logged and its toString is written in place of the page,
      // so render itself does not throw.
      logger.log(Level.SEVERE, e.toString(), e);
      h.appendText(e.toString());
    }
  }
}
