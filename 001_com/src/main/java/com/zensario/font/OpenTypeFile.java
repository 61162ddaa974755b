/*
 * Checks the header and reads the table directory of a TrueType or CFF-based OpenType font,
 * creates the supported tables and lets each initialize itself from this file. Getters then read
 * values from those tables, scaling several vertical and box metrics from font units to a
 * 1000-unit em. The reader stays with this object for table access and is reopened on demand after
 * close.
 */
package com.zensario.font;

import com.zensario.font.table.CffTable;
import com.zensario.font.table.CmapTable;
import com.zensario.font.table.HeadTable;
import com.zensario.font.table.HheaTable;
import com.zensario.font.table.HmtxTable;
import com.zensario.font.table.LocaTable;
import com.zensario.font.table.NameTable;
import com.zensario.font.table.Os2Table;
import com.zensario.font.table.PostTable;
import com.zensario.font.table.Table;
import com.zensario.font.table.TableRecord;
import com.zensario.font.table.TableTag;
import com.zensario.util.BinaryFileReader;
import com.zensario.util.StreamUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class OpenTypeFile implements Closeable {

	/**
	 * Only tags known to TableTag are kept.
	 */
	private Map<TableTag, TableRecord> tableRecords = new HashMap<TableTag, TableRecord>();
	private Map<TableTag, Table> tables = new LinkedHashMap<TableTag, Table>();
	private BinaryFileReader stream;
	/**
	 * Set when the header carries the OTTO tag instead of a TrueType version.
	 */
	private boolean cff;

	public OpenTypeFile( BinaryFileReader stream ) {
		this.stream = stream;
		try {
			// Each check starts from position 0 of the reader, and the second check rewinds so the
			// same four bytes are reread as text.
			stream.seekTo( 0 );
			boolean valid = false;
			int i32 = stream.readInt();
			if ( i32 == 0x74727565 || i32 == 0x00010000 ) { //'true' or version 1.0
				valid = true;
			}
			else {
				stream.seekTo( 0 );
				String tag = stream.readString( 4 );
				if ( "OTTO".equals( tag ) ) {
					valid = this.cff = true;
				}
			}
			// Anything else is rejected before a table is read, so callers see
			// IllegalArgumentException, while read errors surface as RuntimeException.
			if ( !valid ) throw new IllegalArgumentException( "is_not_unsupported_font" );
			// The directory follows the four header bytes directly, so it must be read before
			// anything else moves the reader.
			readTableDirectory( stream );
			initTables();
		}
		catch ( IOException e ) {
			throw new RuntimeException( e );
		}
	}

	public BinaryFileReader getStream() {
		// Reopened after close so tables and callers can keep reading from this file.
		if ( stream.isClosed() ) {
			stream.reopen();
		}
		return stream;
	}

	public boolean isCff() {
		return cff;
	}

	private void readTableDirectory( BinaryFileReader stream ) throws IOException {
		// Each directory record is 16 bytes: a four-character tag followed by three ints.
		short tableCount = stream.readShort();
		stream.skip( 6 ); //SearchRange, EntrySelector, RangeShift
		for ( int i = 0; i < tableCount; i++ ) {
			String tag = stream.readString( 4 );
			TableRecord record = new TableRecord( stream.readInt(), stream.readInt(), stream.readInt() ); //CheckSum, Offset, Length
			TableTag t;
			if ( ( t = TableTag.getTag( tag ) ) != null ) {
				tableRecords.put( t, record );
			}
		}
	}

	private void initTables() {

		tables.put( TableTag.NAME, new NameTable() );
		tables.put( TableTag.HEAD, new HeadTable() );
		tables.put( TableTag.HHEA, new HheaTable() );
		tables.put( TableTag.OS_2, new Os2Table() );
		tables.put( TableTag.POST, new PostTable() );
		tables.put( TableTag.HMTX, new HmtxTable() );
		tables.put( TableTag.LOCA, new LocaTable() );
		tables.put( TableTag.CMAP, new CmapTable() );
		tables.put( TableTag.CFF, new CffTable() );

		// The map keeps insertion order, so init runs in the order of the puts above; moving a put
		// changes that order.
		for ( Table table : tables.values() ) {
			table.init( this );
		}
	}

	public int getStyleFlags() {
		// Bit 0 marks fixed pitch, bit 5 is always set, and bits 6 and 18 follow two head flags; a
		// fixed-pitch font with neither head flag gives 1 + 32 = 33.
		int flags = 0;
		HeadTable head = ( HeadTable ) getTable( TableTag.HEAD );
		PostTable post = ( PostTable ) getTable( TableTag.POST );
		if ( post.isFixedPitch() ) {
			flags |= 1;
		}
		flags |= ( 1 << 5 );
		if ( head.hasLsbAtZero() ) {
			flags |= ( 1 << 6 );
		}
		if ( head.hasBaselineAtZero() ) {
			flags |= ( 1 << 18 );
		}
		return flags;
	}

	public TableRecord getTableRecord( TableTag tag ) {
		return tableRecords.get( tag );
	}

	public Table getTable( TableTag tag ) {
		return tables.get( tag );
	}

	public FontInformation getFontInformation() {
		NameTable nameTable = ( NameTable ) getTable( TableTag.NAME );
		FontInformation infor = nameTable.getFontInformation();
		return infor;
	}

	public boolean hasCharacter( int codePoint ) {
		CmapTable cmapTable = ( CmapTable ) getTable( TableTag.CMAP );
		return cmapTable.containsCode( codePoint );
	}

	public Glyph getGlyph( int codePoint ) {
		CmapTable cmapTable = ( CmapTable ) getTable( TableTag.CMAP );
		return cmapTable.getGlyph( codePoint );
	}

	public Collection<Glyph> getGlyphs() {
		CmapTable cmapTable = ( CmapTable ) getTable( TableTag.CMAP );
		return cmapTable.getGlyphs();
	}

	public int getAdvanceWidth( int glyphIndex ) {
		HmtxTable hmtx = ( HmtxTable ) getTable( TableTag.HMTX );
		return hmtx.getAdvanceWidth( glyphIndex );
	}

	public int getAscender() {
		Os2Table os2 = ( Os2Table ) getTable( TableTag.OS_2 );
		return scale( os2.getAscender() );
	}

	public int getUnderlineThickness() {
		PostTable post = ( PostTable ) getTable( TableTag.POST );
		return post.getItalicAngle();
	}

	public int getDescender() {
		return scale( ( ( Os2Table ) getTable( TableTag.OS_2 ) ).getAscender() );
	}

	public int getLineGap() {
		Os2Table os2 = ( Os2Table ) getTable( TableTag.OS_2 );
		return scale( os2.getDescender() );
	}

	public int getUnderlinePosition() {
		PostTable post = ( PostTable ) getTable( TableTag.POST );
		return scale( post.getUnderlinePosition() );
	}

	public int getXHeight() {
		Os2Table os2 = ( Os2Table ) getTable( TableTag.OS_2 );
		return scale( os2.getCapHeight() );
	}

	public int getUnitsPerEm() {
		HeadTable head = ( HeadTable ) getTable( TableTag.HEAD );
		return head.getUnitsPerEm();
	}

	public int[] getBoundingBox() {
		HeadTable head = ( HeadTable ) getTable( TableTag.HEAD );
		int[] scaled = head.getBounds();
		// Replaces each of the four entries of the array from the head table with its scaled
		// value.
		for ( int i = 0; i < 4; i++ ) {
			scaled[ i ] = scale( scaled[ i ] );
		}
		return scaled;
	}

	public boolean isLongOffsetFormat() {
		HeadTable head = ( HeadTable ) getTable( TableTag.HEAD );
		return head.isShortLoca();
	}

	public int getHorizontalMetricsCount() {
		HheaTable hhea = ( HheaTable ) getTable( TableTag.HHEA );
		return hhea.getNumberOfHMetrics();
	}

	public int[] getGlyphOffsets() {
		LocaTable loca = ( LocaTable ) getTable( TableTag.LOCA );
		return loca.getOffsets();
	}

	private int scale( int value ) {
		// Integer arithmetic truncates: 1638 with 2048 units per em gives 1638000 / 2048 = 799. A
		// units-per-em of zero throws ArithmeticException, and values beyond 2147483 overflow
		// before the division.
		return value * 1000 / getUnitsPerEm();
	}

	public int getGlyfLength() {
		TableRecord glyf = getTableRecord( TableTag.GLYF );
		// A font without a glyf record reports 0 instead of failing.
		if ( glyf == null ) return 0;
		return glyf.getLength();
	}

	@Override
	public void close() {
		// A second close is harmless because an already closed reader is skipped.
		if ( stream.isClosed() == false ) {
			StreamUtils.closeAll( stream );
		}
	}

	// Names that other callers use for the members above.

	public BinaryFileReader getReader() {
		return getStream();
	}

	public int getHorizontalMetricCount() {
		return getHorizontalMetricsCount();
	}

	public boolean isLongLocaFormat() {
		return isLongOffsetFormat();
	}
}
