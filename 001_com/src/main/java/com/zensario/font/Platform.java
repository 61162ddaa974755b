package com.zensario.font;

/**
 * Platform of a font name record (platformID of the OpenType name table).
 */
enum Platform {

	UNICODE, MACINTOSH, ISO, MICROSOFT, CUSTOM;

	/**
	 * Unknown ids give null.
	 */
	static Platform get( int platformId ) {
		if ( platformId < 0 || platformId >= values().length ) {
			return null;
		}
		return values()[ platformId ];
	}

}
