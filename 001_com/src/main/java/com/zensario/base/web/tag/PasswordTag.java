package com.zensario.base.web.tag;

/**
 * An input of type password.
 */
public class PasswordTag extends InputTag {

	@Override
	protected String getType() {
		return "password";
	}
}
