/*
 * Turns each child node of the element into a component, in document order, and renders them to
 * the shared writer; if none are usable, an error is rendered instead.
 */
package com.zensario.wp.component;

import com.zensario.base.tool.text.html.Node2;

import java.util.ArrayList;
import java.util.List;

public final class Group extends BaseComponent
{

  @Override
  protected final void renderBody()
  {
    final List<BaseComponent> items = new ArrayList<>();
    final List<Node2> children = this.element.getChildren();
    for( final Node2 child : children )
    {
      final BaseComponent item = LabelValue.createChild(this, child);
      // Null results and nested Group items are dropped, so groups never render groups.
      if( item != null && (item instanceof Group) == false )
      {
        items.add(item);
      }
    }
    // This also fires when every child was dropped, not only when none exist.
    if( items.isEmpty() )
    {
      renderError("child_components_required");
      return;
    }
    renderChildren(items);
  }
  
  private void renderChildren(List<BaseComponent> items)
  {
    for( final BaseComponent child : items )
    {
      child.render(this.writer);
    }
  }
  
}
