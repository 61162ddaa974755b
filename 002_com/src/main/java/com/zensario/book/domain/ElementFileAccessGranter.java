package com.zensario.book.domain;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;

import org.apache.commons.lang3.StringUtils;

/**
 * Grants book file access controls for all file download links in element content.
 */
public final class ElementFileAccessGranter {

  private ChapterElement element;

  /**
   * Read once from the chapter's BOOK_ID attribute, then reused for every link.
   */
  private String bookId;

  public ElementFileAccessGranter(ChapterElement element) {
    this.element = element;
  }

  /**
   * Parses the element content for file download links and grants access.
   */
  public final void grantAccessForContent() {
    if (containsDownloadLink()) {
      grantDownloadAccess(element.getContent());
    }
  }

  private boolean containsDownloadLink() {
    String content = element.getContent();
    return StringUtils.contains(content, "/r/file/download/");
  }

  private void grantDownloadAccess(String content) {
    int idx;
    while ((idx = StringUtils.indexOf(content, "/r/file/download/")) != -1) {
      // 17 is the length of "/r/file/download/". The file id is the next 16 characters.
      idx += 17;
      int idEnd = idx + 16;
      // The substring is cut at the end of the content, so an id near the end may be shorter than
      // 16.
      String fileId = StringUtils.substring(content, idx, idEnd);

      // find book id
      if (bookId == null) {
        bookId = (String) element.getChapter().getAttribute("BOOK_ID");
      }

      // create book file access control if not already exists
      Condition condition = new Condition();
      condition.equalTo("TYPE", AccessControlType.BOOK_FILE);
      condition.equalTo("SUBJECT", fileId);
      condition.equalTo("ACCESSOR", bookId);
      // A control is created only if none exists for this file and book, so repeated links grant
      // once.
      int count = ModelDao.countWhere(AccessControl.class, condition);
      if (count == 0) {
        AccessControl control = new AccessControl();
        control.assign(AccessControlType.BOOK_FILE, fileId, bookId);
        control.save();
      }
      // The search continues after the id, so each link is handled once.
      content = StringUtils.substring(content, idEnd);
    }
  }

  /**
   * Grants download access for a single file id.
   */
  private void grantFileAccess(String fileId) {
    // find book id
    if (bookId == null) {
      bookId = (String) element.getChapter().getAttribute("BOOK_ID");
    }

    // create book file access control if not already exists
    Condition condition = new Condition();
    condition.equalTo("TYPE", AccessControlType.BOOK_FILE);
    condition.equalTo("SUBJECT", fileId);
    condition.equalTo("ACCESSOR", bookId);
    int count = ModelDao.countWhere(AccessControl.class, condition);
    if (count == 0) {
      AccessControl control = new AccessControl();
      control.assign(AccessControlType.BOOK_FILE, fileId, bookId);
      control.save();
    }
  }
}
