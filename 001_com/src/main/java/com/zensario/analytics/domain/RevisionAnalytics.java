/*
 * Builds revision statistics over a date range for the books the current user can see. configure
 * must run first: it parses the dates, stores the conditions as user preferences and caches the
 * user's books by id. export then walks matching chapter elements newest first and filters each
 * through its chapter and book. Each element that passes is recorded into an "all"
 * BookRevisionStats and into one per book, and every entry is written as a property of a single
 * JSON object.
 */
package com.zensario.analytics.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.json.JsonStreamer;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.util.SimpleDate;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;

public final class RevisionAnalytics {
  private SimpleDate startDate;
  private SimpleDate endDate;
  private String creatorFilter;
  private Map<String, BookRevisionStats> statsByBook = new HashMap<>();
  private Map<String, Book> books = new HashMap<>();
  /**
   * Maps a chapter id to its chapter or to null, so each id hits the database once, including ids
   * of missing chapters.
   */
  private Map<String, Chapter> chapters = new HashMap<>(); // chapter cache


  public final void configure(String startDate, String endDate, String creator) {
    // Blank dates throw; a blank creator becomes null, which disables the creator condition.
    if (StringUtils.isBlank(startDate) || StringUtils.isBlank(endDate)) throw new IllegalArgumentException();
    this.startDate = new SimpleDate(startDate);
    this.endDate = new SimpleDate(endDate);
    this.creatorFilter = (StringUtils.isBlank(creator)) ? null : creator;
    
    // store conditions
    User user = RequestContext.getCurrentUser();
    user.setPreference("revision_start_date", startDate);
    user.setPreference("revision_end_date", endDate);
    // The raw creator argument is stored, blank or not.
    user.setPreference("revision_user_filter", creator);
    
    // Only books returned here are counted, and export skips any element whose book is not in this
    // map.
    for (Book book : BookRepository.findBooksForUser(user, (SortOrder)null, null)) books.put(book.getId(), book);
  }
  
  public final void export(JsonStreamer streamer) {
    // The "all" entry has no book, so its JSON has no book header, and since it is fed through
    // recordElement it has no chapter entries.
    final BookRevisionStats allStats = new BookRevisionStats(this.startDate, this.endDate);
    statsByBook.put("all", allStats);
    Consumer<ChapterElement> elementOp = (element) -> {
      String chapterId = (String) element.getAttribute("CHAPTER_ID");
      // containsKey rather than a null check lets a cached null skip a second lookup.
      Chapter chapter = (chapters.containsKey(chapterId)) ? chapters.get(chapterId) : Chapter.findChapter(chapterId);
      if (!chapters.containsKey(chapterId)) chapters.put(chapterId, chapter); // cache even if null
      Optional<Chapter> opt = (chapter == null) ? Optional.empty() : Optional.of(chapter);
      if (!(opt.isPresent())) return; // chapters should exist... user ensures access
      // skip new elements inserted with chapter creation
      if (element.getCreateTimeInMillis() <= opt.get().getCreateTimeInMillis()) return;
      
      Book book = books.get(opt.get().getAttribute("BOOK_ID")); // user must have access
      Optional<Book> bookOpt = (book == null) ? Optional.empty() : Optional.of(book);
      if (!(bookOpt.isPresent())) return;
      
      // An element counts in "all" only after passing the chapter, timing and book checks.
      allStats.recordElement(element);
      
      // lookup or create statistic
      String bookId = bookOpt.get().getId();
      // Per-book stats are created lazily, so a book without revisions in range gets no entry.
      BookRevisionStats stats = statsByBook.get(bookId);
      if (stats == null) {
        stats = new BookRevisionStats(bookOpt.get(), startDate, endDate);
        statsByBook.put(bookId, stats);
      }
      stats.recordChapterElement(chapter, element);
    };
    
    // With no books the query is skipped, and only the empty "all" entry is written.
    if (!books.isEmpty()) ModelDao.forEachDesc(ChapterElement.class, config -> {
      config.addBetweenDates("CREATE_TIME", startDate, endDate);
      if (creatorFilter != null) config.addNull("CREATOR", creatorFilter);
      // Restricts elements to those whose chapter's BOOK_ID is among the cached books.
      config.addInTable("CHAPTER_ID", "ID", "CHAPTER", filter -> {
        filter.addInSet("BOOK_ID", books.keySet());
      });
    }, (element) -> elementOp.accept(element));
    
    // statsByBook is a HashMap, so property order in the output is not guaranteed.
    streamer.writeObject(() -> {
      for (Map.Entry<String, BookRevisionStats> entry : statsByBook.entrySet()) 
        streamer.writeNodeProperty(entry.getKey(), entry.getValue().toJson());
    });
  }
}
