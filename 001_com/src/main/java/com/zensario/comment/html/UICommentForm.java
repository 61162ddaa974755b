/*
 * Renders the comment editing form: a contenteditable area, an add-image link, and save and cancel
 * controls marked by data-action. When built from a Comment, the editable area is prefilled with
 * that comment's content; when built with the boolean constructor, it starts empty.
 */
package com.zensario.comment.html;

import com.zensario.base.domain.Comment;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;

public class UICommentForm extends UIComponent<UICommentForm> {
	private Comment comment;
	
	public UICommentForm(Comment parent){
		this.comment = parent;
	}
	
	public UICommentForm(boolean root){
		
	}
	
	@Override
	public final void render(HtmlBuilder html) {
		html.openTag("div", "data-ui", "comment_form");
		html.openTag("div", "contenteditable", "true");
		if(comment != null){
			html.appendText(comment.getContent());
		}
		html.openTag("/div");
		html.openTag("p", "data-ui", "comment_tool");
		html.openTag("a", "href", "#", "data-action", "image").localizedText("label.add_image").openTag("/a");
		html.openTag("/p");
		html.openTag("p");
		html.openTag("button", "data-action", "save").localizedText("label.save").openTag("/button");
		html.openTag("a", "href", "#", "data-action", "cancel").localizedText("label.cancel").openTag("/a");
		html.openTag("/p");
		html.openTag("/div");
	}
}
