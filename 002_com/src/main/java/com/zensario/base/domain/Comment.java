/*
 * Represents a stored comment that may reply to another comment. It carries a spam flag, a site
 * type and HTML rendering that recursively includes its replies. toHtml writes a header with
 * author, date and action links, then the filtered body, then the replies, which getReplies loads
 * lazily and which are rendered with the same method. The annotations name visitor classes that
 * dispatch comment events, and CommentBeforePersist consults isEventNeeded.
 */
package com.zensario.base.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.css.CssLength;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.TextFilter;
import com.zensario.util.AppEnvironment;
import com.zensario.model.Auditable;
import com.zensario.model.EntityDao;
import com.zensario.model.OrderBy;
import com.zensario.model.SortDirection;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;
import com.zensario.model.annotation.TypeConverter;
import com.zensario.model.annotation.TypeProvider;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * A user comment that can have replies.
 */
@TypeConverter(targetType = CommentBeforeDelete.class)
@TypeProvider(targetType = CommentBeforePersist.class)
public class Comment extends VersionedModel
{
	private static final long serialVersionUID = 5490835457470486687L;
	/**
	 * One formatter, built when the class loads, is shared by every comment.
	 */
	private static SimpleDateFormat format = AppEnvironment.getDateTimeFormat();

	/** Content of text message. */
	@Auditable
	private String content;
	/** Subject of text message. */
	private String subject;
	/** Category of the comment. */
	private String category;
	/** If set, this comment is reply to parent comment. */
	private String parentId;
	private SpamStatus state = SpamStatus.NORMAL;
	private SiteType type = SiteType.BOOK;
	/**
	 * Cached reply list, null until getReplies first queries it.
	 */
	private List replies;

	public Comment()
	{
	}

	public String getContent()
	{
		return content;
	}
	/**
	 * Sets the comment content despite the generic name.
	 */
	public final void setValue(String value)
	{
		this.content = value;
	}

	public String getSubject()
	{
		return subject;
	}
	public final void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String getCategory()
	{
		return category;
	}
	public final void setCategory(String category)
	{
		this.category = category;
	}
	public boolean isReply()
	{
		return this.parentId != null;
	}
	public String getParentId()
	{
		return parentId;
	}
	public final void setParentId(String parentId)
	{
		this.parentId = parentId;
	}
	public final void markNormal()
	{
		this.state = SpamStatus.NORMAL;
	}
	public final void markSpam()
	{
		this.state = SpamStatus.SPAM;
	}
	public boolean isSpam()
	{
		return SpamStatus.SPAM == this.state;
	}
	public SiteType getType()
	{
		return this.type;
	}
	/**
	 * SiteType.valueOf throws IllegalArgumentException for an unknown name and
	 * NullPointerException for null.
	 */
	public final void setTypeFromName(String t)
	{
		setType(SiteType.valueOf(t));
	}
	private void setType(SiteType t)
	{
		this.type = t;
	}
	public final String toHtmlWithReplies()
	{
		return this.toHtml(true);
	}
	public final String toHtml(boolean withReplies)
	{
		HtmlWriter w = new HtmlWriter();
		appendInfo(w);
		w.appendRaw(getBodyHtml());
		if (withReplies) {
			// Every reply is rendered with toHtml(true), so the whole reply tree below this
			// comment is emitted. Each level runs its own reply query.
			List subs = getReplies();
			if (subs.size() != 0) {
				w.openTag(new Object[]
					{ "ul", "class", "replies" });
				// The even class alternates starting at the second item: the first item is plain,
				// the second gets even, the third is plain again.
				boolean even = false;
				for (Iterator it = subs.iterator(); it.hasNext();) {
					Comment c = (Comment) it.next();
					if (even) {
						w.openTag(new Object[]
							{ "li", "id", c.getId(), "class", "even" });
						even = false;
					} else {
						w.openTag(new Object[]
							{ "li", "id", c.getId() });
						even = true;
					}

					w.appendRaw(c.toHtml(true));

					w.openTag(new Object[]
						{ "/li" });
				}
				w.openTag(new Object[]
					{ "/ul" });
			}
		}

		return w.toString();
	}
	private void appendInfo(HtmlWriter w)
	{
		w.openTag(new Object[]
			{ "div", "class", "comment_info" });

		w.openTag(new Object[]
			{ "span", "class", "comment_author" });
		// The author name is HTML-escaped because it is written raw; the body goes through
		// TextFilter instead.
		w.appendRaw(StringEscapeUtils.escapeHtml4(UserCache.getUserName(getCreator())));
		w.openTag(new Object[]
			{ "/span" });

		w.openTag(new Object[]
			{ "span", "class", "comment_date" });
		// Formats with a clone because SimpleDateFormat keeps mutable state and is not safe to
		// share across threads.
		w.appendRaw(((SimpleDateFormat) format.clone()).format(getCreateTime()));
		w.openTag(new Object[]
			{ "/span" });

		// Only top-level comments get a reply link; replies get just the delete and update links.
		if (this.parentId == null) {
			appendActions(w, true);
		} else {
			appendActions(w, false);
		}
		
		w.openTag(new Object[]
			{ "/div" });
	}
	public String getBodyHtml()
	{
		return toParagraphHtml(this.content);
	}
	public String getInitialBodyHtml()
	{
		return toParagraphHtml((String) getInitialValue("CONTENT"));
	}

