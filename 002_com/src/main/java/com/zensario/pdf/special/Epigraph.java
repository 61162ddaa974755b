/*
 * Renders an epigraph: the container uses the epigraph element style and, once attached, holds one
 * paragraph of its text styled by the "epigraph" selector.
 */
package com.zensario.pdf.special;

import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.block.ContainerBlock;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.theme.ElementStyle2;

/**
 * An epigraph block.
 */
public final class Epigraph extends ContainerBlock {

    private String text;

    public Epigraph(String text) {
        super(ElementStyle2.EPIGRAPH);
        this.text = text;
    }

    @Override
    protected final void onAttach() {
        super.onAttach();
        Paragraph p = new Paragraph(text, findStyle("epigraph"));
        setChildren(new BaseElement[]{p});
    }

}
