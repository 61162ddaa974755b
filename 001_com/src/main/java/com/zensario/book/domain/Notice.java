/*
 * A stored notice whose description can be compared with the DESCRIPTION value it was loaded with,
 * and whose subject is read from the SUBJECT attribute.
 */
package com.zensario.book.domain;

import com.zensario.model.Model;
import com.zensario.model.annotation.TypeLink;
import com.zensario.model.annotation.TypeConverter;
import com.zensario.model.annotation.TypeRef;

import org.apache.commons.lang3.StringUtils;

@TypeLink(targetType = NoticeAfterCreate.class)
@TypeRef(targetType = NoticeAfterUpdate.class)
@TypeConverter(targetType = NoticeBeforeDelete.class)
public class Notice extends Model {

	private static final long serialVersionUID = -7828537689374991373L;

	private String description;

	public String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public String getDescriptionHtml() {
		return description;
	}

	public String getInitialDescriptionHtml() {
		return (String) getInitialData("DESCRIPTION");
	}

	public String getSubject() {
		return (String) getAttribute("SUBJECT");
	}

	public boolean isChanged() {
		// StringUtils.equals treats two nulls as equal, so a notice with no description before and
		// after counts as unchanged.
		if (!StringUtils.equals(description, (String) getInitialData("DESCRIPTION"))) {
			return true;
		}
		return false;
	}
}
