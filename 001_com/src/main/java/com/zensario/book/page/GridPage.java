/*
 * Renders a grid: a title heading and a description from the settings, then the panels a subclass
 * registers through addPanel inside createPanels. A non-null getCustomHtml replaces the whole
 * output, and createPanels is then not called.
 */
package com.zensario.book.page;

import com.zensario.base.tool.text.HtmlBuilder;

import java.util.ArrayList;
import java.util.List;

abstract class GridPage extends BasePage2 {

  private List<ListPanel2> panels = new ArrayList<>();

  @Override
  final String render() {
    // Render custom HTML and ignore standard list
    String customHtml = this.getCustomHtml();
    if (customHtml != null) return customHtml;

    final HtmlBuilder hb = new HtmlBuilder();
    hb.openTag("div", "class", "rabbitz_grid");

    // Append title
    String title = getTitle();
    if (title != null) {
      hb.openNestedTag("h1 span").appendEscapedHtml(title)
          .openNestedTag("/span /h1");
    }

    // Append description
    String description = getDescription();
    if (description != null) {
      hb.openTag("p").appendText(description).openTag("/p");
    }

    this.createPanels();

    // Append panels
    hb.openTag("div", "class", "rabbitz_grid_panels");

    for (ListPanel2 panel : panels) {
      panel.render(hb);
    }

    hb.openTag("/div");
    hb.openTag("/div");

    return hb.toString();
  }

  protected abstract void createPanels();

  protected String getCustomHtml() {
    return null;
  }

  /**
   * Attaches the panel to this page so its links resolve through the page's content URLs and
   * settings.
   */
  protected final void addPanel(ListPanel2 panel) {
    panel.setPage(this);
    this.panels.add(panel);
  }

}
