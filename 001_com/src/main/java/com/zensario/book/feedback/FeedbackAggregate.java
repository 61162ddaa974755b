/*
 * Builds per-book or per-chapter feedback statistics from Feedback records passed to add. It
 * counts votes by type and marks by reason in maps of AtomicLong counters and keeps a
 * FeedbackEntry for each commented feedback. The getters then derive counts, rounded percentages
 * and "first"/"second" rank labels for FeedbackStatisticsPanel to render. A missing map key stands
 * for a count of zero.
 */
package com.zensario.book.feedback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class FeedbackAggregate {

  /**
   * A counter is created the first time a type is seen, so every key present has a count of at
   * least 1.
   */
  private Map<FeedbackType, AtomicLong> typeCounts =
      new ConcurrentHashMap<FeedbackType, AtomicLong>();

  private Map<ReasonType, AtomicLong> reasonCounts =
      new ConcurrentHashMap<ReasonType, AtomicLong>();

  private List<FeedbackEntry> comments = new CopyOnWriteArrayList<FeedbackEntry>();

  /**
   * Change requests count too, so this can be true while there are no rating votes.
   */
  public final boolean hasFeedback() {
    return !this.typeCounts.isEmpty();
  }

  public final void add(Feedback f) {
    final FeedbackType type = f.getType();
    AtomicLong typeCounter = this.typeCounts.get(type);
    if (typeCounter == null) {
      typeCounter = new AtomicLong();
      this.typeCounts.put(type, typeCounter);
    }
    typeCounter.incrementAndGet();
    // Each set flag counts once, so a feedback with three reasons adds 3 to getReasonTotal.
    for (final ReasonType reason : ReasonType.values()) {
      if (f.hasReason(reason)) {
        AtomicLong counter = this.reasonCounts.get(reason);
        if (counter == null) {
          counter = new AtomicLong();
          this.reasonCounts.put(reason, counter);
        }
        counter.incrementAndGet();
      }
    }
    // Only commented feedback becomes an entry, so every entry built here has a non-null comment.
    if (f.hasComment()) {
      this.comments.add(new FeedbackEntry(f));
    }
  }

  public final long getTypeCount(FeedbackType type) {
    if (!this.typeCounts.containsKey(type)) {
      return 0;
    }
    return this.typeCounts.get(type).get();
  }

  /**
   * The share is taken against rating votes only. For example, 3 VERY_HELPFUL out of 4 ratings
   * gives round(75.0) = 75.
   */
  public final int getTypePercent(FeedbackType type) {
    if (!this.typeCounts.containsKey(type)) {
      return 0;
    }
    final long total = getTotalCount();
    if (total == 0) {
      return 0;
    }
    return Math.round(100.0F * getTypeCount(type) / total);
  }

  /**
   * Sums the five rating types; CHANGE_REQUEST is not part of the total.
   */
  public final long getTotalCount() {
    return getHelpfulCount() + getNotHelpfulCount();
  }

  public final long getHelpfulCount() {
    long helpful = 0;
    for (final FeedbackType t : new FeedbackType[]{FeedbackType.SOMEWHAT_HELPFUL, FeedbackType
        .VERY_HELPFUL, FeedbackType.EXTREMELY_HELPFUL}) {
      helpful += getTypeCount(t);
    }
    return helpful;
  }

  /**
   * Example: 2 helpful and 1 not helpful give round(66.67) = 67.
   */
  public final int getHelpfulPercent() {
    final long helpful = getHelpfulCount();
    final long total = helpful + getNotHelpfulCount();
    if (total == 0) {
      return 0;
    }
    return Math.round(100.0F * helpful / total);
  }

  public final long getNotHelpfulCount() {
    int notHelpful = 0;
    for (final FeedbackType t : new FeedbackType[]{FeedbackType.NOT_AT_ALL_HELPFUL, FeedbackType
        .NOT_VERY_HELPFUL}) {
      notHelpful += getTypeCount(t);
    }
    return notHelpful;
  }

  /**
   * Taken as the complement of the helpful share so the two summary bars add up to 100 whenever
   * there are rating votes. Example: 2 helpful of 3 gives 67 and 33.
   */
  public final int getNotHelpfulPercent() {
    if (getTotalCount() == 0) {
      return 0;
    }
    return 100 - getHelpfulPercent();
  }

  public final long getReasonCount(ReasonType reason) {
    if (!this.reasonCounts.containsKey(reason)) {
      return 0;
    }
    return this.reasonCounts.get(reason).get();
  }

  public final long getReasonTotal() {
    long total = 0;
    for (final ReasonType reason : ReasonType.values()) {
      total += getReasonCount(reason);
    }
    return total;
  }

  /**
   * The share is taken among all reason marks, not among feedback records: 2 marks for one reason
   * out of 8 in total give 25.
   */
  public final int getReasonPercent(ReasonType reason) {
    if (!this.reasonCounts.containsKey(reason)) {
      return 0;
    }
    final long total = getReasonTotal();
    if (total == 0) {
      return 0;
    }
    return Math.round(100.0F * getReasonCount
        (reason) / total);
  }

  /** Returns "first" for the most frequent reason, "second" for the runner-up, else null. */
  public final String getRankLabel(ReasonType reason) {
    if (!this.reasonCounts.containsKey(reason)) {
      return null;
    }
    final long count = getReasonCount(reason);
    // max2 is the largest count that differs from max, so tied leaders all get "first". Example:
    // counts 5, 5 and 2 label the two 5s "first" and the 2 "second".
    long max = 0, max2 = 0;
    for (final ReasonType r : ReasonType.values()) {
      max = Math.max(max, getReasonCount(r));
    }
    for (final ReasonType r : ReasonType.values()) {
      final long l = getReasonCount(r);
      if (l != max) {
        max2 = Math.max(max2, getReasonCount(r));
      }
    }
    if (count == max) {
      return "first";
    } else if (count == max2) {
      return "second";
    }
    return null;
  }

  /**
   * Returns the backing list itself, so callers see entries added later.
   */
  public final List<FeedbackEntry> getComments() {
    return this.comments;
  }
}
