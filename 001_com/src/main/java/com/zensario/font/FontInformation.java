package com.zensario.font;

import com.zensario.base.RequestContext;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * What the name table of one font tells about it (names, style, version, copyright), with the
 * file it was read from.
 */
public final class FontInformation {

	private static final int COPYRIGHT = 0;
	private static final int FAMILY = 1;
	private static final int SUBFAMILY = 2;
	private static final int FULL_NAME = 4;
	private static final int VERSION = 5;
	private static final int POSTSCRIPT_NAME = 6;

	private Map<Integer, String> names = new HashMap<Integer, String>();
	private Map<Integer, String> koreanNames = new HashMap<Integer, String>();
	private Set<Integer> macintoshNames = new HashSet<Integer>();
	private File file;
	private FontCollection collection;
	private boolean fixedPitch;
	private boolean openType;

	/**
	 * The first value of each name id is kept, except that a Macintosh record gives way to a later
	 * one of another platform. Korean records are kept apart for the Korean display name.
	 */
	public void addRecord( PlatformEncoding record, int type, String value ) {
		if ( value == null || value.isEmpty() ) {
			return;
		}
		if ( record.isKorean( Locale.KOREAN ) ) {
			koreanNames.putIfAbsent( type, value );
			return;
		}
		if ( !names.containsKey( type ) || ( macintoshNames.contains( type ) && !record.isMacintosh() ) ) {
			names.put( type, value );
			if ( record.isMacintosh() ) {
				macintoshNames.add( type );
			}
			else {
				macintoshNames.remove( type );
			}
		}
	}

	private String name( int type ) {
		String name = names.get( type );
		return name == null ? koreanNames.get( type ) : name;
	}

	public String getId() {
		return getName();
	}

	/**
	 * The PostScript name, or the full name when the font has none.
	 */
	public String getName() {
		String name = name( POSTSCRIPT_NAME );
		if ( name == null ) {
			name = name( FULL_NAME );
		}
		return name;
	}

	public String getFamily() {
		return name( FAMILY );
	}

	public String getStyle() {
		return name( SUBFAMILY );
	}

	public String getFontVersion() {
		return name( VERSION );
	}

	public String getCopyright() {
		return name( COPYRIGHT );
	}

	/**
	 * The full name, in Korean when the request is Korean and the font has a Korean name.
	 */
	public String getDisplayName() {
		Locale locale = RequestContext.getLocale();
		if ( locale != null && "ko".equals( locale.getLanguage() ) && koreanNames.containsKey( FULL_NAME ) ) {
			return koreanNames.get( FULL_NAME );
		}
		String name = name( FULL_NAME );
		return name == null ? getName() : name;
	}

	/**
	 * 600 for bold styles, 400 for all others.
	 */
	public int getWeight() {
		String style = getStyle();
		if ( style != null && style.toLowerCase().contains( "bold" ) ) {
			return 600;
		}
		return 400;
	}

	public boolean isItalic() {
		String style = getStyle();
		if ( style == null ) {
			return false;
		}
		style = style.toLowerCase();
		return style.contains( "italic" ) || style.contains( "oblique" );
	}

	public void markFixedPitch() {
		fixedPitch = true;
	}

	public boolean isFixedPitch() {
		return fixedPitch;
	}

	void markOpenType( boolean cff ) {
		openType = cff;
	}

	/**
	 * True for OpenType fonts with CFF outlines.
	 */
	public boolean isOpenTypeFont() {
		return openType;
	}

	public File getFile() {
		return file;
	}

	public void setFile( File file ) {
		this.file = file;
	}

	void registerIn( FontCollection collection ) {
		this.collection = collection;
	}

	public boolean isCollection() {
		return collection != null;
	}

	public boolean isTrueTypeCollection() {
		return isCollection();
	}

	/**
	 * The bundled Nanum fonts can't be removed.
	 */
	public boolean isNanum() {
		String name = getName();
		return name != null && name.startsWith( "Nanum" );
	}

	public boolean isDefault() {
		return isNanum();
	}

	public String getPreviewFontName() {
		return FontRegistry.getInstance().getPreviewFont( getId() );
	}

	public void setPreviewFont( String previewFontName ) {
		FontRegistry.getInstance().setPreviewFont( getId(), previewFontName );
	}

	/**
	 * Opens the font; the caller closes it.
	 */
	public FontFile getFont() {
		if ( collection != null ) {
			return collection.openFont( this );
		}
		return new FontFile( file );
	}

}
