/*
 * Holds a message key and hands back its translated text through getKey, while getLabel yields
 * null.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.i18n.I18n;

public final class LocalizedLabel implements LocalizedText
{
	public LocalizedLabel(Enum e)
	{
		// An enum becomes "label." plus its lowercased toString; for example, ALL_USERS gives
		// "label.all_users".
		this((new StringBuilder()).append("label.").append(e.toString().toLowerCase()).toString());
	}

	public LocalizedLabel(String messageKey)
	{
		key = messageKey;
	}

	@Override
	public final String getKey()
	{
		return I18n.getText(key);
	}

	@Override
	public final String getLabel()
	{
		return null;
	}

	private String key;
}
