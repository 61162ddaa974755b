/*
 * Renders vertical space whose height comes from the element's "space_height" setting. It appears
 * as a labelled value in the editor, an empty styled paragraph in exported HTML, a SpaceComponent
 * in PDF and empty lines in a Word document. Each output reads the height again through
 * spaceHeight.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.model.Model;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.SpaceComponent;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.Theme;
import com.zensario.word.writer.DocumentWriter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

final class SpaceElement extends ElementRenderer {

    private static final String SPACE_CLASS = "element space";
    private static final String SPACE_HEIGHT = "space_height";

    SpaceElement() { super("p"); }

    @Override
    protected final void appendContent(final ChapterElement element, final HtmlBuilder builder) {
        builder.appendText(I18n.translateCurrent("label.space"))
            .extTag("span", "class", "parameter").appendInt(spaceHeight())
            .extTag("/span");
    }

    /**
     * Replaces the base rendering with an empty "p" element that carries the element id and the
     * space class.
     */
    @Override
    public final String render(final Theme theme, final ExportType exportType) {
        final Model model = getElement();
        final HtmlBuilder builder = new HtmlBuilder();
        final int height = spaceHeight();
        // A height of zero leaves the style as null, so no height is set.
        final String style = height > 0 ? "height: " + height + "px;" : null;
        builder.extTag("p", "id", model.getId(), "class", SPACE_CLASS, "style", style);
        builder.extTag("/p");
        return builder.toString();
    }

    @Override
    public final List<PdfComponent> getComponents(final Chapter chapter, final Theme theme, final PdfContext context) {
        final List<PdfComponent> components = new ArrayList<>();
        components.add(new SpaceComponent(spaceHeight()));
        return components;
    }

    @Override
    public final void addToDocument(final DocumentWriter writer) {
        final int height = spaceHeight();
        // One empty line for each 15 pixels, with at least one. For example, 45 gives 3 lines and
        // 10 gives 1; a height of 0 gives 5 lines.
        final int multiple = height == 0 ? 5 : Math.max(1, height / 15);
        for (int i = 0; i < multiple; i++) {
            writer.addEmptyLine();
        }
    }

    /**
     * Only plain digit strings count as a height. Null, empty, negative or unit-suffixed values
     * such as "12px" give 0, and digit strings beyond the int range make parseInt throw.
     */
    private int spaceHeight() {
        final ChapterElement element = getElement();
        final String value = element.getConfigText(SPACE_HEIGHT);
        if (StringUtils.isNumeric(value)) return Integer.parseInt(value);
        return 0;
    }

}
