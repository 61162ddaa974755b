/*
 * Renders child components as tabs: a row of h1 headers, then one panel per child, with one tab
 * marked selected. Children are built through LabelValue.createChild, and nulls, action components
 * and nested Tabs are dropped.
 */
package com.zensario.wp.component;

import com.zensario.base.tool.text.html.Node2;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class Tabs extends BaseComponent
{
  
  @Override
  protected final void renderBody()
  {
    final List<BaseComponent> items = new ArrayList<>();
    final List<Node2> children = this.element.getChildren();
    for( final Node2 child : children )
    {
      final BaseComponent item = LabelValue.createChild(this, child);
      if( item != null && (item instanceof ActionComponent) == false && (item instanceof Tabs) == false )
      {
        items.add(item);
      }
    }
    // Without any usable child, an error is rendered instead of empty tab rows.
    if( items.isEmpty() )
    {
      renderError("child_components_required");
      return;
    }
    final BaseComponent active = findSelected(items);
    renderTabHeaders(items, active);
    renderTabPanels(items, active);
  }
  
  private void renderTabHeaders(List<BaseComponent> items, BaseComponent selected)
  {
    this.writer.openTag("div", "data-sub-type", "r-tabs");
    for( final BaseComponent child : items )
    {
      String color = child.element.getAttribute("color");
      // A child without its own color inherits the color that the context gives for the Tabs
      // element.
      if( StringUtils.isBlank(color) )
      {
        color = this.context.getColor(this.element);
      }
      this.writer
          .openTag("h1", "data-selected", child == selected ? "true" : "false")
          .openTag("span", "data-color", color, "data-icon", child.element.getAttribute("icon"))
          .appendText(child.getTitle())
          .openTag("/span")
          .openTag("/h1");
    }
    this.writer.openTag("/div");
  }
  
  private void renderTabPanels(List<BaseComponent> items, BaseComponent selected)
  {
    this.writer.openTag("div", "data-sub-type", "r-tab-panels");
    for( final BaseComponent child : items )
    {
      // Unselected panels omit data-selected entirely, whereas the headers above write "false".
      this.writer.openTag("div", "data-sub-type", "r-tab-panel", "data-selected", child == selected ? "true" : null);
      child.render(this.writer);
      this.writer.openTag("/div");
    }
    this.writer.openTag("/div");
  }
  
  /**
   * The first child flagged selected wins. If none is flagged, the first item is active, so items
   * must not be empty.
   */
  private static BaseComponent findSelected(final List<BaseComponent> items)
  {
    BaseComponent active = items.get(0);
    for( final BaseComponent item: items )
    {
      if( item.isAttributeTrue("selected") )
      {
        active = item;
        break;
      }
    }
    return active;
  }
  
}
