package com.zensario.font;

/**
 * The name some callers use for the installed fonts: the same registry as FontRegistry.
 */
public final class FontManager {

	private FontManager() {
	}

	public static FontRegistry getInstance() {
		return FontRegistry.getInstance();
	}

}
