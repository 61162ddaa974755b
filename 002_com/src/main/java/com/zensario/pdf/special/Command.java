/*
 * Shows a command as one paragraph styled by "command" inside a container using the command
 * element style; each tab in the text becomes four spaces, and null text stays null.
 */
package com.zensario.pdf.special;

import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.block.ContainerBlock;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.theme.ElementStyle2;

/**
 * A command block.
 */
public final class Command extends ContainerBlock {

    private String text;


    public Command(String text) {
        super(ElementStyle2.COMMAND);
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
        Paragraph p = new Paragraph(text, findStyle("command"));
        setChildren(new BaseElement[]{p});
    }

}
