/*
 * Groups named items by the initial that TextUtils.getInitial gives for each name and renders them
 * as an index panel. The header has one link per initial, and the content has one dl per initial
 * that holds the items drawn by the given renderer. Links and lists share the data-initial-sound
 * value.
 */
package com.zensario.book.glossary;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.text.TextUtils;
import com.zensario.html.component.UIComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;

public class UIInitialSounds<T extends Named> extends UIComponent<UIInitialSounds<T>> {

  /**
   * A TreeMap orders initials naturally, so header links and content lists come out in the same
   * order.
   */
  private Map<String, List<T>> groupsByInitial = new TreeMap<>();
  private BiConsumer<T, HtmlBuilder> itemRenderer;

  public UIInitialSounds(List<T> items, BiConsumer<T, HtmlBuilder> itemRenderer) {
    this.itemRenderer = itemRenderer;
    for (Named named : items) {
      String name = named.getName();

      String initial = TextUtils.getInitial(name);
      // Items whose name yields no initial are left out of the panel.
      if (initial != null) {
        List<T> sorted = groupsByInitial.get(initial);
        if (sorted == null) {
          sorted = new ArrayList<>();
          groupsByInitial.put(initial, sorted);
        }
        // Within one initial, items keep the order in which they were passed in.
        sorted.add((T) named);
      }
    }
  }

  @Override
  public final void render(HtmlBuilder html) {
    html.openTag("div", "class", "initial_sound_panel");
    html.openTag("div", "class", "initial_sound_header");
    for (String initial : groupsByInitial.keySet()) {
      html.openTag("a", "href", "#", "data-initial-sound", initial).appendText(initial)
              .openTag("/a");
    }
    html.openTag("/div");
    html.openTag("div", "class", "initial_sound_content");
    for (Map.Entry<String, List<T>> entry : groupsByInitial.entrySet()) {
      html.openTag("dl", "data-initial-sound", entry.getKey());
      for (T named : entry.getValue()) {
        // The renderer writes the contents of each item inside the dl.
        itemRenderer.accept(named, html);
      }
      html.openTag("/dl");
    }
    html.openTag("/div");
    html.openTag("/div");
  }

}
