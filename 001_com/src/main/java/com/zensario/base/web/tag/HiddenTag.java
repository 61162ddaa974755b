package com.zensario.base.web.tag;

/**
 * An input of type hidden.
 */
public class HiddenTag extends InputTag {

	@Override
	protected String getType() {
		return "hidden";
	}
}
