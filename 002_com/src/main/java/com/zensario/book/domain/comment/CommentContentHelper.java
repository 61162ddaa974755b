package com.zensario.book.domain.comment;

import com.zensario.base.domain.Comment;
import com.zensario.base.domain.TreeNode;
import com.zensario.base.domain.UserCache;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Watch;
import com.zensario.base.domain.WatchType;
import com.zensario.base.domain.SiteType;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.PublishingRepository;
import com.zensario.util.AppEnvironment;
import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;
import com.zensario.visual.domain.VisualPage;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper for building comment content.
 */
public final class CommentContentHelper extends ContentFormatter {

   /**
    * Returns friendly-name describing comment subject.
    *
    * @param comment {@link Comment}.
    * @return subject description.
    */
   final String describeSubject(final Comment comment) {
      // Only VISUAL subjects are read as visual pages; every other type, BLOG included, is read as
      // a chapter.
      return SiteType.VISUAL == comment.getType()
         ? this.describeVisualPage(VisualPage.setValue(comment.getSubject()))
         : this.describeChapter(Chapter.setValue(comment.getSubject()));
   }

   /**
    * Generates friendly-name describing a visual page.
    *
    * @param content {@link VisualPage}.
    * @return visual page description.
    */
   private String describeVisualPage(final VisualPage content) {
      return this.describeBook(content.getBook()) + " - " + content.getTitle();
   }

   /**
    * Returns absolute link to comment.
    *
    * @param comment {@link Comment}.
    * @return comment link.
    */
   final String buildAbsoluteLink(final Comment comment) {
      final StringBuilder result = new StringBuilder();
      String link;
      // Drops one leading '/' before joining with the base path, e.g. "/r/viewer/book/7" becomes
      // base + "r/viewer/book/7".
      if (StringUtils.startsWith(link = this.buildLink(comment, true), "/")) {
         link = StringUtils.substring(link, 1);
      }
      return result.append(AppEnvironment.getBasePath()).append(link).toString();
   }

   /**
    * Returns link to comment.
    *
    * @param comment {@link Comment}.
    * @return comment link.
    */
   final String linkWithId(final Comment comment) {
      return this.buildLink(comment, true);
   }

   /**
    * Returns link to comment.
    *
    * @param comment   {@link Comment}.
    * @param includeId {@code true} if comment ID is to be joined to URL.
    * @return comment link.
    */
   final String buildLink(final Comment comment, final boolean includeId) {
      final StringBuilder result = new StringBuilder();
      final Book book = bookOf(comment);
      // Shapes, for book 7, page or chapter 3 and comment 42: "/r/visual/7#3_42", "<public
      // link>/<subject>#42", "/r/viewer/book/7#3#42". The chapter part is added only when isBook()
      // is true.
      if (SiteType.VISUAL == comment.getType()) {
         result.append("/r/visual/").append(book.getId());
         result.append("#").append(visualPageOf(comment).getId());
         if (includeId) {
            result.append("_").append(comment.getId());
         }
      } else if (SiteType.BLOG == comment.getType()) {
         // BLOG links need a public publishing entry for the book; the lookup result is used
         // directly.
         result.append(PublishingRepository.findPublicByBookId(book.getId()).getLink());
         result.append("/").append(comment.getSubject());
         if (includeId) {
            result.append("#").append(comment.getId());
         }
      } else {
         result.append("/r/viewer/book/").append(book.getId());
         if (book.isBook()) {
            result.append("#").append(chapterOf(comment).getId());
         }
         if (includeId) {
            result.append("#").append(comment.getId());
         }
      }
      return result.toString();
   }

   /**
    * Returns {@link Book} of given {@link Comment}.
    *
    * @param comment {@link Comment}.
    * @return containing {@link Book}.
    */
   private static Book bookOf(final Comment comment) {
      return BookUtils.findBook(comment.getCategory());
   }

   /**
    * Returns {@link Chapter} of given {@link Comment}.
    *
    * @param comment {@link Comment}.
    * @return containing {@link Chapter}.
    */
   private static Chapter chapterOf(final Comment comment) {
      return Chapter.setValue(comment.getSubject());
   }

   /**
    * Returns {@link VisualPage} of given {@link Comment}.
    *
    * @param comment {@link Comment}.
    * @return containing {@link VisualPage}.
    */
   private static VisualPage visualPageOf(final Comment comment) {
      return VisualPage.setValue(comment.getSubject());
   }

   /**
    * Returns recipients of note.
    *
    * @param comment {@link Comment}.
    * @return recipients.
    */
   final Collection recipientsOf(final Comment comment) {
      // Watchers are added first, then commenters; how duplicates collapse is up to addRecipient.
      final Map cache = new HashMap();
      this.addWatchers(cache, comment);
      this.addCommenters(cache, comment);
      return cache.values();
   }

   /**
    * Adds book watchers to given pool.
    *
    * @param cache   pool.
    * @param comment {@link Comment}.
    */
   private void addWatchers(final Map cache, final Comment comment) {
      for (final Watch watch : (List<Watch>) TreeNode.findWatches(WatchType.BOOK, comment.getCategory())) {
         // The comment's own creator is never added as a watcher recipient.
         if (!watch.getCreator().equals(comment.getCreator())) {
            this.addRecipient(cache, watch.getCreator());
         }
      }
   }

   /**
    * Adds commenters to given pool.
    *
    * @param cache   pool.
    * @param comment {@link Comment}.
    */
   private void addCommenters(final Map cache, final Comment comment) {
      final String value = comment.getSubject();
      final WhereCondition condition = new WhereCondition();
      condition.equalTo("SUBJECT", value);
      // The query also returns the comment itself, but the creator check below skips it.
      final List<Comment> comments = (List<Comment>) EntityDao.findByCondition(Comment.class, condition);
      for (final Comment existingComment : comments) {
         if (!existingComment.getCreator().equals(comment.getCreator())) {
            this.addRecipient(cache, existingComment.getCreator());
         }
      }
   }

   /**
    * Merges given recipients with the other commenters on the same subject, unique by e-mail.
    * Comments by the comment creator add nobody.
    *
    * @param watchers watchers.
    * @param comment  {@link Comment}.
    * @return merged recipients.
    */
   static Collection mergeRecipients(final Collection watchers, final Comment comment) {
      // Keyed by e-mail: a later user with the same address replaces the earlier one. Watchers are
      // kept as given.
      final Map cache = new HashMap();
      for (final User user : (Collection<User>) watchers) {
         cache.put(user.getEmail(), user);
      }
      final WhereCondition condition = new WhereCondition();
      condition.equalTo("SUBJECT", comment.getSubject());
      final Collection<Comment> comments = EntityDao.findByCondition(Comment.class, condition);
      for (final Comment c : comments) {
         final String login;
         final User user;
         // Comments by the same creator add nobody.
         if (!(login = c.getCreator()).equals(comment.getCreator())) {
            // Logins the cache cannot resolve are skipped.
            if ((user = UserCache.getUser(login)) != null) {
               cache.put(user.getEmail(), user);
            }
         }
      }
      return cache.values();
   }
}
