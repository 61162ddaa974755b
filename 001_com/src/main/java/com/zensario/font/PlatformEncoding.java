/*
 * Interns platform, encoding and language ID triples so each distinct triple maps to one shared
 * instance, and answers whether a triple denotes Korean for a Korean locale or belongs to the
 * Macintosh platform.
 */
package com.zensario.font;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.SystemUtils;

public final class PlatformEncoding {

	/**
	 * Shared by all threads; it is touched only inside the synchronized of method.
	 */
	private static Map<String, PlatformEncoding> cache = new HashMap<String, PlatformEncoding>();

	public static synchronized PlatformEncoding of( int platformID, int encodingID, int languageID ) {
		// The key joins the three IDs with underscores, so (3, 1, 1042) becomes "3_1_1042".
		String key = String.format( "%d_%d_%d", platformID, encodingID, languageID );
		PlatformEncoding o = cache.get( key );
		if ( o == null ) {
			o = new PlatformEncoding( key, platformID, encodingID, languageID );
			cache.put( key, o );
		}
		return o;
	}

	private Platform platform;
	private int encodingId;
	private int languageId;
	private String key;

	private PlatformEncoding( String key, int platformID, int encodingID, int languageID ) {
		this.key = key;
		this.platform = Platform.get( platformID );
		this.encodingId = encodingID;
		this.languageId = languageID;
	}

	public boolean isKorean( Locale locale ) {
		// Only a locale equal to Locale.KOREAN, language ko with no country, qualifies;
		// Locale.KOREA carries a country and returns false.
		if ( locale == null || locale.equals( Locale.KOREAN ) == false ) {
			return false;
		}
		if ( platform == Platform.MICROSOFT ) {
			if ( languageId == 1042 ) { //Windows Korean language id
				return true;
			}
		}
		else if ( SystemUtils.IS_OS_MAC && platform == Platform.MACINTOSH ) {
			// Reached only when the JVM runs on macOS as reported by SystemUtils, so the same
			// triple gives false on other hosts.
			if ( languageId == 23 ) { //Macintosh Korean language id
				return true;
			}
		}
		return false;
	}

	public boolean isMacintosh() {
		if ( platform == Platform.MACINTOSH ) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public boolean equals( Object obj ) {
		// Identity comparison matches the interning in of, which hands out one instance per key.
		if ( this == obj ) return true;

		return false;
	}

	@Override
	public String toString() {
		return key + " " + platform + " " + encodingId + " " + languageId;
	}

}
