/*
 * Renders the group navigation bar: one link per group, labeled with the group's initial and
 * pointing at "#ig_" plus the group key, which IndexGroupPanel uses as its heading id.
 */
package com.zensario.book.index;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;

import java.util.List;

public class IndexGroupListPanel extends WebComponent {

   private List<IndexGroup> groups;

   public IndexGroupListPanel(List<IndexGroup> groups) {

      this.groups = groups;

   }

   @Override
   public String getText() {

      HtmlBuilder builder = new HtmlBuilder();

      builder.openTag("div", "id", "index_group", "class", "initial_sound_header");

      for (IndexGroup group : groups) {
         builder.openTag("a",
             "href",
             "#ig_" + group.getKey(),
             "data-initial-sound",
             group.getLabel()).appendText(group.getLabel()).openTag("/a");
      }

      builder.openTag("/div");

      return builder.toString();

   }

}
