package com.zensario.book.page;

import com.zensario.model.Model;
import com.zensario.model.listener.ModelListener;

/**
 * Fills a new template page with its default html and css before it is first stored.
 */
public class WebPageBeforePersist implements ModelListener {

  @Override
  public final <M extends Model> void handle(M model) {
    var page = (WebPage) model;
    page.initTemplate();
  }
}
