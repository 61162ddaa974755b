/*
 * Renders the whole comment section for one target id: a heading with the comment count from the
 * target's CommentTree, each root comment through UIComment (which also renders that root's
 * replies), and a create link. The current user decides the extras: anonymous visitors get a
 * sign-on link in the heading, and signed-in users get the create link at the end.
 */
package com.zensario.comment.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.ActionRecord;
import com.zensario.base.domain.Comment;
import com.zensario.base.domain.CommentTree;
import com.zensario.base.domain.User;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIComponent;

public class UIComments extends UIComponent<UIComments> {
	
	private String targetId;
	
	public UIComments(String id, UI... uis){
		super(uis);
		this.targetId = id;
	}

	@Override
	public final void render(HtmlBuilder html) {
		User user = RequestContext.getCurrentUser();
		html.openTag("div", "data-ui", "comments");
		CommentTree tree = ActionRecord.getCommentTree(targetId);
		html.openTag("h1");
		html.localizedFormat("label.there_are_comments", tree.getCount());
		if(user == null){
			html.openTag("a", "href", "#", "data-action", "signon");
			html.localizedText("label.signon_required_to_comment");
			html.openTag("/a");
		}
		html.openTag("/h1");
		for(Comment comment : tree.getRoots()){
			new UIComment(comment).render(html);
		}
		if(user != null){
			html.openTag("div");
			html.openTag("a", "href", "#", "data-action", "create").localizedText("message.write_comment").openTag("/a");
			html.openTag("/div");
		}
		html.openTag("/div");
	}
}
