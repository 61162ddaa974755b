/*
 * A stored translation job that links a source book to a target book by id, together with the
 * target locale, a progress state and a completion time. getSourceBook and getTargetTitle look up
 * the books through BookRepository on every call. getTargetTitle returns the target book's title
 * escaped for Markdown. A new job starts in NOT_STARTED, and its completion time stays null until
 * set.
 */
package com.zensario.book.translate;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.model.Model;

import java.sql.Timestamp;
import java.util.Locale;

public class Translate extends Model {

	private static final long serialVersionUID = 6293595896978860432L;

	private String sourceId;
	private String targetId;
	private Locale locale;
	/**
	 * Defaults to NOT_STARTED until setState is called.
	 */
	private TranslateState state = TranslateState.NOT_STARTED;

	private Timestamp completedTime;

	public Locale getLocale() {
		return locale;
	}

	public final void setLocale(Locale language) {
		this.locale = language;
	}

	public Book getSourceBook() {
		return BookRepository.findBook(getSourceId());
	}

	public String getSourceId() {
		return sourceId;
	}

	public final void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getTargetId() {
		return targetId;
	}

	public final void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetTitle() {
		// Looks up the target book by targetId on every call, then escapes its title for Markdown.
		Book book = BookRepository.findBook(targetId);
		return book.getEscapedTitle(EscapeMode.MD);
	}

	public TranslateState getState() {
		return state;
	}

	public final void setState(TranslateState state) {
		this.state = state;
	}

	public Timestamp getCompletedTime() {
		return completedTime;
	}

	/**
	 * Returns the completed time in millis, or -1 if not set.
	 */
	public long getCompletedTimeInMillis() {
		if (completedTime == null) {
			return -1;
		}
		return completedTime.getTime();
	}

	public final void setCompletedTime(Timestamp completedTime) {
		this.completedTime = completedTime;
	}

}
