/*
 * Holds one piece of reader feedback on a subject: a feedback type, the chosen reasons packed as
 * bit flags in one long, and an optional free-text comment. The setters turn submitted form
 * strings into enum values, and FeedbackAggregate reads the type, reasons and comment back when it
 * builds statistics. For change requests, getChapterElement reads an alias from the start of the
 * comment and resolves it to a ChapterElement through up to three ModelDao lookups.
 */
package com.zensario.book.feedback;

import com.zensario.base.web.HtmlEscaper;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.annotation.TypeProvider;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

@TypeProvider(targetType = FeedBackBeforePersist.class)
public class Feedback extends Model {

  private static final long serialVersionUID = 7074391018654562372L;

  private String subject;

  private FeedbackType type;

  /**
   * Bitwise OR of ReasonType flags; 0 means no reason was recorded.
   */
  private long reasons;

  private String comment;

  public String getSubject() {
    return subject;
  }

  public final void setSubject(String subject) {
    this.subject = subject;
  }

  public FeedbackType getType() {
    return type;
  }

  /**
   * Enum.valueOf needs the exact constant name, for example "VERY_HELPFUL", and throws
   * IllegalArgumentException for any other text.
   */
  public final void setTypeByName(String type) {
    this.type = FeedbackType.valueOf(type);
  }

  public final void setType(FeedbackType type) {
    this.type = type;
  }

  /**
   * Null or empty input leaves the earlier flags untouched, while any other input replaces them.
   * For example, SOLUTION_DIDNT_WORK and TOO_MUCH_INFORMATION give 4 | 8 = 12. An unknown name
   * throws before anything is stored.
   */
  public final void setReasons(String... reasons) {
    if (reasons == null || reasons.length == 0) {
      return;
    }
    long flag = 0;
    for (String reason : reasons) {
      flag |= ReasonType.valueOf(reason).getType();
    }
    this.reasons = flag;
  }

  public final boolean hasReason(ReasonType reason) {
    return ReasonType.hasReason(this.reasons, reason);
  }

  public final boolean hasComment() {
    return comment != null;
  }

  /**
   * True only when a non-blank comment has been stored.
   */
  public final boolean applyCreateHook() {
    return hasComment();
  }

  public String getComment() {
    return comment;
  }

  public String getCommentHtml() {
    String comment = this.comment;
    // Change-request comments are shown without their first 17 characters; StringUtils.substring
    // gives an empty string when the comment is shorter.
    if (this.type == FeedbackType.CHANGE_REQUEST) {
      comment = StringUtils.substring(comment, 17);
    }
    String html = new HtmlEscaper().escape(comment);
    // Line breaks become br tags only after escaping, so these tags stay markup.
    return html.replace("\n", "<br />");
  }

  /**
   * Blank input keeps the previous value, so comment is either null or non-blank.
   */
  public final void setComment(String comment) {
    if (StringUtils.isNotBlank(comment)) {
      this.comment = comment;
    }
  }

  public ChapterElement getChapterElement() {
    if (this.type != FeedbackType.CHANGE_REQUEST) {
      throw new IllegalStateException();
    }
    // a change request comment starts with the element alias
    String alias = null;
    final String comment = this.getComment();
    // The alias is the text before the first space; a comment with no space throws
    // IllegalStateException.
    final int i = comment.indexOf(" ");
    if (i != -1) {
      alias = comment.substring(0, i);
    }
    if (alias == null) {
      throw new IllegalStateException();
    }
    // Tries the alias as an id first, then as an ALIAS within the chapter whose id is the subject,
    // taking the first match.
    ChapterElement e = ModelDao.findById(ChapterElement.class, alias);
    if (e == null) {
      final List<ChapterElement> elements =
          ModelDao.findAllWhere(ChapterElement.class, Condition
              .fromPairs("CHAPTER_ID", this.subject, "ALIAS", alias));
      if (!elements.isEmpty()) {
        e = elements.get(0);
      }
    }
    if (e == null) {
      // fall back to the id after the last underscore
      int j = alias.lastIndexOf("_");
      if (j == -1) {
        return null;
      }
      // Example: "intro_42" is retried as the id "42"; an alias with no underscore returns null.
      alias = alias.substring(j + 1);
      e = ModelDao.findById(ChapterElement.class, alias);
    }
    return e;
  }
}
