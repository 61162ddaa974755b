/*
 * Lists an "all" choice followed by one entry per MailState constant.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.mail.MailState;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class MailStateGroupModelHandler extends AbstractGroupModelHandler {

	/**
	 * 기본 생성자
	 */
	public MailStateGroupModelHandler() {
		
	}

	/**
	 * @see com.zensario.base.domain.AbstractGroupModelHandler#getItems()
	 */
	@Override
    public final List<LocalizedText> getItems() {
		List<LocalizedText> items = new ArrayList<LocalizedText>();
		items.add(new LabelValue("label.all", "all"));
		for (MailState mailState : MailState.values()) {
			// The lower-cased constant name is both the value and the suffix of its "label." key,
			// and entries follow enum declaration order.
			String name = mailState.toString().toLowerCase();
			items.add(new LabelValue("label." + name, name));
		}
		return items;
    }
}
