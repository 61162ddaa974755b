/*
 * Models a comment on a chapter, ticket, clip, element or visual page, with an optional parent for
 * replies and a spam state. Setting the subject also works out the comment type by looking the id
 * up in turn. Replies are loaded lazily and cached in the replies list, which toHtml walks
 * recursively to render a nested thread. The before-persist listener reads isEventNeeded to decide
 * whether to fire events.
 */
package com.zensario.base.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.css.CssLength;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.HtmlEscaper;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.model.Transient;
import com.zensario.model.annotation.TypeConverter;
import com.zensario.model.annotation.TypeProvider;
import com.zensario.task.domain.Todo;
import com.zensario.util.AppUtils;
import com.zensario.video.domain.Clip;
import com.zensario.visual.domain.VisualPage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

@TypeConverter(targetType = CommentBeforeDelete.class)
@TypeProvider(targetType = CommentBeforePersist.class)
public class Comment extends Model {

	private static final long serialVersionUID = 5490835457470486687L;

	@Transient
	private String content;
	private String subject;
	private String category;
	private String parentId;
	/**
	 * New comments start as NORMAL on a book; setSubject may change the type.
	 */
	private CommentState state = CommentState.NORMAL;
	private CommentType type = CommentType.BOOK;

	/**
	 * Cached child comments; null until getReplies loads them or addReply starts the list.
	 */
	private List<Comment> replies;
	private Comment parent;

	public String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public String getSubject() {
		return subject;
	}

	public final void setSubject(String subject) {
		this.subject = subject;

		// 해당 문서가 어디에서 댓글이 달린 것인지 구분한다.
		Chapter chapter = Chapter.findChapter(subject);
		if (chapter != null) {
			if (chapter.getType().isBlog()) {
				type = CommentType.BLOG;
			} else {
				type = CommentType.BOOK;
			}

			return;
		}

		Todo ticket = Todo.find(subject);
		if (ticket != null) {
			type = CommentType.REVIEW_REQUEST;
			return;
		}

		Clip clip = ModelDao.findById(Clip.class, subject);
		if (clip != null) {
			type = CommentType.VIDEO;
			return;
		}

		// Any id with an underscore counts as an element with no lookup, because the || stops
		// there; e.g. an id x_1 that is not a chapter, ticket or clip becomes ELEMENT.
		if (subject.contains("_") || ModelDao.findById(ChapterElement.class, subject) != null) {
			type = CommentType.ELEMENT;
			return;
		}

		// Visual pages are only looked for when a visual license is present; anything left over
		// becomes CUSTOMER.
		if (AppUtils.hasVisualLicense() && ModelDao.findById(VisualPage.class, subject) != null) {
			type = CommentType.VISUAL;
			return;
		}

		type = CommentType.CUSTOMER;
		return;
	}

