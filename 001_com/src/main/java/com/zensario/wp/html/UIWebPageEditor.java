/*
 * Builds the web page editor as a complete page in the constructor: Monaco editor loader and
 * scripts, styles chosen for the request's browser, localized labels passed to client script, and
 * the toolbar, layout and explorer components in header, main and sidebar. render just writes out
 * that prepared page.
 */
package com.zensario.wp.html;

import com.zensario.BuildInfo;
import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.WebUtils;
import com.zensario.html.Web;
import com.zensario.html.component.UIComponent;
import com.zensario.html.layout.Page;

import java.util.function.Consumer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Component to render the editor for web page including pages, CSS, Javascript and JSON.
 */
public class UIWebPageEditor extends UIComponent<UIWebPageEditor> {

  private final Page page;

  /**
   * Construct an instance.
   */
  public UIWebPageEditor(HttpServletRequest request, String defaultPage) {
    // The Monaco directory value is used twice: as the data-version attribute and as a path
    // segment in the loader script URL.
    String monacoEditorVersion = BuildInfo.getMonacoEditorDir();

    page = new Page(I18n.translateCurrent("label.web_page_editor"), RequestContext.getCurrentUser().getLocale());
    page.setAttribute("data-version", monacoEditorVersion);
    page.setAttribute("data-default-page", defaultPage);

    ((Consumer<Page>) page -> page.addStyles(
        WebUtils.getBrowser(request),
        Web.ANY, Web.WPEDITOR2)).accept(page);

    ((Consumer<Page>) page -> {
      page.addScript("/resource/monaco_editor/" + monacoEditorVersion + "/min/vs/loader.js");
      page.addScripts(new String[]{"jquery3", "wpeditor", "any"});
      // Each label becomes a JavaScript call such as I18n.set('label.confirm_remove', '...'). The
      // translation is escaped for ECMAScript so quotes in it cannot end the single-quoted
      // literal.
      for (String label : new String[]{"confirm_remove", "copy_to_clipboard", "loading_message"}) {
        page.addScriptCode(String.format("I18n.set('label.%s', '%s');", label,
            StringEscapeUtils.escapeEcmaScript(I18n.translateCurrent("label." + label))));
      }
    }).accept(page);

    page.setHeader(new UIEditorToolbar());
    page.setMain(new UIEditorLayout());
    page.setSidebar(new UIWebPageExplorer());
  }

  @Override
  public final void render(HtmlBuilder builder) {
    // Every render call writes the same page built at construction time.
    builder.appendText(page.toString());
  }
}
