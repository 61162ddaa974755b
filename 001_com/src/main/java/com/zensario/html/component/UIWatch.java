/*
 * Renders an empty span whose class and translated title show whether a subject is watched, with
 * data attributes giving the watch type in lowercase and the subject id.
 */
package com.zensario.html.component;

import com.zensario.base.domain.WatchType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.model.Model;

/**
 * A visual element to indicate if an object is being watched.
 */
public class UIWatch extends UIComponent<UIWatch> {
	
	private WatchType type;
	private String subjectId;
	private boolean watched;
	
	public UIWatch(WatchType type, Model subjectModel, boolean watched) {
		this(type, subjectModel.getId(), watched);
	}
	
	public UIWatch(WatchType type, String subjectId, boolean watched) {
		this.type = type;
		this.subjectId = subjectId;
		this.watched = watched;
	}
	
	@Override
	public final void render(HtmlBuilder html) {
		// The state word serves as both the class and the key suffix, e.g. a watched subject gets
		// class "watched" and its title from "label.watched".
		final String state = (this.watched ? "watched" : "not_watched");
		final String title = I18n.translateCurrent("label." + state);
		html.openTag("span", "class", state, "title", title, "data-type", this.type.toString().toLowerCase(), "data-subject", this.subjectId);
		html.openTag("/span");
	}
}
