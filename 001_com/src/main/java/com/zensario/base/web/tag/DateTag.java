package com.zensario.base.web.tag;

/**
 * An input of type date.
 */
public class DateTag extends InputTag {

	@Override
	protected String getType() {
		return "date";
	}
}
