/*
 * subset picks a path by outline kind. For a CFF font it maps each code point to a glyph index,
 * always adds glyph 0, and passes that set with the CFF table offset to CffSubsetter; the result
 * is the bare CFF table, not an sfnt. For a TrueType font it gathers the used glyphs, including
 * the components of composite glyphs, and rebuilds glyf and a long-format loca. It then writes a
 * new sfnt from the preload tables. All data is read through the OpenTypeFile's stream, so that
 * font must still be open. IOExceptions come back as RuntimeException.
 */
package com.zensario.font.subset;

import com.zensario.font.Glyph;
import com.zensario.font.OpenTypeFile;
import com.zensario.font.cff.CffSubsetter;
import com.zensario.font.table.TableRecord;
import com.zensario.font.table.TableTag;
import com.zensario.util.BinaryFileReader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Builds the font data to embed for a set of characters. A TrueType font keeps the tables a
 * PDF needs (TableTag.getPreloadTags) with the outlines of the used glyphs only: the other glyphs
 * stay in place but get no data, so glyph indices don't change. A CFF font gives its CFF table,
 * subset the same way by CffSubsetter.
 */
public final class FontSubsetter {

	/**
	 * These are flag bits of a composite glyph's component record. addGlyph uses them to find
	 * where each record ends.
	 */
	private static final int ARG_1_AND_2_ARE_WORDS = 0x0001;
	private static final int WE_HAVE_A_SCALE = 0x0008;
	private static final int MORE_COMPONENTS = 0x0020;
	private static final int WE_HAVE_AN_X_AND_Y_SCALE = 0x0040;
	private static final int WE_HAVE_A_TWO_BY_TWO = 0x0080;

	private OpenTypeFile font;
	private Set<Integer> codePoints;

	public FontSubsetter( OpenTypeFile font, Set<Integer> codePoints ) {
		this.font = font;
		this.codePoints = codePoints;
	}

	public byte[] subset() {
		try {
			if ( font.isCff() ) {
				Set<Integer> used = new TreeSet<Integer>();
				used.add( 0 );
				for ( Integer codePoint : codePoints ) {
					Glyph glyph = font.getGlyph( codePoint );
					if ( glyph != null ) {
						used.add( glyph.index );
					}
				}
				return new CffSubsetter( font.getStream(), font.getTableRecord( TableTag.CFF ).getOffset() ).subset( used );
			}
			return subsetTrueType();
		}
		catch ( IOException e ) {
			throw new RuntimeException( e );
		}
	}

	private byte[] subsetTrueType() throws IOException {
		BinaryFileReader stream = font.getStream();
		int[] offsets = font.getGlyphOffsets();
		// loca has one more entry than there are glyphs; glyph i spans offsets[i] up to offsets[i
		// + 1].
		int glyphCount = offsets.length - 1;
		byte[] glyf = readTable( stream, TableTag.GLYF );

		// glyph 0 (.notdef) is always kept, and composite glyphs bring their components.
		Set<Integer> used = new TreeSet<Integer>();
		used.add( 0 );
		for ( Integer codePoint : codePoints ) {
			Glyph glyph = font.getGlyph( codePoint );
			if ( glyph != null ) {
				addGlyph( used, glyph.index, glyf, offsets, glyphCount );
			}
		}

		ByteArrayOutputStream glyfOut = new ByteArrayOutputStream();
		int[] newOffsets = new int[ glyphCount + 1 ];
		for ( int i = 0; i < glyphCount; i++ ) {
			newOffsets[ i ] = glyfOut.size();
			// Unused and empty glyphs write nothing, so their new offset equals the next glyph's.
			// A used glyph is padded to 4 bytes: a 10-byte glyph at 0 puts the next glyph at 12.
			if ( used.contains( i ) && offsets[ i + 1 ] > offsets[ i ] ) {
				glyfOut.write( glyf, offsets[ i ], offsets[ i + 1 ] - offsets[ i ] );
				while ( glyfOut.size() % 4 != 0 ) {
					glyfOut.write( 0 );
				}
			}
		}
		newOffsets[ glyphCount ] = glyfOut.size();

		ByteArrayOutputStream locaOut = new ByteArrayOutputStream();
		DataOutputStream loca = new DataOutputStream( locaOut );
		// Every offset is written in 4 bytes, which is why head is switched to long loca offsets
		// below.
		for ( int offset : newOffsets ) {
			loca.writeInt( offset );
		}

		TreeMap<String, byte[]> tables = new TreeMap<String, byte[]>();
		for ( TableTag tag : TableTag.getPreloadTags() ) {
			byte[] data;
			if ( tag == TableTag.GLYF ) {
				data = glyfOut.toByteArray();
			}
			else if ( tag == TableTag.LOCA ) {
				data = locaOut.toByteArray();
			}
			else {
				data = readTable( stream, tag );
			}
			// A preload table that the font lacks is simply left out of the new file.
			if ( data == null ) {
				continue;
			}
			if ( tag == TableTag.HEAD ) {
				// checkSumAdjustment is cleared and indexToLocFormat set to long offsets.
				data = data.clone();
				putInt( data, 8, 0 );
				data[ 50 ] = 0;
				data[ 51 ] = 1;
			}
			// The TreeMap orders the tables by tag, so writeFont emits the directory sorted, with
			// uppercase tags before lowercase ones.
			tables.put( tag.getTag(), data );
		}
		return writeFont( tables );
	}

