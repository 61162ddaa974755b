/*
 * Base for panels that render a grid of table-of-contents panels. render first asks renderError
 * for replacement HTML, then writes the optional title and description. It then calls buildPanels,
 * where the subclass registers builders through addChild, and renders each builder in the order
 * added.
 */
package com.zensario.book.page;

import com.zensario.base.tool.text.HtmlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of table-of-contents panels filled in by subclasses.
 */
abstract class GridPanel extends PagePanel {

  private List children = new ArrayList();

  @Override
  final String render () {
    String html = renderError();
    if (html != null) {
      return html;
    }

    HtmlBuilder w = new HtmlBuilder();
    w.openTag("div", "class", "rabbitz_grid");

    String str = getTitle();
    if (str != null) {
      w.startTag("h1 span").appendEscaped(str).startTag("/span /h1");
    }

    str = getDescription();
    if (str != null) {
      w.openTag("p").appendRaw(str).openTag("/p");
    }

    buildPanels();

    w.openTag("div", "class", "rabbitz_grid_panels");
    for (Object o : children) {
      TocBuilder b = (TocBuilder)o;
      b.render(w);
    }

    w.openTag("/div");
    w.openTag("/div");

    return w.toString();
  }

  /** Returns error HTML to render instead of the grid, or NULL. */
  protected String renderError () { return null; }

  protected abstract void buildPanels ();

  /**
   * Giving the child this panel lets its links follow this panel's target and URLs.
   */
  protected final void addChild (final TocBuilder child)
  {
    child.setPage(this);
    children.add(child);
  }

}
