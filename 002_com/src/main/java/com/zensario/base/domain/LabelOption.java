/*
 * A display option pairing a message key with a value. getKey translates the key through I18n at
 * call time, while getLabel returns the raw value. The other constructors reduce numbers, char
 * sequences and enums to these two strings.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.backup.BaseBackup;
import com.zensario.base.tool.backup.DailyBackup;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.model.TransactionLogger;

import java.util.ArrayList;
import java.util.List;

public class LabelOption implements LocalizedText {
	private String key;
	private String label;

	public LabelOption(final String text) {
		this(text, text);
	}

	public LabelOption(final String text, final Integer value) {
		this(text, value.toString());
	}

	public LabelOption(final String text, final Long value) {
		this(text, value.toString());
	}

	public LabelOption(final String text, final String value) {
		key = text;
		label = value;
	}

	public LabelOption(final CharSequence text, final String value) {
		key = text.toString();
		label = value;
	}

	private LabelOption(final Integer text, final Integer value) {
		this(text.toString(), value.toString());
	}

	public LabelOption(final Enum value) {
		// Builds the key from the lowercased constant: Role.ADMIN gives key label.admin and value
		// ADMIN.
		this("label." + value.toString().toLowerCase(), value.toString());
	}

	public LabelOption(final String text, final Enum value) {
		this(text, value.toString());
	}

	@Override
	public final String getKey() {
		return I18n.getText(key);
	}

	@Override
	public final String getLabel() {
		return label;
	}

	public LabelOption() {
		super();
	}

	/**
	 * Concatenates the lists from the two backup initializers and the transaction log file
	 * listing, in that order.
	 */
	public static List allOptions() {
		List list = new ArrayList();
		list.addAll(BaseBackup.initialize());
		list.addAll(DailyBackup.initialize());
		list.addAll(TransactionLogger.listLogFiles());
		return list;
	}
}
