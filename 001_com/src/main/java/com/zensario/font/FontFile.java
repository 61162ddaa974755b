/*
 * Wraps one font parsed from a file as an OpenTypeFile, and answers name, glyph, width and subset
 * questions from that parse. The parsed font holds the reader, so the caller must call close when
 * done.
 */
package com.zensario.font;

import com.zensario.font.subset.FontSubsetter;
import com.zensario.util.BinaryFileReader;
import com.zensario.util.StreamUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Set;

public class FontFile implements Closeable {

	private OpenTypeFile openTypeFile;
	private File file;

	public FontFile( File font ) {
		this( new BinaryFileReader( font ) );
	}

	public FontFile( BinaryFileReader stream ) {
		file = stream.getFile();
		try {
			openTypeFile = new OpenTypeFile( stream );
		}
		catch ( IllegalArgumentException e ) {
			// When parsing fails, no FontFile reaches the caller to close, so the reader is closed
			// here. A failure while closing is dropped so that the parse error is the one
			// rethrown.
			try {
				stream.close();
			}
			catch ( IOException ignore ) {
			}
			throw e;
		}
	}

	public boolean isCff() {
		return openTypeFile.isCff();
	}

	public OpenTypeFile getOpenTypeFile() {
		return openTypeFile;
	}

	public String getName() {
		FontInformation infor = getFontInformation();
		return infor.getName();
	}

	public FontInformation getFontInformation() {
		return openTypeFile.getFontInformation();
	}

	public boolean hasCharacter( int codePoint ) {
		return openTypeFile.hasCharacter( codePoint );
	}

	public Glyph getGlyph( int codePoint ) {
		return openTypeFile.getGlyph( codePoint );
	}

	public float measureString( String text, float fontSize ) {
		int width = 0;
		for ( int i = 0; i < text.length(); i++ ) {
			// A surrogate pair counts as one code point, and i skips its low half. So "a" followed
			// by one emoji adds two advance widths, not three.
			if ( DefaultFont.isSurrogatePair( text, i ) ) {
				width += getAdvanceWidth( DefaultFont.codePointAt( text, i ) );
				i++;
			}
			else {
				width += getAdvanceWidth( text.charAt( i ) );
			}
		}
		// The widths are summed as integers and then scaled by fontSize only, with no further
		// division.
		return width * fontSize;
	}

	public float measureChar( char c, float fontSize ) {
		float width = getAdvanceWidth( c );
		return width * fontSize;
	}

	private int getAdvanceWidth( int codePoint ) {
		Glyph glyph = openTypeFile.getGlyph( codePoint );
		// A character the font can't map adds no width instead of failing the whole measurement.
		if ( glyph == null ) {
			return 0;
		}
		return glyph.advanceWidth;
	}

	public byte[] subsetBytes( Set<Integer> codePoints ) {
		FontSubsetter sub = new FontSubsetter( openTypeFile, codePoints );
		return sub.subset();
	}

	public File getFile() {
		return file;
	}

	@Override
	public void close() {
		StreamUtils.closeAll( openTypeFile );
	}

}
