/*
 * Checks a collection header, rejects a declared font count the file size cannot hold, reads one
 * offset per font and parses each font at its offset into a FontCollection. A file without the
 * collection tag yields the shared empty collection instead of an error.
 */
package com.zensario.font;

import com.zensario.util.BinaryFileReader;
import com.zensario.util.StreamUtils;

import java.io.File;
import java.io.IOException;

public final class FontCollectionReader {

	final FontCollection readCollection( File file ) {
		BinaryFileReader stream = null;
		try {
			stream = new BinaryFileReader( file );
			String fontExt = stream.readString( 4 ); //ttcf
			if ( "ttcf".equals( fontExt ) == false ) {
				return FontCollection.EMPTY;
			}
			int fonts = ( int ) stream.readLong(); //number of fonts in the collection
			// Each offset needs four bytes after a twelve-byte header, so a 112-byte file allows
			// at most 25 fonts; a larger count is rejected before the array is allocated.
			if ( fonts < 0 || fonts > ( file.length() - 12 ) / 4 ) {
				throw new IllegalArgumentException( "is_not_unsupported_font" );
			}
			long[] offsets = new long[ fonts ];
			for ( int i = 0; i < fonts; i++ ) {
				offsets[ i ] = stream.readInt();
			}
			FontCollection collection = new FontCollection( offsets );
			for ( long offset : offsets ) {
				stream.markPosition( offset );
				FontFile font = new FontFile( stream );
				font.getFontInformation().setFile( file );
				collection.addFont( font );
			}
			return collection;
		}
		catch ( IOException e ) {
			throw new RuntimeException( e );
		}
		finally {
			// The reader is closed even on success; later access goes through
			// FontCollection.openFont, which opens a fresh reader.
			StreamUtils.closeAll( stream );
		}
	}

}
