/*
 * Holds one index term: its display name, optional style letters, sort key, see and see-also
 * notes, child sub-entries and the references where it occurs. A name of the form
 * "display@sortkey" splits into both parts. prepareSortKey must normalize the key before sorting,
 * because compareTo compares the stored keys directly. The writing mode is read from
 * NumberingContext when the entry is constructed, and it decides how getReferencesText formats
 * page numbers.
 */
package com.zensario.book.index;

import com.zensario.base.tool.text.TextUtils;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.theme.numbering.WritingMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexEntry implements Comparable {

   private String name;
   private String style;

   private Map<String, IndexEntry> children = new HashMap<>();
   private List<IndexReference> references = new ArrayList<>();

   private String seeTarget;
   private String seeAlso;

   private String sortKey;

   private WritingMode writingMode;

   IndexEntry(String name) {

      this(name, null);

   }

   IndexEntry(String name, String style) {

      // Example: "Zeta@alpha" gives name "Zeta" and sort key "alpha"; with a single part the name
      // is also the key.
      if (name.contains("@")) {

         List<String> parts = TextUtils.splitEscaped(name, '@');

         if (parts.size() == 1) {
            this.name = parts.get(0);
            this.sortKey = parts.get(0);
         } else {
            this.name = parts.get(0);
            this.sortKey = parts.get(1);
         }

      } else {

         this.name = name;
         this.sortKey = name;

      }

      this.style = style;

      this.writingMode = NumberingContext.current().getWritingMode();

   }

   public String getStyledName() {

      String styledName = this.name;

      // Letters are applied c, then i, then b, each wrapping the last, so style "bi" on "X" gives
      // "<b><i>X</i></b>".
      if (this.style != null) {

         if (this.style.contains("c")) {
            styledName = "<code>" + styledName + "</code>";
         }

         if (this.style.contains("i")) {
            styledName = "<i>" + styledName + "</i>";
         }

         if (this.style.contains("b")) {
            styledName = "<b>" + styledName + "</b>";
         }

      }

      return styledName;
   }

   final void setStyle(String style) {

      this.style = style;

   }

   public final boolean hasSeeTarget() {

      return (this.seeTarget != null);

   }

   public final String getSeeHtml() {

      // Needs a see target set; renderEntry checks hasSeeTarget first. "_Projects" gives "<i>See
      // under</i> Projects"; a leading "\_" is an escaped underscore, so "\_x" gives "<i>See</i>
      // _x".
      if (this.seeTarget.startsWith("_")) {
         return "<i>See under</i> " + seeTarget.substring(1);
      }

      if (this.seeTarget.startsWith("\\_")) {
         return "<i>See</i> " + seeTarget.substring(1);
      }

      return "<i>See</i> " + seeTarget;

   }

   public final void setSeeTarget(String seeTarget) {

      this.seeTarget = seeTarget;

   }

   public final void setSeeAlso(String seeAlso) {

      this.seeAlso = seeAlso;

   }

   final IndexEntry getOrCreateChild(String name) {

      IndexEntry child = this.children.get(name);
      if (null == child) {
         // Children start without a style; IndexGroup.resolveChild applies one afterwards when the
         // path gives it.
         child = new IndexEntry(name);
         this.children.put(name, child);
      }

      return child;

   }

   public final List<IndexEntry> getChildEntries() {

      IndexSort sort = IndexSort.LETTER_BY_LETTER;

      // get sorted list
      List<IndexEntry> entries = new ArrayList<IndexEntry>(this.children.values());
      for (IndexEntry entry : entries) {
         entry.prepareSortKey(sort);
      }

      Collections.sort(entries);

      // Children always sort letter-by-letter; the see-also item is appended after sorting, so it
      // lists last.
      if (this.seeAlso != null) {
         entries.add(new ErrorInfo(this.seeAlso));
      }

      return entries;

   }

   final void prepareSortKey(IndexSort sort) {

      // Rewrites the stored key in place. Letter-by-letter turns "Smith, John" into
      // "smith111john"; word-by-word gives "smith 111 john". Since '1' sorts below any letter,
      // "smith111john" comes before "smithson".
      this.sortKey = this.sortKey.toLowerCase();

      if (sort == IndexSort.LETTER_BY_LETTER) {

         this.sortKey = this.sortKey.replaceAll(",", "111");
         this.sortKey = this.sortKey.replaceAll(" ", "");

      } else {

         this.sortKey = this.sortKey.replaceAll(",", " 111");

      }

      this.sortKey = this.sortKey.replaceAll("(/|-|’|“|‘)", "");

   }

   final List<IndexReference> getReferences() {

      return this.references;

   }

   final void addReference(IndexReference reference) {

      // A new reference is dropped when any stored one reports it as a duplicate; null entries in
      // the list are skipped in the check.
      for (IndexReference ref : this.references) {
         if (ref != null && ref.isDuplicateOf(reference)) {
            // ignore
            return;
         }
      }

      this.references.add(reference);

   }

   public String getReferencesText() {

      StringBuilder sb = new StringBuilder();

      for (IndexReference ref : references) {
         if (sb.length() > 0) {
            sb.append(", ");
         }

         // In image, table and note modes the page number gets an "f", "t" or "n" suffix before
         // formatting, so page "12" in image mode is passed as "12f".
         if (writingMode == WritingMode.IMAGE) {
            sb.append(ref.formatPage(ref.getPageNumber() + "f"));
         } else if (writingMode == WritingMode.TABLE) {
            sb.append(ref.formatPage(ref.getPageNumber() + "t"));
         } else if (writingMode == WritingMode.NOTE) {
            sb.append(ref.formatPage(ref.getPageNumber() + "n"));
         } else {
            sb.append(ref.toHtml());
         }

      }

      return sb.toString();

   }

   @Override
   public int compareTo(Object o) {

      IndexEntry other = (IndexEntry) o;

      return (this.sortKey.compareTo(other.sortKey));

   }

}