	private static String toParagraphHtml(String data)
	{
		HtmlWriter w = new HtmlWriter();
		w.openTag(new Object[]
			{ "p" });
		// Null content yields only the paragraph tags.
		if (data != null) {
			String r = new TextFilter().filter(data);
			// Newlines become line breaks after filtering, so TextFilter never sees the inserted
			// tags.
			r = r.replace("\n", "<br />");
			w.appendRaw(r);
		}
		w.openTag(new Object[]
			{ "/p" });
		return w.toString();
	}
	private void appendActions(HtmlWriter w, boolean withReplies)
	{
		User user = RequestContext.getUser();
		// False when nobody is signed in. The delete and update links are written in every case,
		// marked with the is_author class and the data-creator attribute.
		boolean author = user != null && user.getUserid().equals(getCreator());

		w.openTag(new Object[]
			{ "div", "class", "comment_button login_display" });
		w.openTag(new Object[]
			{ "span", "class", author ? "is_author" : "", "data-creator", getCreator() });
		w.appendComponent(CssLength.createLabelLink("delete"));
		w.appendComponent(CssLength.createLabelLink("update"));
		w.openTag(new Object[]
			{ "/span" });
		if (withReplies)
			w.appendComponent(CssLength.createLabelLink("reply"));
		w.openTag(new Object[]
			{ "/div" });
	}
	/**
	 * Writes the same reply-list markup as the reply part of toHtml.
	 */
	private void appendReplies(HtmlWriter w)
	{
		List subs = getReplies();
		if (subs.size() != 0) {
			w.openTag(new Object[]
				{ "ul", "class", "replies" });
			boolean even = false;
			for (Iterator it = subs.iterator(); it.hasNext();) {
				Comment c = (Comment) it.next();
				if (even) {
					w.openTag(new Object[]
						{ "li", "id", c.getId(), "class", "even" });
					even = false;
				} else {
					w.openTag(new Object[]
						{ "li", "id", c.getId() });
					even = true;
				}

				w.appendRaw(c.toHtml(true));

				w.openTag(new Object[]
					{ "/li" });
			}
			w.openTag(new Object[]
				{ "/ul" });
		}
	}

	public List getReplies()
	{
		// Queried once per object and ordered oldest first by creation time. Replies added
		// afterwards are not seen through this object.
		if (this.replies == null) {
			WhereCondition where = new WhereCondition();
			where.equalTo("PARENT_ID", getId());

			OrderBy order = new OrderBy("CREATE_TIME", SortDirection.ASC);

			this.replies = EntityDao.findSortedByCondition(Comment.class, where, order);
		}

		return this.replies;
	}
	public int getReplyCount()
	{
		return getReplies().size();
	}
	/**
	 * Content longer than maxSize characters is cut. For example, 100 characters with maxSize 65 and
	 * rel "more" gives the first 65, then "... more". Shorter content is returned unchanged.
	 */
	public final String summarize(int maxSize, String rel)
	{
		// A negative maxSize makes substring throw, and maxSize 0 gives just the ellipsis plus
		// rel. A null or empty rel adds no trailing space.
		String cut = "...";
		if (content.length() > maxSize) {
			StringBuilder b = new StringBuilder();
			b.append(content.substring(0, maxSize));
			b.append(cut);

			if (StringUtils.isNotEmpty(rel)) {
				b.append(" ");
				b.append(rel);
			}

			return b.toString();
		} else {
			return content;
		}
	}
	public String getBlockLabel()
	{
		return isSpam() ? I18n.getText("label.yes") : I18n.getText("label.no");
	}
	boolean isEventNeeded()
	{
		Object prev = getInitialValue("STATE");
		// False whenever either the current or the initial state is SPAM. So normal to spam, spam
		// to normal and spam to spam all return false, and only normal to normal returns true.
		return SpamStatus.SPAM == this.state || SpamStatus.SPAM == prev ? false : true;
	}
}
