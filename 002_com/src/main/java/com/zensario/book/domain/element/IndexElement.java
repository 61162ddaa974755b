/*
 * Renders an index element both as an editor preview and as a PDF index node. Both paths read the
 * config key 'index_sort': only 'word_by_word' selects word-by-word order, and anything else falls
 * back to letter-by-letter. Both paths also split the content into lines, with a '#see_also' line
 * dividing them. In HTML, lines before the marker are listed under 'see' and lines after it under
 * 'see also'. In PDF, they become entry and subentry overrides of one IndexEntryParent.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.index.SortOrder;
import com.zensario.pdf.layout.index.IndexEntryParent;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.theme.Theme;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Index element renderer.
 */
public final class IndexElement extends NoOpRenderer {

   @Override
   protected void renderHtml(final ChapterElement ele, final HtmlWriter writer) {
      writer.appendRaw(I18n.getText("label.index"));
      final SortOrder index = "word_by_word".equals(ele.getConfigValue("index_sort"))
         ? SortOrder.WORD_BY_WORD
         : SortOrder.LETTER_BY_LETTER;
      writer.openTag("dl");
      writer.openTag("dt");
      writer.appendRaw(I18n.getText("label.index_sort"));
      writer.openTag("dd", "class", "index_sort");
      writer.appendRaw(index.toString());
      String content;
      if (StringUtils.isNotEmpty(content = ele.getContent())) {
         boolean see = true;
         final StringBuilder buffer = new StringBuilder();
         // Blank lines are skipped and '#see' adds nothing. Example: for the lines A, B,
         // #see_also, C, a 'see' item holding A and B joined by a newline is written when the
         // marker is reached, and a 'see also' item holding C is written after the loop.
         for (final String entry : content.split("\n")) {
            if (!StringUtils.isEmpty(entry)) {
               if (entry.equals("#see")) {
                  // marker of the leading 'see' entries, nothing to add
               } else if (entry.equals("#see_also")) {
                  // If the buffer is empty at the marker, no 'see' item is written, so content
                  // that starts with '#see_also' produces only a 'see also' item.
                  if (buffer.length() > 0) {
                     writer.openTag("dt");
                     writer.appendRaw(I18n.getText("label.see"));
                     writer.openTag("dd", "class", "see");
                     writer.append(buffer);
                     buffer.setLength(0);
                  }
                  see = false;
               } else {
                  if (buffer.length() > 0) {
                     buffer.append("\n");
                  }
                  buffer.append(entry);
               }
            }
         }
         // Writes out the entries left after the loop; if there is no '#see_also' marker, every
         // entry ends up under 'see'.
         if (buffer.length() > 0) {
            final String key = see ? "see" : "see_also";
            writer.openTag("dt");
            writer.appendRaw(I18n.getText("label." + key));
            writer.openTag("dd", "class", key);
            writer.append(buffer);
         }
      }
      writer.openTag("/dl");
   }

   /**
    * Returns a list with one IndexEntryParent. Its sort order comes from the same config rule as
    * the HTML preview, so the two views match.
    */
   @Override
   public List createPdfElements(final Chapter chapter, final Theme theme, final StyleSheet style) {
      final List result = new ArrayList();
      final IndexEntryParent entry = new IndexEntryParent();
      applySortOrder(entry);
      addEntries(entry);
      result.add(entry);
      return result;
   }

   /**
    * Applies sort order to index element.
    *
    * @param entry index entry.
    */
   private void applySortOrder(final IndexEntryParent entry) {
      entry.setIndex("word_by_word".equals(getElement().getConfigValue("index_sort"))
         ? SortOrder.WORD_BY_WORD
         : SortOrder.LETTER_BY_LETTER);
   }

   /**
    * Adds entries to index element.
    *
    * @param entry index entry.
    */
   private void addEntries(final IndexEntryParent entry) {
      String content;
      if (StringUtils.isEmpty(content = getElement().getContent())) {
         return;
      }
      boolean addEntry = true;
      // Lines before '#see_also' become entry overrides and lines after it become subentry
      // overrides. For the lines A, #see_also, B, A is added as an entry override and B as a
      // subentry override.
      for (final String c : content.split("\n")) {
         if (!StringUtils.isEmpty(c)) {
            if (c.equals("#see")) {
               // marker of the leading 'see' entries, nothing to add
            } else if (c.equals("#see_also")) {
               addEntry = false;
            } else if (addEntry) {
               entry.addEntryOverride(c);
            } else {
               entry.addSubentryOverride(c);
            }
         }
      }
   }
}
