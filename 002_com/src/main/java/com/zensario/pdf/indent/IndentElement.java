/*
 * Adds a fixed vertical advance before normal layout, and reports the same amount as its space
 * before.
 */
package com.zensario.pdf.indent;

public final class IndentElement extends BaseElement
{
    private float indent;

    public IndentElement(float indent)
    {
        this.indent = indent;
    }

    @Override
    public final void layoutWithin(float containerWidth)
    {
        advance(indent);
        super.layoutWithin(containerWidth);
    }

    @Override
    public final float getSpaceBefore()
    {
        return indent;
    }
}
