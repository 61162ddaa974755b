/*
 * Keeps the fonts of one collection file together with the byte offset where each font starts, so
 * a font's information can be turned back into a parsed font by reopening its file at that offset.
 * Fonts and offsets are matched by list position, so addFont must be called in the same order as
 * the offsets array.
 */
package com.zensario.font;

import com.zensario.util.BinaryFileReader;
import com.zensario.util.StreamUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FontCollection {

	static FontCollection EMPTY = new FontCollection( new long[] {} );

	private List<FontInformation> fonts = new ArrayList<FontInformation>();
	private long[] offsets;

	FontCollection( long[] offsets ) {
		this.offsets = offsets;
	}

	final void addFont( FontFile font ) {
		FontInformation infor = font.getFontInformation();
		infor.registerIn( this );
		fonts.add( infor );
	}

	final FontFile openFont( FontInformation fontInfor ) {
		// Information that was never added gives index -1 and an array index exception on the next
		// line.
		int index = fonts.indexOf( fontInfor );
		long offset = offsets[ index ];
		BinaryFileReader stream = new BinaryFileReader( fontInfor.getFile() );
		FontFile font = null;
		try {
			stream.markPosition( offset );
			font = new FontFile( stream );
			return font;
		}
		catch ( IOException e ) {
			throw new RuntimeException( e );
		}
		finally {
			// On success the open reader stays with the returned font; it is closed here only when
			// parsing fails.
			if ( font == null ) {
				StreamUtils.closeAll( stream );
			}
		}
	}

	final List<FontInformation> getFonts() {
		return fonts;
	}

}
