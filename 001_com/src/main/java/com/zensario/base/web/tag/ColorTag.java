package com.zensario.base.web.tag;

/**
 * An input of type color.
 */
public class ColorTag extends InputTag {

	@Override
	protected String getType() {
		return "color";
	}
}
