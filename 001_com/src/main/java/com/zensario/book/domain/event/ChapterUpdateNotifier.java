/*
 * Mails book watchers about content updates to a batch of chapters, with a diff link covering the
 * time since the previous run. Each notifier is built for one batch and stamps its creation time.
 * notifyWatchers walks every chapter's book watches and skips the chapter's updater and anyone who
 * has this mail type disabled. It caches the subject and body per chapter and locale, so
 * recipients who share a locale reuse the same text. The static lastNotifiedTime carries the end
 * of one run into the start of the next.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.domain.Watch;
import com.zensario.base.domain.WatchType;
import com.zensario.base.domain.Watches;
import com.zensario.base.tool.event.EventFlushTask;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.Mail;
import com.zensario.base.tool.mail.MailSender;
import com.zensario.base.tool.mail.MailType;
import com.zensario.base.tool.scheduler.IntervalSchedulerInstance;
import com.zensario.base.tool.scheduler.Scheduler;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.system.domain.NotificationSettings;
import com.zensario.util.AppUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class ChapterUpdateNotifier {
	
	private Collection<Chapter> chapters;
	private long createdTime;
	/**
	 * Both caches are keyed by cacheKey, so they hold one entry per chapter and locale for the
	 * life of this notifier.
	 */
	private Map<String, String> subjectCache = new HashMap<String, String>();
	private Map<String, String> bodyCache = new HashMap<String, String>();
	private BookEventHelper chapterFormatter;
	/**
	 * Shared by all notifiers, this holds the end time of the previous run and becomes the start
	 * of the next diff window; zero means no run has finished yet.
	 */
	private static long lastNotifiedTime;
	
	public ChapterUpdateNotifier(Collection<Chapter> chapters) {
		chapterFormatter = new BookEventHelper();
		this.chapters = chapters;
		this.createdTime = System.currentTimeMillis();
	}
	
	public final void notifyWatchers() {
		for (Chapter chapter : chapters) {
			Book book = chapter.getBook();
			List<Watch> watches = Watches.listWatches(WatchType.BOOK, book.getId());
			for (Watch watch : watches) {
				if (!watch.getCreator().equals(chapter.getUpdater())) {
					User user = Users.findById(watch.getCreator());
					NotificationSettings settings = new NotificationSettings(user);
					if (!settings.isMailEnabled(EventType.CHAPTER_CONTENT_UPDATE)) continue;
					
					Mail mail = new Mail();
					mail.setRecipient(user.getEmail());
					mail.setSubject(getSubject(user, chapter));
					mail.setType(MailType.CHAPTER_CONTENT_UPDATE);
					String key = cacheKey(user.getLocale(), chapter);
					String body = bodyCache.get(key);
					if (body == null) {
						HtmlBuilder builder = new HtmlBuilder();
						StringBuilder buffer = new StringBuilder();
						buffer.append(getSubject(user, chapter));
						buffer.append(" ");
						StringBuilder link = new StringBuilder();
						link.append(AppUtils.getContextPath())
							.append("r/differ/diff_chapter_point")
							.append("/").append(chapter.getId()).append("/");
						// The event flush task's scheduler instance is looked up by class name
						// only to read its interval, which is treated as seconds below.
						IntervalSchedulerInstance instance = (IntervalSchedulerInstance)Scheduler.getInstance()
								.getInstances().get(EventFlushTask.class.getCanonicalName());
						// On the first run there is no earlier time, so the window starts six
						// scheduler intervals before createdTime. For example, with a 60-second
						// interval and a createdTime of 1,000,000 ms, the start is 1,000,000 -
						// 360,000 = 640,000.
						if (lastNotifiedTime == 0) {
							lastNotifiedTime = createdTime - TimeUnit.MILLISECONDS.convert(instance.getInterval() * 6L, TimeUnit.SECONDS);
						}
						link.append(lastNotifiedTime);
						link.append("/").append(createdTime);
						buffer.append(Watches.createLink(link.toString(), I18n.translate(user.getLocale(), "label.view")));
						BookEventHelper.appendContent(builder, buffer.toString());
						body = builder.toString();
						bodyCache.put(key, body);
					}
					mail.setMessage(body);
					new MailSender().sendQuietly(mail);
				}
			}
		}
		// This is set only after every chapter has been processed, so all mails in this run share
		// the same window start.
		lastNotifiedTime = createdTime;
	}
	
	private String getSubject(User user, Chapter chapter) {
		String key = cacheKey(user.getLocale(), chapter);
		String subject = subjectCache.get(key);
		if (subject == null) {
			subject = buildSubject(user.getLocale(), chapter);
			subjectCache.put(key, subject);
		}
		return subject;
	}
	
	private String buildSubject(final Locale locale, final Chapter chapter) {
		String chapterLabel = chapterFormatter.chapterLabel(chapter);
		return I18n.format(locale, "label.event_for_chapter_content_update", chapterLabel);
	}
	
	/**
	 * The key combines the chapter id and the locale; for example, chapter 7 with locale en_US
	 * gives 7_en_US.
	 */
	private static String cacheKey(Locale locale, Chapter chapter) {
		StringBuilder builder = new StringBuilder();
		builder.append(chapter.getId()).append("_").append(locale.toString());
		return builder.toString();
	}
	
}
