package com.zensario.book.domain.comment;

import com.zensario.base.domain.Comment;
import com.zensario.base.tool.css.CssKeyword;
import com.zensario.base.tool.event.EventMailer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.tool.mail.MailType;
import com.zensario.util.AppEnvironment;

import java.util.Collection;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Email notification on comment events.
 */
public abstract class AbstractCommentMail extends EventMailer {
	protected CommentContentHelper formatter;

	/**
	 * Constructor.
	 *
	 * @param recipients those who receive the email.
	 */
	protected AbstractCommentMail(Collection recipients, MailType mailType) {
		super(recipients, mailType);
		this.formatter = new CommentContentHelper();
	}

	/**
	 * Create the plain HTML to be inserted into the body of email notification.
	 */
	protected final HtmlWriter buildLinkBody(Locale locale, Comment comment) {
		HtmlWriter writer = new HtmlWriter();

		StringBuilder text = new StringBuilder();
		text.append(this.getSubject(locale)).append(" ");

		// Drop the leading '/'
		String path = this.formatter.linkWithId(comment);
		// The link path is joined directly onto the base path, so a leading '/' is dropped to
		// avoid a doubled separator. StringUtils is null-safe, so a null path skips the trimming.
		if (StringUtils.startsWith(path, "/")) {
			path = StringUtils.substring(path, 1);
		}
		StringBuilder url = new StringBuilder();
		url.append(AppEnvironment.getBasePath()).append(path);
		text.append(CssKeyword.createUrlLink(url.toString(), I18n.resolve(locale, "label.view")));

		CommentContentHelper.addParagraph(writer, text.toString());

		return writer;
	}

	/**
	 * Returns the display text for the subject object.
	 *
	 * @param comment the comment whose subject is returned.
	 */
	protected final String describeSubject(Comment comment) {
		return this.formatter.describeSubject(comment);
	}
}
