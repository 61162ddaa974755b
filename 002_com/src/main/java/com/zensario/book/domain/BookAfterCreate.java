/*
 * Visitor that saves a new BOOK watch whose subject is the model's id. It does this only inside a
 * servlet container and never for visual books.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.Watch;
import com.zensario.base.domain.WatchType;
import com.zensario.model.VersionedModel;
import com.zensario.model.annotation.ModelVisitor;
import com.zensario.util.AppEnvironment;

public class BookAfterCreate
  implements ModelVisitor
{
  @Override
  public final void visit(VersionedModel model)
  {
    // Models other than Book pass this test and still get a BOOK watch.
    if ((model instanceof Book)&&((Book) model).isVisual()) return;

    if (!AppEnvironment.isServletContainer()) return;

    WatchType type = WatchType.BOOK;
    String subject = model.getId();

    Watch watch = new Watch();
    watch.setType(type);
    watch.setSubject(subject);
    watch.save2();
  }
}
