/*
 * Holds shared notice helpers built on BookEventHelper. They resolve the book a notice belongs to,
 * collect its watchers as recipients, and build the title and mail header used by the notice event
 * handlers and mails. Throughout, a notice's subject field holds the id of its book.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.domain.Watch;
import com.zensario.base.domain.WatchType;
import com.zensario.base.domain.Watches;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Notice;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NoticeEventSupport extends BookEventHelper {

	final String getBookTitle(Notice notice) {
		Book book = BookRepository.findBook(notice.getSubject());
		return bookLabel(book);
	}
	
	final List<User> getRecipients(Notice notice) {
		// The map removes duplicate users added through putUserIfAbsent, and the returned list
		// follows HashMap iteration order, which is unspecified.
		Map<String, User> users = new HashMap<String, User>();
		addWatchers(users, notice);
		return new ArrayList<User>(users.values());
	}

	private void addWatchers(final Map<String, User> users, Notice notice) {
		List<Watch> watches = Watches.listWatches(WatchType.BOOK, notice.getSubject());
		for (Watch watch : watches) {
			// The notice's creator is left out, so they are not told about their own notice.
			if (!watch.getCreator().equals(notice.getCreator())) {
				putUserIfAbsent(users, watch.getCreator());
			}
		}
	}
	
	final HtmlBuilder buildMessage(String subject, User user, Notice notice) {
		HtmlBuilder builder = new HtmlBuilder();
		StringBuilder content = new StringBuilder();
		content.append(subject).append(" ");
		StringBuilder url = new StringBuilder();
		// The link is the context path plus the book view route; for example, book 42 gives the
		// context path followed by !#/r/book/view/42.
		url.append(AppUtils.getContextPath()).append("!#/r/book/view/").append(notice.getSubject());
		String conversation = I18n.translate(user.getLocale(), "label.view");
		content.append(Watches.createLink(url.toString(), conversation));
		appendContent(builder, content.toString());		
		return builder;
	}
	
	final String buildTitle(EventType type, User user, Notice notice) {
		String creator = Users.getEscapedNameById(notice.getCreator());
		// The creator name and the book title are wrapped separately, then filled into the event
		// type's title pattern in the user's locale.
		creator = wrapNotificationObject(creator);
		String subject = getBookTitle(notice);
		subject = wrapNotificationObject(subject);
		return I18n.format(user.getLocale(), type.getTitle(), creator, subject);
	}
	
}
