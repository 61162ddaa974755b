/*
 * Kinds of publishing. isRouted marks BLOG, SUPPORT and STATIC, which PublishingRouter sends
 * through PublishingRequestWrapper instead of to the viewer.
 */
package com.zensario.book.domain;

public enum PublishingType {

  TIME_TAG,
  ALWAYS_PRESENT,
  WEB_PAGE,
  BLOG,
  SUPPORT,
  STATIC;

  public final boolean isAlwaysPresent() {
    return this == ALWAYS_PRESENT;
  }

  public final boolean isTimeTag() {
    return this == TIME_TAG;
  }

  public final boolean isRouted() {
    return (this == PublishingType.BLOG) || (this == PublishingType.SUPPORT) || (this == PublishingType.STATIC);
  }
}
