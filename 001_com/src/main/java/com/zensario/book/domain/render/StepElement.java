/*
 * Renders a numbered step. It draws the next step number from the shared NumberingContext for HTML
 * export, PDF and Word output, and shows an unnumbered placeholder in edit mode. Each non-edit
 * output path applies the optional "renumbered" reset and then advances the counter once.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.steps.FirstStep;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.word.writer.DocumentWriter;

import java.util.ArrayList;
import java.util.List;

public final class StepElement extends ElementRenderer {

    /**
     * Set by applyMarginStyle, which must run before appendContent reads it.
     */
    private ExportType exportType;
    private String content;

    public StepElement() { super("div"); }

    @Override
    protected final void applyMarginStyle(final ExportType type, final ChapterElement element) {
        super.applyMarginStyle(type, element);
        exportType = type;
    }

    /**
     * The two paths give the same shape: a number paragraph followed by a content paragraph.
     */
    @Override
    protected final void appendContent(final ChapterElement element, final HtmlBuilder builder) {
        // Edit mode wraps the step in a step_content div and leaves the number paragraph empty, so
        // editing does not advance the counter.
        if (exportType == ExportType.EDIT) {
            builder.extTag("div", "class", "step_content");
            builder.extTag("p", "class", "step1_n").extTag("/p");
            builder.extTag("p").appendText(element.getContent()).extTag("/p");
            builder.extTag("/div");
            return;
        }
        renumber(element);
        builder.extTag("p", "class", "step1_n").appendInt(NumberingContext.current().nextNumber(element.getStyleType())).extTag("/p");
        builder.extTag("p").appendText(element.getContent()).extTag("/p");
    }

    /**
     * The number goes into a step1_n span placed before the content, and the combined markup is
     * also kept in the content field.
     */
    @Override
    public final List<PdfComponent> getComponents(final Chapter chapter, final Theme theme, final PdfContext context) {
        final ChapterElement element = getElement();
        renumber(element);
        final String label = "<span class=\"step1_n\">";
        final int nextNumber = NumberingContext.current().nextNumber(getElement().getStyleType());
        content = "" + label + nextNumber + "</span>" + element.getContent();
        final List<PdfComponent> result = new ArrayList<>();
        result.add(new FirstStep(content));
        return result;
    }

    /**
     * The Word label is the localized "label.step1" text followed by the number and a period,
     * placed before the content.
     */
    @Override
    public final void addToDocument(final DocumentWriter writer) {
        final ChapterElement element = getElement();
        renumber(element);
        final String label = String.format("<label>%s %d.</label> ", I18n.translate(writer.getLocale(), "label.step1"), NumberingContext.current().nextNumber(getElement().getStyleType()));
        writer.addText(element.getStyleType(), label + element.getContent(), false);
    }

    /**
     * When the element is marked "renumbered", the children of HEADING5 are reset in the current
     * numbering context before the next number is taken.
     */
    private static void renumber(final ChapterElement element) {
        if ("true".equals(element.getConfigText("renumbered")))
            NumberingContext.current().resetChildren(StyleType.HEADING5);
    }
}
