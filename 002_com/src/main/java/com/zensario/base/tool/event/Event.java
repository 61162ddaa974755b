/*
 * A Model record for one event, with accessor, target id, type, title, HTML content, url, time and
 * a read state that starts as UNREAD. It also renders itself as mail. The subject is the title
 * with tags stripped. The body is HTML linking to the context path joined with the url, followed
 * by the content.
 */
package com.zensario.base.tool.event;

import com.zensario.base.tool.css.CssKeyword;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.model.Model;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;

import org.apache.commons.lang3.StringUtils;

public class Event extends Model {

	private static final long serialVersionUID = -7902038348368447374L;
	
	private String accessor;
	private String targetId;
	private EventType type;
	private String title;
	private String content;
	private String url;
	private EventState state = EventState.UNREAD;
	private Timestamp eventTime;

	public String getAccessor() {
		return accessor;
	}

	/**
	 * Writes accessor, the same field that setAccessor writes.
	 */
	public final void setValue(String accessor) {
		this.accessor = accessor;
	}

	public final void setAccessor(String accessor) {
		this.accessor = accessor;
	}

	public String getTargetId() {
		return targetId;
	}

	public final void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public EventType getType() {
		return type;
	}

	public final void setType(EventType type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public boolean isRead() {
		// Only READ counts; UNREAD and NONE both give false.
		if (EventState.READ == state) {
			return true;
		}
		else {
			return false;
		}
	}

	public final void markRead() {
		this.state = EventState.READ;
	}

	public final void setState(EventState state) {
		this.state = state;
	}

	public Timestamp getEventTime() {
		return eventTime;
	}

	public long getEventTimeInMillis() {
		// Throws NullPointerException when no event time has been set.
		return eventTime.getTime();
	}

	public final void setEventTime(Timestamp eventTime) {
		this.eventTime = eventTime;
	}

	public final boolean applyCreateHook() {
		// True exactly when content is non-null and non-empty, so whitespace-only content still
		// counts.
		if (!StringUtils.isEmpty(content)) {
			return true;
		}

		return false;
	}

	public String getMailSubject() {
		String result = this.title;

		// Null or blank titles come back unchanged.
		if (StringUtils.isBlank(result)) {
			return result;
		}

		// Drops every <...> run, e.g. "<b>New</b> file" becomes "New file".
		return result.replaceAll("\\<[^>]*>", "");
	}

	public String getMailMessage() {
		HtmlBuilder result = new HtmlBuilder();

		result.openTag("p");
		result.appendComponent(CssKeyword.createUrlLink(getExternalLink(), title));

		// A second paragraph is opened only for non-blank content, which is appended as raw HTML.
		if (StringUtils.isNotBlank(content)) {
			result.openTag("p");
			result.appendRaw(content);
		}

		return result.toString();
	}

	private String getExternalLink() {
		StringBuilder result = new StringBuilder();
		// replaceFirst removes the first slash wherever it sits, e.g. url "/item/5" becomes
		// "item/5" after the context path; a null url throws NullPointerException.
		result.append(AppUtils.getContextPath()).append(url.replaceFirst("/", ""));
		return result.toString();
	}

}
