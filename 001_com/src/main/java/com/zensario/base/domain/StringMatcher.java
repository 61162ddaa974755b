package com.zensario.base.domain;

/***
 * ns: com.zensario.base.domain.StringMatcher
 */
public interface StringMatcher {
	/***
	 * fn: com.zensario.base.domain.StringMatcher.accept(String)
	 */
	public boolean accept(String value);
}
