/*
 * Renders a favorite marker as an empty span whose class and translated title follow the starred
 * flag and whose data attributes carry the type and subject. The enum constructor lowercases the
 * type name and passes it to the string constructor.
 */
package com.zensario.base.web.html;

import com.zensario.base.domain.FavoriteType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;

public class FavoriteLabel extends WebComponent {

	private String dataType;
	private String dataSubject;
	private boolean starred;

	public FavoriteLabel(FavoriteType type, String subject, boolean starred) {
		this(type.toString().toLowerCase(), subject, starred);
	}

	public FavoriteLabel(String type, String subject, boolean starred) {
		this.dataType = type;
		this.dataSubject = subject;
		this.starred = starred;
	}

	@Override
	public final void writeTo(HtmlBuilder html) {
		// The class name doubles as the title's key suffix, so starred gives class starred and the
		// title key label.starred.
		String name = this.starred ? "starred" : "not_starred";
		HtmlBuilder tmp;
		tmp = html.openTag(
			"span",
			"class", name,
			"title", I18n.translateCurrent("label." + name),
			"data-type", this.dataType,
			"data-subject", this.dataSubject);
		tmp = tmp.openTag("/span");
	}

}
