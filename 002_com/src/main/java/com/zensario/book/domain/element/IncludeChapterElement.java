/*
 * Renders the editor preview of an 'include' element. It writes a label, then the resolved chapter
 * as a link tagged with its book and chapter IDs when one is found. Next come the heading
 * adjustment as readable text and as a data attribute, the raw content inside a var tag, and an
 * optional description. findChapter reads the content as ';'-separated references.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.html.BookAndChapterLink;
import com.zensario.model.EntityDao;

import org.apache.commons.lang3.StringUtils;

/**
 * 'Include' chapter element renderer.
 */
public final class IncludeChapterElement extends ElementRenderer {

   @Override
   protected void renderHtml(final ChapterElement ele, final HtmlWriter writer) {
      writer.appendRaw(I18n.getText("label.include") + ": ");
      final String content = ele.getContent();
      final Chapter chapter;
      // If no chapter can be resolved, the link and its br are skipped, but the adjustment and
      // content are still written.
      if ((chapter = findChapter(content)) != null) {
         final Book book = chapter.getBook();
         writer.openTag(
            "strong", "data-book", book.getId(), "data-chapter", chapter.getId()).appendRaw(
            new BookAndChapterLink(book, chapter).getText()).openTag("/strong");
         writer.emptyTag("br");
      }
      final String cfg = ele.getConfigValue("heading_adjustment");
      writer.openTag("span", "class", "heading_adjustment").appendRaw(
         headingAdjustmentLabel(cfg)).openTag("/span");
      // The config value is read again here so the markup keeps the raw value, not its label.
      writer.openTag("var",
         "data-heading-adjustment", ele.getConfigValue("heading_adjustment")
      ).append(content).openTag("/var");
      final String desc;
      if (StringUtils.isNotEmpty(desc = ele.getConfigValue("description"))) {
         writer.openTag("br");
         writer.openTag("span", "class", "parameter").append(desc).openTag("/span");
      }
   }

   /**
    * Finds a {@link Chapter} in given content.
    *
    * @param value content.
    * @return {@link Chapter}.
    */
   private static Chapter findChapter(final String value) {
      if (value != null) {
         // Tokens are tried from left to right. A '_chapter' token ends the search at once, even
         // if no chapter has that ID. '_section' tokens and bare tokens are element IDs and move
         // on to the next token when nothing is found. Example: for 'e1;c9_chapter', element 'e1'
         // is looked up first, and chapter 'c9' is returned only if that element is missing.
         for (final String cnt : value.split(";")) {
            if (cnt.endsWith("_chapter")) {
               // replaceAll removes every occurrence of the suffix, not just the trailing one.
               return EntityDao.findFirstById(Chapter.class, cnt.replaceAll("_chapter", ""));
            }
            else if (cnt.endsWith("_section")) {
               final ChapterElement ce = EntityDao.findFirstById(ChapterElement.class, cnt.replaceAll("_section", ""));
               if (ce != null) {
                  return ce.getChapter();
               }
            } else {
               final ChapterElement ce = EntityDao.findFirstById(ChapterElement.class, cnt);
               if (ce != null) {
                  return ce.getChapter();
               }
            }
         }
      }
      return null;
   }

   /**
    * Returns label of heading adjustment value.
    *
    * @param value value.
    * @return label.
    */
   private static String headingAdjustmentLabel(final String value) {
      // Only the exact strings '1', '2', '-1' and '-2' map to raise or lower labels; null, empty
      // or any other value gives the 'none' label.
      final String key;
      if ("1".equals(value)) {
         key = "heading_adjustment_raise_1";
      } else if ("2".equals(value)) {
         key = "heading_adjustment_raise_2";
      } else if ("-1".equals(value)) {
         key = "heading_adjustment_lower_1";
      } else if ("-2".equals(value)) {
         key = "heading_adjustment_lower_2";
      } else {
         key = "heading_adjustment_none";
      }
      return I18n.getText("label." + key);
   }
}
