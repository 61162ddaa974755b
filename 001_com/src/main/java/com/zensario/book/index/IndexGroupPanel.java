/*
 * Renders one group as a div with a heading anchored at "ig_" plus the group key, followed by its
 * entries in the given sort order. Each top-level entry gets its own list. renderEntries recurses
 * into the children, and a see target replaces the page references.
 */
package com.zensario.book.index;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;

import java.util.List;

public class IndexGroupPanel extends WebComponent {

   private IndexGroup group;
   private IndexSort sort;

   public IndexGroupPanel(IndexGroup group, IndexSort sort) {

      this.group = group;
      this.sort = sort;

   }

   @Override
   public String getText() {

      HtmlBuilder builder = new HtmlBuilder();

      builder.openTag("div",
          "class",
          "index_group",
          "data-initial-sound",
          group.getLabel());
      builder.openTag("h1", "id", "ig_" + group.getKey()).appendText(group.getLabel()).openTag(
          "/h1");

      // A null sort is allowed; getSortedEntries falls back to letter-by-letter.
      for (IndexEntry entry : group.getSortedEntries(sort)) {

         builder.openTag("ul");

         // write the li, then write top level entry
         builder.openTag("li");

         renderEntry(builder, entry);

         // if we have child entries, recurse
         renderEntries(entry.getChildEntries(), builder);

         // close top-level <li>
         builder.openTag("/li");

         // close the ul
         builder.openTag("/ul");

      }

      //close div.index_group
      builder.openTag("/div");

      return builder.toString();

   }

   private void renderEntries(List<IndexEntry> childEntries, HtmlBuilder builder) {

      // Skipping empty lists avoids writing an empty ul for leaf entries.
      if (childEntries.isEmpty()) {
         return;
      }

      builder.openTag("ul");

      for (IndexEntry entry : childEntries) {

         builder.openTag("li");

         renderEntry(builder, entry);

         renderEntries(entry.getChildEntries(), builder);

         builder.openTag("/li");

      }

      builder.openTag("/ul");

   }

   private static void renderEntry(HtmlBuilder builder, IndexEntry entry) {

      builder.appendText(entry.getStyledName());

      // An entry with a see target shows only the see text, never its references.
      if (entry.hasSeeTarget()) {
         builder.appendText(".  " + entry.getSeeHtml());
      } else {
         List<IndexReference> refs = entry.getReferences();
         if (!refs.isEmpty()) {
            builder.openTag("span");
            // References are written back to back with no separator inside one span.
            for (IndexReference ref : refs) {
               builder.appendText(ref.toHtml());
            }
            builder.openTag("/span");
         }
      }

   }

}
