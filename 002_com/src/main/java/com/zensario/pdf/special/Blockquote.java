/*
 * Renders a quoted passage: the container takes the blockquote element style, and once attached it
 * holds a single paragraph of its text styled by the "blockquote" selector.
 */
package com.zensario.pdf.special;

import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.block.ContainerBlock;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.theme.ElementStyle2;

/**
 * A block quote block-level element.
 */
public final class Blockquote extends ContainerBlock {

    private String text;

    public Blockquote(String text) {
        super(ElementStyle2.BLOCKQUOTE);
        this.text = text;
    }

    @Override
    protected final void onAttach() {
        super.onAttach();
        Paragraph p = new Paragraph(text, findStyle("blockquote"));
        setChildren(new BaseElement[]{p});
    }

}
