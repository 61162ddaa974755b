/*
 * Holds a code listing shown as one paragraph inside a container, with each tab expanded to four
 * spaces; once a caption is set, the block adds no space before itself.
 */
package com.zensario.pdf.special;

import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.block.ContainerBlock;
import com.zensario.pdf.layout2.Paragraph;

/**
 * A code block that may have a caption.
 */
public final class CodeBlock extends ContainerBlock {

    private String text;
    private CaptionedBlock caption;

    public CodeBlock(String text, String style2) {
        super(style2);
        if (text != null) {
            text = text.replaceAll("\t", "    ");
        }
        this.text = text;
    }

    private String getText() {
        return text;
    }

    @Override
    protected final void onAttach() {
        super.onAttach();
        String styleCode = getStyleName();
        // The plain "code" style name maps to "code_block" for the inner paragraph; any other name
        // is used as is.
        if ("code".equals(styleCode)) {
            styleCode = "code_block";
        }
        Paragraph p = new Paragraph(text, findStyle(styleCode));
        setChildren(new BaseElement[]{p});
    }

    public final void setCaption(CaptionedBlock caption) {
        this.caption = caption;
    }

    @Override
    public final float getSpaceBefore() {
        // With a caption attached the gap above is zero, so nothing extra separates caption and
        // code.
        if (caption == null) {
            return super.getSpaceBefore();
        } else {
            return 0;
        }
    }

}