	private static void addGlyph( Set<Integer> used, int index, byte[] glyf, int[] offsets, int glyphCount ) {
		// Out-of-range indices are ignored. Because used.add returns false for a glyph already
		// seen, each glyph is followed once, which also ends recursion when composites refer to
		// each other.
		if ( index < 0 || index >= glyphCount || !used.add( index ) ) {
			return;
		}
		int start = offsets[ index ];
		if ( offsets[ index + 1 ] <= start ) {
			return;
		}
		// A negative contour count marks a composite glyph; simple glyphs have no components to
		// follow.
		short contours = ( short ) getShort( glyf, start );
		if ( contours >= 0 ) {
			return;
		}
		// Records start after the 10-byte glyph header. Each has flags and a glyph index (4
		// bytes), then arguments of 2 or 4 bytes and a transform of 0, 2, 4 or 8 bytes. For
		// example, flags 0x0021 take 8 bytes, and another record follows.
		int position = start + 10;
		int flags;
		do {
			flags = getShort( glyf, position );
			addGlyph( used, getShort( glyf, position + 2 ), glyf, offsets, glyphCount );
			position += 4 + ( ( flags & ARG_1_AND_2_ARE_WORDS ) != 0 ? 4 : 2 );
			if ( ( flags & WE_HAVE_A_SCALE ) != 0 ) {
				position += 2;
			}
			else if ( ( flags & WE_HAVE_AN_X_AND_Y_SCALE ) != 0 ) {
				position += 4;
			}
			else if ( ( flags & WE_HAVE_A_TWO_BY_TWO ) != 0 ) {
				position += 8;
			}
		}
		while ( ( flags & MORE_COMPONENTS ) != 0 );
	}

	private byte[] readTable( BinaryFileReader stream, TableTag tag ) throws IOException {
		TableRecord record = font.getTableRecord( tag );
		if ( record == null ) {
			return null;
		}
		byte[] data = new byte[ record.getLength() ];
		// This moves the shared stream, so any reader of the same stream must seek for itself.
		stream.seek( record.getOffset() );
		stream.readFully( data );
		return data;
	}

	/**
	 * Writes an sfnt file: offset table, table directory in tag order, then the 4-byte aligned
	 * tables.
	 */
	private static byte[] writeFont( TreeMap<String, byte[]> tables ) throws IOException {
		int count = tables.size();
		// power is the largest power of two not above count. For 11 tables it is 8, which gives
		// searchRange 128, entrySelector 3 and rangeShift 176 - 128 = 48. max avoids a power of 0
		// when there are no tables.
		int power = Integer.highestOneBit( Math.max( count, 1 ) );
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream( out );
		data.writeInt( 0x00010000 );
		data.writeShort( count );
		data.writeShort( power * 16 );
		data.writeShort( Integer.numberOfTrailingZeros( power ) );
		data.writeShort( count * 16 - power * 16 );
		// Data starts after the 12-byte offset table and 16 bytes per directory entry. Each offset
		// then grows by the table length rounded up to 4, so 13 bytes take 16.
		int offset = 12 + count * 16;
		for ( String tag : tables.keySet() ) {
			byte[] table = tables.get( tag );
			data.writeBytes( tag );
			data.writeInt( checksum( table ) );
			data.writeInt( offset );
			data.writeInt( table.length );
			offset += ( table.length + 3 ) & ~3;
		}
		// This walks the same TreeMap order as the directory loop and pads the same way, so each
		// table lands at the offset written for it.
		for ( byte[] table : tables.values() ) {
			data.write( table );
			for ( int i = table.length; i % 4 != 0; i++ ) {
				data.write( 0 );
			}
		}
		return out.toByteArray();
	}

	private static int checksum( byte[] table ) {
		int sum = 0;
		// The checksum sums big-endian 32-bit words with int wraparound, and a short last word is
		// padded with zeros. For example, bytes 00 00 00 01 02 give 1 + 0x02000000.
		for ( int i = 0; i < table.length; i += 4 ) {
			int value = 0;
			for ( int j = 0; j < 4; j++ ) {
				value = ( value << 8 ) | ( i + j < table.length ? table[ i + j ] & 0xff : 0 );
			}
			sum += value;
		}
		return sum;
	}

	private static int getShort( byte[] data, int position ) {
		return ( ( data[ position ] & 0xff ) << 8 ) | ( data[ position + 1 ] & 0xff );
	}

	private static void putInt( byte[] data, int position, int value ) {
		data[ position ] = ( byte ) ( value >>> 24 );
		data[ position + 1 ] = ( byte ) ( value >>> 16 );
		data[ position + 2 ] = ( byte ) ( value >>> 8 );
		data[ position + 3 ] = ( byte ) value;
	}

}
