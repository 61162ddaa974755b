/*
 * Sets the base URL of a numbering context from an explicit link or, failing that, from the stored
 * link of a publishing.
 */
package com.zensario.book.domain;

import com.zensario.base.AppHelper;
import com.zensario.model.ModelDao;
import com.zensario.theme.numbering.NumberingContext;

import org.apache.commons.lang3.StringUtils;

public final class PublishingLink {
  private String publishingId;
  private String link;

  public PublishingLink(String publishingId) {
    this(publishingId, null);
  }

  public PublishingLink(String publishingId, String link) {
    this.publishingId = publishingId;
    this.link = link;
  }

  public final String getLink() {
    return this.link;
  }

  /**
   * A non-blank explicit link wins. Otherwise the publishing is looked up by id, then among public
   * publishings, and its link is used if it is non-blank. If neither gives a link, the base URL is
   * left unchanged. A link found this way is not saved into this.link.
   */
  public final void applyLink(NumberingContext numbering) {
    String link = this.link;
    if (StringUtils.isNotBlank(link)) {
      numbering.getState().setBaseUrl(link);
    } else {
      Publishing publishing = ModelDao.findById(Publishing.class, this.publishingId);
      if (publishing == null) {
        publishing = AppHelper.findPublicPublishing(this.publishingId);
      }
      if (publishing != null && StringUtils.isNotBlank(link = publishing.getLink())) {
        numbering.getState().setBaseUrl(link);
      }
    }
  }
}
