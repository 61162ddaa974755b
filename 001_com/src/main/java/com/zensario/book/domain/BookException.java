package com.zensario.book.domain;

import com.zensario.base.tool.i18n.I18n;

/**
 * The Class BookException.
 */
public final class BookException extends java.lang.Exception
{
	private static final long serialVersionUID = -577739269405557496L;

	/**
	 * Instantiates a new book exception.
	 *
	 * @param key the key
	 */
	public BookException(String key)
	{
		// The key is translated now in the current locale; the key itself is not kept.
		super(I18n.translateCurrent(key));
	}
}
