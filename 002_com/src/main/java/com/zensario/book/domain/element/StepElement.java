/*
 * Numbered step element. beforeRender records the output format, which renderContent reads: the
 * editor gets an empty number paragraph. Other HTML formats, PDF and Word each take the next value
 * of the current NumberingContext counter for the element's style type and put it before the
 * content. Each rendering call advances that counter, so render order decides the numbers.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.OutputFormat;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.theme.Theme;
import com.zensario.theme.context.NumberingContext;
import com.zensario.word.part.WordDocument;

import java.util.ArrayList;
import java.util.List;

public final class StepElement extends ElementRenderer {
   private String content;

   /**
    * Set by beforeRender; renderContent treats any value other than EDIT, including null, as
    * numbered output.
    */
   private OutputFormat type;

   public StepElement() {
      super("div");
   }

   @Override protected final void beforeRender(OutputFormat type, ChapterElement element) {
      super.beforeRender(type, element);
      this.type = type;
   }

   @Override protected final void renderContent(ChapterElement element, HtmlWriter writer) {
      if (type == OutputFormat.EDIT) {
         writer.openTag("div", "class", "step_content");
         writer.openTag("p", "class", "step1_n").openTag("/p");
         writer.openTag("p").appendRaw(element.getContent()).openTag("/p");
         writer.openTag("/div");
         return;
      }
      writer.openTag("p", "class", "step1_n").appendMessage(
         NumberingContext.current().incrementCounter(element.getStyleType())).openTag("/p");
      writer.openTag("p").appendRaw(element.getContent()).openTag("/p");
   }

   @Override public final List createPdfElements(Chapter chapter, Theme theme, StyleSheet sheet) {
      content = this.getElement().getContent();
      // The number goes in a step1_n span ahead of the content, the same class the HTML output
      // uses.
      content = "<span class=\"step1_n\">" + NumberingContext.current().incrementCounter(this.getElement().getStyleType()) + "</span>" + content;
      List result = new ArrayList();
      result.add(new com.zensario.pdf.block.steps.StepElement(content));
      return result;
   }

   @Override public final void addStyles(WordDocument document) {
      ChapterElement step = this.getElement();
      // The Word text is the localized step label, the number, a period and the content; number 2
      // gives label + " 2. " + content.
      document.addParagraph(step.getStyleType(),
         I18n.getText("label.step1") + " " + NumberingContext.current().incrementCounter(this.getElement()
            .getStyleType()) + ". " + step.getContent());
   }

   private void refreshContent() {
      content = this.getElement().getContent();
   }
}
