/*
 * Renders preformatted text: the container uses the pre element style and, when attached, holds
 * one paragraph of the text styled by the "pre" selector, with tabs left as they are.
 */
package com.zensario.pdf.special;

import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.block.ContainerBlock;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.theme.ElementStyle2;

/**
 * The contents of a <pre> tag.
 */
public final class Preformatted extends ContainerBlock {

    private String text;

    public Preformatted(String text) {
        super(ElementStyle2.PRE);
        this.text = text;
    }

    @Override
    protected final void onAttach() {
        super.onAttach();
        Paragraph p = new Paragraph(text, findStyle("pre"));
        setChildren(new BaseElement[]{p});
    }

}
