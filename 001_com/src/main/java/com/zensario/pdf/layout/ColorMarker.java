/*
 * Draws a short label as text centred in a filled circle. Colors come from an optional resolved
 * style, with a black circle and white text as the fallback. The writer's position moves only
 * while draw runs and ends where it started.
 */
package com.zensario.pdf.layout;

import com.zensario.pdf.component.flag.FlagComponent;
import com.zensario.pdf.component.ElementWriter;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.syntax.content.BoxPainter;
import com.zensario.pdf.syntax.font.Font2;
import com.zensario.pdf.syntax.font.simple.AdobeStandardFont;

import java.awt.Color;

public final class ColorMarker extends LinePiece {

    private String text;
    private ResolvedStyle style;

    public ColorMarker(String text, FlagComponent component) {
        // The reserved width is 20 when the component's flag is set, otherwise 14.
        super(component.getFlag() ? 20f : 14f);

        this.text = text;
    }

    public final void draw(ElementWriter writer) {
        BoxPainter canvas = writer.getBoxPainter();
        var stream = writer.getTextStream();

        float markerSize = 10f;
        float height = 4f;
        float orgX = height;
        writer.moveBy(orgX, 0);

        Color backgroundColor = Color.BLACK;
        Color fontColor = Color.WHITE;

        if (this.style != null) {
            Color color = this.style.getBackgroundColor();
            if (color != null) {
                backgroundColor = color;
            }

            color = this.style.getColor();
            if (color != null) {
                fontColor = color;
            }
        }
        Font2 font = writer.getResources().getFont(AdobeStandardFont.COURIER.getName());
        // Courier glyphs are 600/1000 em wide, so at size 10 half is 3. The circle centre sits
        // half a digit right of and above the pen.
        float half = font.getStringWidth("1", markerSize) / 2f;
        float radius = 6f;

        float x = writer.getX() + half;
        float y = writer.getY() + half;
        canvas.drawCircle(x, y, radius, backgroundColor);

        // Two characters are 12 wide, so moving left by 3 puts their centre on the same point as a
        // single digit's centre.
        if (this.text.length() == 2) {
            writer.moveBy(-half, 0);
        }
        stream.setColor(fontColor);

        stream.showText(this.text, font, markerSize);

        if (this.text.length() == 2) {
            writer.moveBy(half, 0);
        }
        // Undoes the opening shift, so the moveBy calls cancel out.
        writer.moveBy(-orgX, 0);
    }

    public final void setStyle(ResolvedStyle style) {
        this.style = style;
    }

    @Override
    public final String toString() {
        return this.text;
    }
}
