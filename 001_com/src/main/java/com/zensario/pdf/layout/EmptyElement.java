package com.zensario.pdf.layout;

class EmptyElement extends LinePiece {

    EmptyElement(float width) {
        super(width);
    }

    @Override
    final void setWidth(float width) {
        // Ignored, so the width given to the constructor is kept.
    }
}
