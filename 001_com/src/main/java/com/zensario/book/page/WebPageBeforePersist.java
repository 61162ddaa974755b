/*
 * Casts the visited model to WebPage and calls initTemplate, which fills only new unsaved
 * templates.
 */
package com.zensario.book.page;

import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

public class WebPageBeforePersist implements ModelVisitor {

  @Override
  public final void visit(Model model) {
    var page = (WebPage) model;
    page.initTemplate();
  }
}
