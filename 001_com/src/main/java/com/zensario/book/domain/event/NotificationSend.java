/*
 * Model for a free-form notification: a subject, an HTML content string and the list of users it
 * targets.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.User;
import com.zensario.model.Model;

import java.util.ArrayList;
import java.util.List;

public class NotificationSend extends Model {
	private static final long serialVersionUID = 6299980375237356106L;
	private String subject;
	private String content;
	/**
	 * Public, and getUsers returns this same list, so callers add recipients to it directly.
	 */
	public List<User> users = new ArrayList<User>();

	public String getSubject() {
		return subject;
	}

	public final void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public String getContentHtml() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public List<User> getUsers() {
		return users;
	}
}
