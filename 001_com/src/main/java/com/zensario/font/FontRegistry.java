/*
 * Keeps one process-wide registry, built lazily. The first getInstance call scans the font
 * directory, registers each readable .ttf, .otf or .ttc file through readCollection, and then
 * loads the preview-font properties file from the same directory. Each FontInformation is stored
 * under its name in fonts and added to a FontFamily keyed by its family name, or by its own name
 * when it has none. removeFont undoes both. Preview choices are kept per font id, and every change
 * rewrites the properties file. The methods that change or copy the maps are synchronized; single
 * lookups such as getFont and getPreviewFont are not.
 */
package com.zensario.font;

import com.zensario.base.domain.SystemSettings;
import com.zensario.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * The fonts installed in the font directory (SystemSettings.fontDir), read on first use and kept
 * by font name and by family. Uploads register their files through readCollection.
 */
public final class FontRegistry {

	private static final String PREVIEW_FONTS = "preview_fonts.properties";

	private static FontRegistry instance;

	private static Logger logger = Logger.getLogger( FontRegistry.class.getName() );

	public static synchronized FontRegistry getInstance() {
		if ( instance == null ) {
			// The registry is published only after loadFonts has finished, so no caller under the
			// class lock sees a half-loaded registry.
			FontRegistry registry = new FontRegistry();
			registry.loadFonts();
			instance = registry;
		}
		return instance;
	}

	/**
	 * The registry reads and registers uploaded font files.
	 */
	public static FontRegistry getReader() {
		return getInstance();
	}

	private Map<String, FontInformation> fonts = new TreeMap<String, FontInformation>();
	private Map<String, FontFamily> families = new TreeMap<String, FontFamily>();
	private Properties previewFonts = new Properties();

	private FontRegistry() {
	}

	private File getDirectory() {
		return SystemSettings.fontDir.getDirectory();
	}

	private void loadFonts() {
		File dir = getDirectory();
		// listFiles gives null when the path isn't a readable directory. In that case nothing is
		// loaded, and the preview choices aren't loaded either.
		File[] files = dir == null ? null : dir.listFiles();
		if ( files == null ) {
			return;
		}
		for ( File file : files ) {
			String name = file.getName().toLowerCase();
			if ( name.endsWith( ".ttf" ) || name.endsWith( ".otf" ) || name.endsWith( ".ttc" ) ) {
				// One unreadable file is logged and skipped so the others still load.
				// readCollection reports unsupported files with IllegalArgumentException, which
				// this RuntimeException catch covers.
				try {
					readCollection( file );
				}
				catch ( RuntimeException e ) {
					logger.log( Level.WARNING, "font(" + file.getName() + ")_not_readable", e );
				}
			}
		}
		File preview = new File( dir, PREVIEW_FONTS );
		if ( preview.exists() ) {
			InputStream in = null;
			try {
				in = new FileInputStream( preview );
				previewFonts.load( in );
			}
			catch ( IOException e ) {
				logger.log( Level.WARNING, "preview_fonts_not_readable", e );
			}
			finally {
				StreamUtils.closeAll( in );
			}
		}
	}

	/**
	 * Reads a font file (TrueType, OpenType or TrueType collection) and registers every font in it.
	 * A file that is no supported font throws IllegalArgumentException.
	 */
	public synchronized void readCollection( File file ) {
		FontCollection collection = new FontCollectionReader().readCollection( file );
		// A result other than FontCollection.EMPTY means the reader took the file as a collection,
		// and all of its fonts are registered. Otherwise the file is opened below as a single
		// font.
		if ( collection != FontCollection.EMPTY ) {
			for ( FontInformation information : collection.getFonts() ) {
				register( information );
			}
			return;
		}
		// The font is closed in finally once its information has been taken. The registered entry
		// keeps only the file, and FontInformation.getFont opens it again on demand.
		FontFile font = new FontFile( file );
		try {
			FontInformation information = font.getFontInformation();
			information.setFile( file );
			information.markOpenType( font.isCff() );
			register( information );
		}
		finally {
			font.close();
		}
	}

	private void register( FontInformation information ) {
		// The name is the map key, so a font that has neither a PostScript name nor a full name is
		// refused.
		if ( information.getName() == null ) {
			throw new IllegalArgumentException( "is_not_unsupported_font" );
		}
		// put replaces an earlier font of the same name in fonts.
		fonts.put( information.getName(), information );
		// For example, a font named X-Bold with no family name goes into a family called X-Bold.
		String familyName = StringUtils.defaultString( information.getFamily(), information.getName() );
		FontFamily family = families.get( familyName );
		if ( family == null ) {
			family = new FontFamily( familyName );
			families.put( familyName, family );
		}
		family.addFont( information );
	}

	public FontInformation getFont( String id ) {
		return id == null ? null : fonts.get( id );
	}

	public FontInformation getFontInformation( String name ) {
		return getFont( name );
	}

	public FontInformation findInformation( String name ) {
		return getFont( name );
	}

	public FontInformation findByName( String name ) {
		return getFont( name );
	}

	public FontInformation findFont( String name ) {
		return getFont( name );
	}

	public synchronized Collection<FontInformation> getFonts() {
		// A copy, so callers can iterate while fonts are added or removed; the TreeMap gives it in
		// name order.
		return new ArrayList<FontInformation>( fonts.values() );
	}

	public Collection<FontInformation> getAllFonts() {
		return getFonts();
	}

	/**
	 * The families sorted by family name.
	 */
	public synchronized List<FontFamily> getFamilies() {
		List<FontFamily> list = new ArrayList<FontFamily>( families.values() );
		java.util.Collections.sort( list );
		return list;
	}

	/**
	 * The family of the named font, or the family with that name.
	 */
	public synchronized FontFamily findFamily( String name ) {
		// A family whose findInformation finds the name wins. The name is looked up as a family
		// name only when no family matches.
		for ( FontFamily family : families.values() ) {
			if ( family.findInformation( name ) != null ) {
				return family;
			}
		}
		return families.get( name );
	}

	public synchronized void removeFont( String id ) {
		FontInformation information = fonts.remove( id );
		if ( information == null ) {
			return;
		}
		// The family key is derived as in register, so the font is removed from the family it was
		// added to. A family left empty is dropped.
		String familyName = StringUtils.defaultString( information.getFamily(), information.getName() );
		FontFamily family = families.get( familyName );
		if ( family != null ) {
			family.removeFont( information );
			if ( family.isEmpty() ) {
				families.remove( familyName );
			}
		}
	}

	public boolean hasLiberationFonts() {
		return fonts.containsKey( "LiberationSans" ) && fonts.containsKey( "LiberationSerif" )
				&& fonts.containsKey( "LiberationMono" );
	}

	String getPreviewFont( String id ) {
		return id == null ? null : previewFonts.getProperty( id );
	}

	synchronized void setPreviewFont( String id, String previewFontName ) {
		// A blank name clears the choice, so getPreviewFont then gives null for that id.
		if ( StringUtils.isBlank( previewFontName ) ) {
			previewFonts.remove( id );
		}
		else {
			previewFonts.setProperty( id, previewFontName );
		}
		OutputStream out = null;
		try {
			// The whole property set is written to the font directory on each change. A write
			// failure is rethrown unchecked after the in-memory change has already been made.
			out = new FileOutputStream( new File( getDirectory(), PREVIEW_FONTS ) );
			previewFonts.store( out, null );
		}
		catch ( IOException e ) {
			throw new RuntimeException( e );
		}
		finally {
			StreamUtils.closeAll( out );
		}
	}

}
