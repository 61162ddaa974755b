package com.zensario.pdf.syntax.appearance;

import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.syntax.pages.Page;
import com.zensario.pdf.syntax.font.Font2;

import java.awt.Color;

/**
 * A text object delimited by the <b>BT</b> (begin text) and <b>ET</b> (end text) operators. The text matrix
 * <code>Tm</code> defines the text line and glyph matrices. Initial values are set to the identity matrix
 * ({ 1 0 0 1 0 0 }), the text line matrix <code>Tlm</code> and glyph matrix <code>T<sub>gm</sub></code> are set equal
 * to <code>Tm</code>.
 * <p/>Text positioning commands after the text matrix involve two parameters <code>(x,y)</code>, which operate
 * at the start of the current text line:
 * <dl>
 * <dt><b>"x y" Td</b></dt>
 * <dd>Move to the start of the next line <code>(x,y)</code>.</dd>
 * <dt><b>"a b c d e f" Tm</b></dt>
 * <dd>Sets the text matrix and text line matrix.</dd>
 * <dt><b>"&lt;string&gt;" Tj</b></dt>
 * <dd>Show the text string using the text font and size.</dd>
 * </dl>
 */
public final class TextObject extends ContentObject
{
	/**
	 * Tangent of the italic slant; used as the shear term c of the text matrix in showBytes.
	 */
	private static final float SLANT_TAN = (float) Math.tan( -15.5 );

	/** PDF horizontal text offset. */
	private float offsetX = Float.MAX_VALUE;

	/** PDF vertical text offset. */
	private float offsetY = Float.MAX_VALUE;


	/** Current text font. */
	private Font2 font;

	private float fontSize;

	private Color color;


	/**
	 * BT is written first so every operator added later falls inside this text object.
	 */
	public TextObject( Page page )
	{
		super( page );
		writeLine( "BT" );
	}


	@Override
	final boolean hasNoFont()
	{
		return font == null;
	}


	public final float getOffsetX()
	{
		return offsetX;
	}


	public final float getOffsetY()
	{
		return offsetY;
	}


	public final void moveHorizontal( float dx )
	{
		translate( dx, 0 );
	}


	public final void moveVertical( float dy )
	{
		translate( 0, dy );
	}


	/**
	 * Absolute horizontal positioning, relative to the text origin.
	 */
	public final void moveToX( float x )
	{
		translate( offsetX == Float.MAX_VALUE ? x : x - offsetX, 0 );
	}


	public final void moveToY( float y )
	{
		translate( 0, offsetY == Float.MAX_VALUE ? y : y - offsetY );
	}


	/**
	 * Move the start of the next line <code>(x,y)</code>.
	 *
	 * @param dx horizontal offset.
	 * @param dy vertical offset.
	 */
	public final void translate( float dx, float dy )
	{
		// The first move sets the offset outright, since adding to the sentinel would lose the
		// value.
		if ( offsetX == Float.MAX_VALUE )
		{
			offsetX = dx;
		}
		else
		{
			offsetX += dx;
		}
		if ( offsetY == Float.MAX_VALUE )
		{
			offsetY = dy;
		}
		else
		{
			offsetY += dy;
		}

		// Td is relative to the start of the current line, so the deltas are written, not the
		// totals held in offsetX/offsetY.
		writeFormatted( "%.2f %.2f Td", dx, dy );
	}

	/**
	 * Show the text string using the color, font and font size of the style.
	 *
	 * @param text  text to write.
	 * @param style style giving color, font and font size.
	 */
	public final void showText( String text, ComputedStyle style )
	{
		setColor( style.getColor() );

		Font2 textFont = style.getFont();
		showBytes( textFont.encode( text ), textFont, style.getFontSize() );
	}


	/**
	 * Show simple text string from font using size in points.
	 *
	 * @param text     text to write.
	 * @param textFont text font.
	 * @param size     text font size (points).
	 */
	public final void showText( String text, Font2 textFont, float size )
	{
		showBytes( textFont.encode( text ), textFont, size );
	}


	/**
	 * Show bytes using font and size in points. Bold and italic fonts are drawn with simulated bold and italic
	 * effects.
	 */
	private void showBytes( byte[] bytes, Font2 textFont, float size )
	{
		// Tf is written only when font or size changes. Font starts null, so the first call always
		// writes it.
		if ( ( font != textFont ) || !( fontSize == size ) )
		{
			writeFormatted( "%s %.2f Tf", textFont.getResourceName(), size );
			// The font is registered in the page resources only when it differs from the current
			// one; a size change alone needs no new entry.
			if ( font != textFont )
			{
				getPage().addFont( textFont );
			}
			font = textFont;
			fontSize = size;
		}

		// Simulated bold: render mode 2 fills and strokes the glyphs with a thin outline to
		// thicken them.
		if ( textFont.isBold() )
		{
			writeLine( "2 Tr" );
			writeLine( "0.333 w" );
		}

		float matrixX = ( offsetX == Float.MAX_VALUE ) ? 0 : offsetX;
		float matrixY = ( offsetY == Float.MAX_VALUE ) ? 0 : offsetY;
		if ( textFont.isItalic() )
		{
			// Tm replaces both text and line matrices, so it is re-anchored at the tracked offset
			// rather than at the origin.
			setTextMatrix( 1, 0, SLANT_TAN, 1, matrixX, matrixY );
		}
		writeString( "(" );
		writeBytes( bytes );
		writeLine( ")Tj" );

		// Render mode and line width are restored so later text and strokes are not thickened.
		if ( textFont.isBold() )
		{
			writeLine( "0 Tr" );
			writeLine( "1 w" );
		}
		if ( textFont.isItalic() )
		{
			// Restores an unslanted matrix at the same offset, so later Td moves stay relative to
			// it.
			setTextMatrix( 1, 0, 0, 1, matrixX, matrixY );
		}
	}


	/**
	 * Change current fill color using PDF float syntax.
	 */
	public final void setColor( Color newColor )
	{
		// A null color leaves the current fill color unchanged.
		if ( newColor == null )
		{
			return;
		}

		// The color operator is written only on change, so repeated text in one color adds no
		// operators.
		if ( ( color == null ) || !color.equals( newColor ) )
		{
			writeColor( newColor, false );
			color = newColor;
		}
	}


	/**
	 * Set text matrix, and text line matrix to matrix values separated by space.
	 *
	 * @param a scale/rotate x.
	 * @param b rotate/scale x.
	 * @param c rotate/scale y.
	 * @param d scale/rotate y.
	 * @param x move x.
	 * @param y move y.
	 */
	private void setTextMatrix( float a, float b, float c, float d, float x, float y )
	{
		writeFormatted( "%.2f %.2f %.2f %.2f %.2f %.2f Tm", a, b, c, d, x, y );
	}


	/**
	 * Positive rise raises text above baseline (vertical offset).
	 * Negative rise lowers text below baseline.
	 */
	public final void setRise( int rise )
	{
		writeLine( rise + " Ts" );
	}


	public final void setRise( float rise )
	{
		writeLine( rise + " Ts" );
	}


	/**
	 * Append end text <b>ET</b> operator and return the content bytes.
	 */
	@Override
	public final byte[] toBytes()
	{
		// Each call appends another ET, so call this once, after the last text operator.
		writeLine( "ET" );
		return super.toBytes();
	}
}
