/*
 * Lists a label.all option with value all, then one option per MailState constant whose value is
 * the lowercased name and whose key is label. plus that name.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.mail.MailState;

import java.util.ArrayList;
import java.util.List;

public class MailStateGroupModelHandler extends AbstractGroupModelHandler {
	@Override
	public final List getItems() {
		final List groups = new ArrayList();
		groups.add(new LabelOption("label.all", "all"));
		for (MailState state : MailState.values()) {
			String value = state.toString().toLowerCase();
			groups.add(new LabelOption("label." + value, value));
		}
		return groups;
	}
}
