/*
 * Renders an ordered-list element for each output format. For edit, web and EPUB output,
 * beforeRender turns the markdown content into HTML, advances the counter for the list type in the
 * current NumberingContext and keeps the list items for renderContent, so it must run first. Web,
 * EPUB and PDF output reset the ordered-list sub-counters when the renumbered option is "true".
 * PDF and Word output parse the raw content directly.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.MarkdownDocument;
import com.zensario.book.domain.OutputFormat;
import com.zensario.book.domain.RenderContext;
import com.zensario.pdf.lists.ListParser;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.Theme;
import com.zensario.theme.context.NumberingContext;
import com.zensario.word.part.WordDocument;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class OrderedListElement extends ElementRenderer {

   /**
    * List items without the enclosing ol tags, set by beforeRender and written verbatim by
    * renderContent.
    */
   private String html;

   public OrderedListElement() {
      super("ol");
   }

   @Override protected final void beforeRender(OutputFormat type, ChapterElement element) {
      NumberingContext context = NumberingContext.current();
      if (type == OutputFormat.EDIT) {
         MarkdownDocument markdown = new MarkdownDocument(element.getContent());
         String content = markdown.toHtml();
         // The counter for the parsed list type advances even when the markdown yields no HTML.
         context.incrementCounter(markdown.getListType());
         if (!StringUtils.isEmpty(content)) {
            // strip the surrounding <ol> and </ol> tags
            content = content.substring(4);
            // "<ol>" is 4 characters and "</ol>" is 5, so "<ol><li>a</li></ol>" becomes
            // "<li>a</li>".
            html = content.substring(0, content.length() - 5);
         }
         else {
            html = "<li class=\"error\"><p>ERROR: EMPTY OR ILLEGAL CONTENT</li>";
         }
         return;
      }
      else if (type == OutputFormat.WEB || type == OutputFormat.EPUB) {
         if ("true".equals(element.getConfigValue("renumbered"))) {
            context.resetSubCounters(ElementStyle2.ORDERED_LIST);
         }
         // Read before this element's list type is incremented below, so the web start number is
         // one past the previous value; a counter of 2 gives a start of 3.
         int counter1 = context.getCounter(ElementStyle2.ORDERED_LIST1);
         context.getCounter(ElementStyle2.ORDERED_LIST2);
         context.getCounter(ElementStyle2.ORDERED_LIST3);
         MarkdownDocument markdown = new MarkdownDocument(element.getContent(), true);
         String content = markdown.toHtmlTrimmed();
         context.incrementCounter(markdown.getListType());
         // Empty output hides the element behind a placeholder item instead of writing an empty
         // list.
         if (StringUtils.isEmpty(content)) {
            this.setStyle("display: none");
            this.html = "<li></li>";
            return;
         }
         // strip the surrounding <ol> and </ol> tags
         content = content.substring(4);
         html = content.substring(0, content.length() - 5);
         if (type == OutputFormat.WEB) {
            setStartNumber(Integer.toString(counter1 + 1));
         }
      }
   }

   @Override protected final void renderContent(ChapterElement element, HtmlWriter writer) {
      writer.appendRaw(html);
   }

   /**
    * Renumbering resets the counters before ListParser turns the raw content into PDF elements
    * styled from the given sheet.
    */
   @Override public final List createPdfElements(Chapter chapter, Theme theme, StyleSheet sheet) {
      ChapterElement orderedList = this.getElement();
      if ("true".equals(orderedList.getConfigValue("renumbered"))) {
         NumberingContext.current().resetSubCounters(ElementStyle2.ORDERED_LIST);
      }
      ListParser parser = new ListParser(sheet);
      return parser.parse(orderedList.getContent());
   }

   @Override protected final String summarize(ChapterElement element) {
      String content = element.getContent();
      if (StringUtils.isBlank(content)) {
         return I18n.getText("label.message_no_content");
      }
      // Takes the text between the first two '#' characters, so "# Steps # ..." gives " Steps ".
      // With fewer than two '#', the second search returns -1 and the whole content is summarized.
      int startIndex = content.indexOf("#") + 1;
      int endIndex = content.indexOf("#", startIndex);
      if (startIndex != -1 && endIndex != -1) {
         content = content.substring(startIndex, endIndex);
      }
      return stripAndTruncate(content);
   }

   @Override public final void addStyles(WordDocument document) {
      ChapterElement orderedList = this.getElement();
      MarkdownDocument markdown = new MarkdownDocument(orderedList.getContent());
      // Word output renders the markdown straight into the document and passes the renumbered flag
      // through the RenderContext.
      markdown.render(new RenderContext(document, "true".equals(orderedList.getConfigValue("renumbered"))));
   }
}
