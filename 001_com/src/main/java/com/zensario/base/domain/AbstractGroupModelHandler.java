/*
 * Base for item sources that hold one filter string and build localized label/value options. The
 * label is translated for the current locale from a group key, and the value is a code. select
 * stores the filter that getFilter returns, and the alias methods forward to the same members.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.wp.component.LabelValue;

public abstract class AbstractGroupModelHandler implements ItemSource {

	private String filter;

	public final String getFilter() {
		return filter;
	}

	@Override
	public final void select(String filter) {
		this.filter = filter;
	}

	@Override
	public boolean accepts(LocalizedText option, String filter) {
		// True only when the filter text contains the option's description as a substring; a null
		// filter rejects every option.
		if (filter == null || filter.indexOf(option.getDescription()) == -1) {
			return false;
		}
		return true;
	}

	protected final LocalizedText createOption(String groupName, Enum<?> code) {
		return newOption(groupName, code.toString());
	}

	protected static LocalizedText newOption(String groupName, String code) {
		return new LabelValue(I18n.translateCurrent(groupName), code);
	}

	/*
	 * The same members under the names that the other part's handlers call
	 */

	public final void setPath(String filter) {
		select(filter);
	}

	public boolean isAllowed(LocalizedText option, String filter) {
		return accepts(option, filter);
	}

	protected final LocalizedText createItem(String groupName, Enum<?> code) {
		return createOption(groupName, code);
	}

	protected static LocalizedText createItem(String groupName, String code) {
		return newOption(groupName, code);
	}
}
