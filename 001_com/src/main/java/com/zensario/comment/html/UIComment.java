/*
 * Renders one comment as nested HTML through the shared HtmlBuilder, and for a top-level comment
 * its replies as well, so every tag opened here must be closed here in order. The output shows the
 * creator and time, an optional reply-to marker, either the text or a localized removed or spam
 * notice, and action links chosen from the current request's user. Nesting stops after one level:
 * replies are rendered only inside a root comment, and a reply's own replies are not rendered.
 */
package com.zensario.comment.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.ActionRecord;
import com.zensario.base.domain.Comment;
import com.zensario.base.domain.CommentState;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;
import com.zensario.util.AppUtils;

public class UIComment extends UIComponent<UIComment> {
	private Comment comment;
	
	public UIComment(Comment comment){
		this.comment = comment;
	}

	@Override
	public final void render(HtmlBuilder html) {
		html.openTag("div", "id", comment.getId(), "data-ui", "comment"); // open
		
		html.openTag("h1");
		html.openTag("span").appendText(Users.getEscapedNameById(comment.getCreator())).openTag("/span");
		long createTimeInMillis = comment.getCreateTimeInMillis();
		// The time tag carries the full date and time in its title and shows the long date as its
		// text.
		html.openTag("time","title", AppUtils.formatDateTime(createTimeInMillis)).appendText(AppUtils.formatLongDate(createTimeInMillis));
		html.openTag("/h1");
		
		html.openTag("div");
		Comment parent = comment.getParent();
		// The reply-to marker appears only when the parent is itself a reply, not when the comment
		// answers a top-level comment directly; the parent id goes in data-parent-id.
		if(parent != null && !parent.isRoot()){
			html.openTag("span", "data-parent-id", parent.getId(), "data-ui", "reply_to")
				.appendText(Users.getEscapedNameById(parent.getCreator())).openTag("/span");
		}
		CommentState state = comment.getState();
		// Removed and spam comments keep their place in the thread, but their content is replaced
		// by a localized label inside del.
		if(CommentState.REMOVED == state){
			html.openTag("del").localizedText("label.removed_comment").openTag("/del");
		}else if(CommentState.SPAM == state){
			html.openTag("del").localizedText("label.spam_comment").openTag("/del");
		}else{
			html.appendText(comment.getContent());
		}
		html.openTag("/div");
		
		html.openTag("div"); // div_child
		User user = RequestContext.getCurrentUser();
		// Any signed-in user may reply; anonymous visitors get no action links at all.
		if(user != null){
			html.openTag("a", "href", "#", "data-action", "reply")
				.localizedText("label.reply")
				.openTag("/a");
		}
		//only the creator may update or remove, except a removed comment with replies
		if((comment.getState() != CommentState.REMOVED || !ActionRecord.hasReplies(comment))
				&& user != null && user.getUserid().equals(comment.getCreator())){
			html.openTag("a", "href", "#", "data-action", "update")
				.localizedText("label.update")
				.openTag("/a");
			
			html.openTag("a", "href", "#", "data-action", "remove")
				.localizedText("label.remove").openTag("/a");
		}
		html.openTag("/div"); // div_child
		
		if(comment.isRoot()){
			html.openTag("div", "data-ui", "replies");//open 'replies'
			if(comment.hasReplies()) {
				for(Comment reply : comment.getReplies()){
					new UIComment(reply).render(html);
				}
			}
			html.openTag("/div");//close replies
		}
		
		html.openTag("/div"); //close
	}
}
