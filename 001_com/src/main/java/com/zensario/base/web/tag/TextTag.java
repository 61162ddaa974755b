package com.zensario.base.web.tag;

/**
 * An input of type text.
 */
public class TextTag extends InputTag {

	@Override
	protected String getType() {
		return "text";
	}
}
