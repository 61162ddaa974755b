/*
 * Groups font information records under one family and picks a face for each style by weight and
 * italic flag. Names are unique within a family: adding a record whose name is already present
 * replaces the old one. Lookups return the parsed font of the first matching record in insertion
 * order.
 */
package com.zensario.font;

import com.zensario.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FontFamily implements Comparable {

	private String name;
	private List<FontInformation> fonts = new ArrayList<>();

	FontFamily( String name ) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Taken from the first record, so it can differ from the name given to the constructor; null
	 * for an empty family.
	 */
	public String getFamilyName() {
		if ( isEmpty() ) return null;
		return fonts.get( 0 ).getFamily();
	}

	void addFont( FontInformation newInfor ) {
		// Removes at most one earlier record with the same name; the new record always goes to the
		// end.
		for ( Iterator<FontInformation> it = fonts.iterator() ; it.hasNext() ; ) {
			FontInformation font = it.next();
			if ( font.getName().equals( newInfor.getName() ) ) {
				it.remove();
				break;
			}
		}
		fonts.add( newInfor );
	}

	boolean isEmpty() {
		return fonts.isEmpty();
	}

	public FontFile getBoldItalicFont() {
		for ( FontInformation font : fonts ) {
			// Only an exact weight of 600 counts.
			if ( font.getWeight() == 600 && font.isItalic() ) {
				return font.getFont();
			}
		}
		return null;
	}

	public FontFile getRegularFont() {
		FontInformation regular = null;
		// Starts at 400 and needs a strictly greater weight, so upright weights 300, 400 and 500
		// give 500, while a family whose upright faces are all 400 or lighter gives null. A 600
		// face wins at once, whatever its position.
		int weight = 400;
		for ( FontInformation font : fonts ) {
			if ( font.isItalic() == false ) {
				if ( font.getWeight() == 600 ) {
					regular = font;
					break;
				}
				if ( font.getWeight() > weight ) {
					weight = font.getWeight();
					regular = font;
				}
			}
		}
		if ( regular == null ) {
			return null;
		}
		return regular.getFont();
	}

	public FontFile getItalicFont() {
		for ( FontInformation font : fonts ) {
			if ( font.isItalic() ) {
				// Takes the first italic record lighter than 600.
				if ( font.getWeight() < 600 ) {
					return font.getFont();
				}
			}
		}
		return null;
	}

	public FontFile getFont( String fontName ) {
		for ( FontInformation font : fonts ) {
			if ( font.getName().equals( fontName ) ) {
				return font.getFont();
			}
		}
		return null;
	}

	FontInformation findInformation( String fontName ) {
		for ( FontInformation font : fonts ) {
			if ( font.getName().equals( fontName ) ) {
				return font;
			}
		}
		return null;
	}

	public List<FontInformation> getFonts() {
		return fonts;
	}

	void removeFont( FontInformation font ) {
		File file = font.getFile();
		if ( file != null ) {
			// The file on disk is deleted only when the application reports a Tomcat deployment;
			// the record leaves the list in every case.
			if ( file.exists() && AppUtils.isTomcatDeployed() ) {
				file.delete();
			}
		}
		fonts.remove( font );
	}

	@Override
	public int compareTo( Object o ) {
		FontFamily compare = ( FontFamily ) o;
		return getFamilyName().compareTo( compare.getFamilyName() );
	}

	// Names that other callers use for the members above.

	public FontFile getBoldFont() {
		// Uses the same selection rule as getRegularFont.
		return getRegularFont();
	}

}
