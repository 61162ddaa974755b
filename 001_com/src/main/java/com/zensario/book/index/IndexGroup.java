/*
 * Holds the entries that share one initial and finds or creates them by path. A path may name a
 * hierarchy with ":" ("Travel:Fees" reaches child "Fees" under top-level "Travel"). It may also
 * carry a style in braces, and end in "(" or ")" to open or close a page range; escaped "\(" and
 * "\)" are kept as literal parens. Entries are created on lookup, so findEntry and addReference
 * both add missing ones. Groups sort with "Symbols" first, then "Numbers", then by label.
 */
package com.zensario.book.index;

import com.zensario.base.tool.text.TextPair;
import com.zensario.base.tool.text.TextUtils;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class IndexGroup implements Comparable {

   private String key;
   private String label;

   private Map<String, IndexEntry> entriesByName = new HashMap<>();
   /**
    * Open ranges keyed by the path without its "(", waiting for the matching close.
    */
   private Map<String, RangeReference> openRanges = new HashMap<>();

   IndexGroup(String label) {

      // Becomes the "ig_" anchor that links the group list to this group's heading.
      this.key = AppUtils.randomHexToken();
      this.label = label;

   }

   final IndexEntry findEntry(String name) {

      return resolvePath(name.trim());

   }

   final void addReference(String path, IndexReference reference) {

      path = path.trim();

      // special handling for (     ) reference ranges.
      // A path ending in "(" opens a range and is recorded in the openRanges map. When the matching
      // path ending in ")" is received, it becomes the end of the recorded range.
      //
      // Celebs(
      // Celebs)

      boolean range = false;

      // A path containing "(" anywhere is not a close, so "Foo (bar)" is indexed as plain text.
      if (path.endsWith(")") && path.indexOf('(') == -1) {

         // ends with escaped closing paren, unescape it and fall through
         if (path.endsWith("\\)")) {
            path = path.substring(0, path.length() - 2) + ")";
         } else {

            // "Celebs)" looks up "Celebs"; the end reference is set on the open range and is not
            // added to the entry itself. A close with no open range is dropped.
            String startpath = path.substring(0, path.length() - 1);

            RangeReference startrange = openRanges.remove(startpath);
            if (startrange != null) {
               startrange.setEnd(reference);
            }

            return;

         }

      }

      if (path.endsWith("(")) {

         if (path.endsWith("\\(")) {

            // ends with escaped starting paren, unescape it and fall through
            path = path.substring(0, path.length() - 2) + "(";

         } else {

            path = path.substring(0, path.length() - 1);
            range = true;

         }

      }

      IndexEntry entry = resolvePath(path);
      if (entry == null) {
         return;
      }

      if (range) {

         RangeReference startrange = new RangeReference(reference);

         // A second open for the same path replaces the map entry, so the next close ends the
         // newer range.
         this.openRanges.put(path, startrange);
         entry.addReference(startrange);

      } else {

         entry.addReference(reference);

      }

   }

   private IndexEntry resolvePath(String path) {

      // process any escape hierarchy markers

      if (path.contains(":")) {

         IndexEntry parent = null;

         for (String childName : TextUtils.splitEscaped(path, ':')) {
            // add each Entry to parent, return the last one
            parent = resolveChild(parent, childName);
         }

         return parent;

      } else {

         return resolveChild(null, path);

      }

   }

   private IndexEntry resolveChild(IndexEntry parent, String path) {

      String name = path.trim();

      String style = null;

      // TextUtils.parseGroups splits off the braced part, whose value becomes the style.
      if (name.contains("{")) {

         TextPair parts = TextUtils.parseGroups(name, '{', '}');

         name = parts.getKey();
         style = parts.getValue();

      }

      IndexEntry child;

      if (parent == null) {

         child = this.entriesByName.get(name);
         if (null == child) {
            child = new IndexEntry(name, style);
            this.entriesByName.put(name, child);
         }

      } else {

         child = parent.getOrCreateChild(name);

      }

      // A style given later overrides an earlier one on the same entry.
      if (style != null) {
         child.setStyle(style);
      }

      return child;

   }

   public final String getKey() {

      return this.key;

   }

   public final String getLabel() {

      return this.label;

   }

   public final List<IndexEntry> getSortedEntries(IndexSort sort) {

      // Only top-level entries are returned; their children are sorted by
      // IndexEntry.getChildEntries. Keys are prepared first because compareTo reads them.
      sort = (sort == null) ? IndexSort.LETTER_BY_LETTER : sort;

      List<IndexEntry> entries = new ArrayList<IndexEntry>(this.entriesByName.values());

      // get sortkeys, respecting sort order
      for (IndexEntry e : entries) {
         e.prepareSortKey(sort);
      }

      Collections.sort(entries);

      return entries;

   }

   @Override
   public final int compareTo(Object o) {

      IndexGroup other = (IndexGroup) o;

      if ("Symbols".equals(this.label)) {
         return -1;
      }
      if ("Symbols".equals(other.label)) {
         return 1;
      }

      if ("Numbers".equals(this.label)) {
         return -1;
      }
      if ("Numbers".equals(other.label)) {
         return 1;
      }

      return this.label.compareTo(other.label);

   }

}
