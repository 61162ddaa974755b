package com.zensario.base.controller;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

import com.zensario.book.BookProgress;
import com.zensario.base.web.upload.FileUploader;

/**
 * A simple utility class to count hits against a limit and send a header to the client.
 * Basically it converts a hit count to a percent and sends that out in an X-JSON response header.
 * 
 */
public final class RateLimiter {

  /** So it can be sent to the client. This way the client can automatically update itself. */
  private static final Map<String, RateLimiter> entries = Collections.synchronizedMap(new HashMap<>());

  /**
   * Create a limiter and register it under a key.
   */
  public static RateLimiter create(String key, int limit) {
    RateLimiter limiter = new RateLimiter(key, limit);
    entries.put(key, limiter);
    return limiter;
  }

  /**
   * If there is an upload process go get its "progress". Also, if there are rate limiter entries then get one.
   * If there is anything here or both then return a header to the client for it to decide when to stop pulling, but if
   * there is neither, then return 100 since there is no point continuing.
   */
  public static void writeRateHeader(String key, HttpServletResponse response) {
    int percent = 0;
    BookProgress progress = FileUploader.takeProgress(key);
    RateLimiter limiter = entries.get(key);
    if (progress == null && limiter == null) {
      response.addHeader("X-JSON", String.format("{\"rate\": \"%d\"}", 100));
      return;
    }
    if (progress != null) {
      percent = progress.finished ? 50 : progress.getRate() / 2;
    }
    String error = "";
    if (limiter != null) {
      percent += progress == null ?
        limiter.removeIfExpired() ? 100 : limiter.percentUsed() :
        limiter.removeIfExpired() ? 50 : limiter.percentUsed() / 2;
      // never go down
      if (percent > limiter.peak) {
        limiter.peak = percent;
      } else if (limiter.peak != 99) {
        limiter.peak++;
      }
      percent = limiter.peak;
      error = limiter.error == null ? "" : limiter.error;
      if (StringUtils.isNotBlank(error)) {
        limiter.expired = true;
      }
    }
    response.addHeader("X-JSON", String.format("{\"rate\": \"%d\", \"value\": \"%s\", \"error\": \"%s\"}", percent,
        StringEscapeUtils.escapeJson(limiter == null ? "" : limiter.value), StringEscapeUtils.escapeJson(error)));
  }

  private String key;

  private int hits;

  private int limit;

  private boolean expired;

  private int peak;

  private String value = "";

  private String error;

  private RateLimiter(String key, int limit) {
    this.key = key;
    this.limit = limit;
  }

  public final void setLimit(int limit) {
    this.limit = limit;
  }

  public final void setValue(String value) {
    this.value = value;
  }

  public final void setError(String error) {
    this.error = error;
  }

  private boolean removeIfExpired() {
    if (expired) {
      entries.remove(key);
    }
    return expired;
  }

  public final void increment() {
    this.hits++;
  }

  public final void expire() {
    this.expired = true;
  }

  private int percentUsed() {
    if (limit == 0 || expired) {
      return 100;
    }
    int percent = (100 * hits) / limit;
    if (expired) {
      return 100;
    }
    return Math.min(99, percent);
  }
}
