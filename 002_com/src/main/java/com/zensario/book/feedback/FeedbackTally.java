/*
 * Accumulates counts for one subject, either a chapter or a whole book. addFeedback bumps a
 * per-rating counter and a counter for each reason set in the feedback's mask, and keeps an entry
 * for each comment. The getters then derive totals, rounded percentages and a rank class from
 * those counters. Tallies are built by FeedbackTallyCache and read by FeedbackStatisticsPanel.
 */
package com.zensario.book.feedback;

import com.zensario.book.domain.Chapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class FeedbackTally {
  /**
   * Keys appear only once a feedback of that rating is added, so an empty map means no feedback at
   * all.
   */
  private Map typeCounts = new ConcurrentHashMap();

  private Map reasonCounts = new ConcurrentHashMap();

  /**
   * FeedbackComment entries in the order feedback was added.
   */
  private List comments = new ArrayList();

  public final boolean hasFeedback() {
    return !this.typeCounts.isEmpty();
  }

  public final void addFeedback(Feedback feedback) {
    FeedbackType type = feedback.getType();
    AtomicLong value = (AtomicLong) this.typeCounts.get(type);
    if (value == null) {
      value = new AtomicLong();
      this.typeCounts.put(type, value);
    }
    value.incrementAndGet();
    for (ReasonType reason : ReasonType.values()) {
      if (feedback.hasReason(reason)) {
        countReason(reason);
      }
    }
    // Only feedback with a stored comment adds an entry; the title comes from the chapter found by
    // Chapter.setValue on the subject id.
    if (feedback.applyCreateHook()) {
      FeedbackComment comment = new FeedbackComment(Chapter.setValue(feedback.getSubject()),
                                                    feedback.getCreateTimeInMillis(),
                                                    feedback.getComment());
      this.comments.add(comment);
    }
  }

  private void countReason(final ReasonType reason) {
    AtomicLong value = (AtomicLong) this.reasonCounts.get(reason);
    if (value == null) {
      value = new AtomicLong();
      this.reasonCounts.put(reason, value);
    }
    value.incrementAndGet();
  }

  public final long getTypeCount(final FeedbackType type) {
    if (!this.typeCounts.containsKey(type)) {
      return 0;
    }
    return ((AtomicLong) this.typeCounts.get(type)).get();
  }

  public final int getTypePercent(final FeedbackType type) {
    if (!this.typeCounts.containsKey(type)) {
      return 0;
    }
    long typeTotal = getTypeTotal();
    if (typeTotal == 0) {
      return 0;
    }
    // Rounds half up, e.g. 1 of 3 gives round(33.3) = 33 and 2 of 3 gives 67.
    return Math.round(100f * getTypeCount(type) / typeTotal);
  }

  public final long getTypeTotal() {
    return getHelpfulTotal() + getNotHelpfulTotal();
  }

  /**
   * Somewhat, very and extremely helpful count as helpful; the other two ratings count as not
   * helpful.
   */
  public final long getHelpfulTotal() {
    long result = 0;
    for (FeedbackType type : new FeedbackType[] {FeedbackType.SOMEWHAT_HELPFUL, FeedbackType.VERY_HELPFUL,
    FeedbackType.EXTREMELY_HELPFUL}) {
      result += getTypeCount(type);
    }
    return result;
  }

  public final int getHelpfulPercent() {
    long helpfulTotal = getHelpfulTotal();
    long typeTotal = helpfulTotal + getNotHelpfulTotal();
    if (typeTotal == 0) {
      return 0;
    }
    return Math.round(100f * helpfulTotal / typeTotal);
  }

  public final long getNotHelpfulTotal() {
    int result = 0;
    for (FeedbackType type : new FeedbackType[] {FeedbackType.NOT_AT_ALL_HELPFUL, FeedbackType.NOT_VERY_HELPFUL}) {
      result += getTypeCount(type);
    }
    return result;
  }

  public final int getNotHelpfulPercent() {
    // Taken as the complement so the pair sums to 100 even after rounding; e.g. 1 of 3 helpful
    // gives 33 and 67.
    return 100 - getHelpfulPercent();
  }

  public final long getReasonCount(final ReasonType reason) {
    if (!this.reasonCounts.containsKey(reason)) {
      return 0;
    }
    return ((AtomicLong) this.reasonCounts.get(reason)).get();
  }

  public final long getReasonTotal() {
    long result = 0;
    for (ReasonType reason : ReasonType.values()) {
      result += getReasonCount(reason);
    }
    return result;
  }

  public final int getReasonPercent(final ReasonType reason) {
    if (!this.reasonCounts.containsKey(reason)) {
      return 0;
    }
    long reasonTotal = getReasonTotal();
    if (reasonTotal == 0) {
      return 0;
    }
    return Math.round(100f * getReasonCount(reason) / reasonTotal);
  }

  /**
   * Returns "first" for every reason tied at the highest count, "second" for those tied at the
   * highest count below that, and null otherwise or when the reason was never counted. E.g. counts
   * 5, 5, 3, 1 give first, first, second, null.
   */
  public final String getRank(final ReasonType reason) {
    if (!this.reasonCounts.containsKey(reason)) {
      return null;
    }
    long reasonCount = getReasonCount(reason);
    long max = 0;
    long side = 0;
    for (ReasonType aReason: ReasonType.values()) {
      max = Math.max(max, getReasonCount(aReason));
    }
    for (ReasonType aReason: ReasonType.values()) {
      long count = this.getReasonCount(aReason);
      if (count != max) {
        side = Math.max(side, this.getReasonCount(aReason));
      }
    }
    if (reasonCount == max) {
      return "first";
    } else if (reasonCount == side) {
      return "second";
    }
    return null;
  }

  private boolean hasComments() {
    return !this.comments.isEmpty();
  }

  public final List getComments() {
    return this.comments;
  }
}
