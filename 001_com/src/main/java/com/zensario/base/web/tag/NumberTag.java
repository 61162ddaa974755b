package com.zensario.base.web.tag;

/**
 * An input of type number.
 */
public class NumberTag extends InputTag {

	@Override
	protected String getType() {
		return "number";
	}
}