	public String getCategory() {
		return category;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public boolean isReply() {
		if (parentId != null) {
			return true;
		}

		return false;
	}

	public String getParentId() {
		return parentId;
	}

	public final void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public final void markNormal() {
		this.state = CommentState.NORMAL;
	}

	public final void markSpam() {
		this.state = CommentState.SPAM;
	}

	public boolean isSpam() {
		if (CommentState.SPAM == state) {
			return true;
		}

		return false;
	}

	public CommentState getState() {
		return state;
	}

	public final void setState(CommentState state) {
		this.state = state;
	}

	public CommentType getType() {
		return type;
	}

	public final void setType(CommentType type) {
		this.type = type;
	}

	public String getBodyHtml() {
		return renderHtml(content);
	}

	public String getInitialBodyHtml() {
		return renderHtml((String) getInitialData("CONTENT"));
	}

	private static String renderHtml(String content) {
		HtmlBuilder b = new HtmlBuilder();
		b.openTag("p");

		if (content != null) {
			// Escapes the text before newlines become br tags, so those tags are the only live
			// markup; a null content yields an empty paragraph.
			String element = new HtmlEscaper().escape(StringEscapeUtils.escapeHtml4(content));
			b.appendText(element.replace("\n", "<br />"));
		}

		b.openTag("/p");
		return b.toString();
	}

	public List<Comment> getReplies() {
		if (replies == null) {
			// Only NORMAL replies are loaded, oldest first. The result stays cached, so later
			// state changes are not seen on this instance.
			Condition condition = new Condition();
			condition.addEqual("PARENT_ID", getId());
			condition.addEqual("STATE", CommentState.NORMAL);

			SortOrder sort = new SortOrder("CREATE_TIME", SortType.ASC);
			this.replies = ModelDao.findAllSorted(Comment.class, condition, sort);
		}

		return replies;
	}

	public final String preview(int maxLength, String reviewer) {
		// Cuts before escaping, so an entity is never split; e.g. content abcdef with maxLength 3
		// gives abc... followed by a space and the reviewer text as given.
		if (content.length() > maxLength) {
			StringBuilder b = new StringBuilder();
			b.append(StringEscapeUtils.escapeHtml4(content.substring(0, maxLength)));
			b.append("...");

			if (reviewer != null) {
				b.append(" ");
				b.append(reviewer);
			}

			return b.toString();
		}

		return StringEscapeUtils.escapeHtml4(content);
	}

	public String getBlockLabel() {
		if (isSpam()) {
			return I18n.translateCurrent("label.yes");
		}

		return I18n.translateCurrent("label.no");
	}

	boolean isEventNeeded() {
		// Events are skipped when the comment is spam now or was spam when loaded, so marking or
		// unmarking spam fires nothing.
		if (CommentState.SPAM == state || CommentState.SPAM == getInitialData("STATE")) {
			return false;
		}

		return true;
	}

	public final boolean hasReplies() {
		// Looks only at the cache and never loads, so it stays false until getReplies or addReply
		// has filled the list.
		if (replies == null || replies.isEmpty()) {
			return false;
		}

		return true;
	}

	public final void addReply(Comment comment) {
		if (replies == null) {
			replies = new ArrayList<Comment>();
		}

		replies.add(comment);
	}

	public Comment getParent() {
		return parent;
	}

	public final void setParent(Comment parent) {
		this.parent = parent;
	}

	public boolean isRoot() {
		if (getParentId() == null) {
			return true;
		}

		return false;
	}

	/*
	 * The members that the comment controller calls, as the other part names them
	 */

	private static SimpleDateFormat format = AppUtils.getDateFormat();

	public final void setValue(String value) {
		setContent(value);
	}

	public final void setTypeFromName(String name) {
		// valueOf throws IllegalArgumentException for a name that is not a CommentType constant.
		setType(CommentType.valueOf(name));
	}

	public final String toHtmlWithReplies() {
		return toHtml(true);
	}

	/**
	 * The author, date and action links, then the body; with replies, each reply nested below in
	 * a list whose second, fourth and so on items get class "even".
	 */
	public final String toHtml(boolean withReplies) {
		HtmlBuilder w = new HtmlBuilder();
		appendInfo(w);
		w.appendRaw(getBodyHtml());
		// Replies render only when the cache is already filled, because hasReplies does not load
		// it.
		if (withReplies && hasReplies()) {
			w.openTag("ul", "class", "replies");
			// Alternates with each reply: with three replies, only the second gets class even.
			boolean even = false;
			for (Comment c : getReplies()) {
				if (even) {
					w.openTag("li", "id", c.getId(), "class", "even");
				} else {
					w.openTag("li", "id", c.getId());
				}
				even = !even;
				w.appendRaw(c.toHtml(true));
				w.openTag("/li");
			}
			w.openTag("/ul");
		}
		return w.toString();
	}

	private void appendInfo(HtmlBuilder w) {
		w.openTag("div", "class", "comment_info");
		w.openTag("span", "class", "comment_author");
		w.appendRaw(StringEscapeUtils.escapeHtml4(Users.getUserName(getCreator())));
		w.openTag("/span");
		w.openTag("span", "class", "comment_date");
		// The shared SimpleDateFormat is not thread-safe, so every use locks on it.
		synchronized (format) {
			w.appendRaw(format.format(getCreateTime()));
		}
		w.openTag("/span");
		// Only top-level comments get a reply link.
		appendActions(w, parentId == null);
		w.openTag("/div");
	}

	private void appendActions(HtmlBuilder w, boolean withReply) {
		User user = RequestContext.getCurrentUser();
		// is_author marks the creator's own buttons; delete and update are written for everyone
		// inside that span.
		boolean author = user != null && user.getUserid().equals(getCreator());
		w.openTag("div", "class", "comment_button login_display");
		w.openTag("span", "class", author ? "is_author" : "", "data-creator", getCreator());
		w.appendComponent(CssLength.createLabelLink("delete"));
		w.appendComponent(CssLength.createLabelLink("update"));
		w.openTag("/span");
		if (withReply) {
			w.appendComponent(CssLength.createLabelLink("reply"));
		}
		w.openTag("/div");
	}

	public int getReplyCount() {
		// Loads the replies when they are not cached, unlike hasReplies.
		return getReplies().size();
	}
}
