/*
 * Styles an ordinary paragraph when it is attached. A "normal" paragraph directly after a section
 * title, or after an unaligned image that itself follows a section title, gets a style without
 * text indent, unless the document is an outline. Other paragraphs use their own named style. The
 * no-indent style is taken from the template, or built once from the base style and stored there
 * for later paragraphs.
 */
package com.zensario.pdf.special;

import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.image.ImageElement;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.StyleValue;

import java.util.Collection;

/**
 * An ordinary paragraph. A paragraph right after a section title uses a style without text indent.
 */
public final class NormalParagraph extends Paragraph {

    private String style2;

    @SuppressWarnings("unused")
    private NormalParagraph(String text) {
        this(text, "normal");
    }

    public NormalParagraph(String text, String style2) {
        super(text);
        this.style2 = style2;
    }

    @Override
    protected final void onAttach() {
        super.onAttach();
        // get matching computed style
        ComputedStyle style = findStyle(style2);
        BaseElement previous = this.getPrevious();
        if (usesOwnStyle(previous)) {
            applyStyle(style);
            return;
        }
        ComputedStyle noIndentStyle = getNoIndentStyle(style);
        applyStyle(noIndentStyle);
    }

    /**
     * Determines whether the current element keeps its own style
     * @param previous the preceding element
     * @return true - own style, false - "normal_no_indent"
     */
    private boolean usesOwnStyle(final BaseElement previous) {
        // Any style name other than "normal" keeps its own style, so only normal paragraphs lose
        // their indent.
        if (style2 != null && !style2.equals("normal")) {
            return true;
        }

        final boolean isPdfOutline = context.getDocument().isOutline();
        if (!isPdfOutline && previous != null) {
            if (previous instanceof SectionTitle) {
                return false;
            }
            // An aligned image after a title counts as ordinary content, so the paragraph keeps
            // its indent.
            if (previous instanceof ImageElement && previous.getPrevious() instanceof SectionTitle) {
                return !((ImageElement) previous).hasAlignment();
            }
            return true;
        }
        return true;
    }

    private ComputedStyle getNoIndentStyle(ComputedStyle base) {
        ComputedStyle style = findStyle("normal_no_indent");
        // When the template lacks this style, it is derived from the base style, combined with the
        // "general" style and cached in the template so the next lookup finds it.
        if (style == null) {
            ElementStyle def = new ElementStyle(ElementStyle2.NORMAL_NO_INDENT);
            // copy all properties of the base style except the text indent
            final ElementStyle baseStyle = base.getStyle();
            for (final StyleValue esps : (Collection<StyleValue>) baseStyle.getProperties()) {
                final StyleValue sv = esps;
                if (sv.getName() == StyleProperty.TEXT_INDENT) {
                    continue; // no indentation
                }
                def.setProperty(sv.getName(), sv.getValue());
            }
            final ComputedStyle computedStyle = new ComputedStyle(def, findStyle("general").getStyle());
            context.getTemplate().putStyle("normal_no_indent", computedStyle);
            return computedStyle;
        } else {
            return style;
        }
    }

}
