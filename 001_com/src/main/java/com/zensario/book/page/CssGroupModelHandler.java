/*
 * Builds choices for a page selector: an empty-valued prompt comes first, then the matching web
 * pages sorted by name, each labelled by its name and valued by its id. The filter from the base
 * handler picks both the page kind and the prompt key.
 */
package com.zensario.book.page;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class CssGroupModelHandler extends AbstractGroupModelHandler  {

  @Override
  public final List<LocalizedText> getItems() {

    var bs = new ArrayList<LocalizedText>();
    var condition = new Condition();
    // Filters are compared with the literal first, so a null filter, like any unknown one, falls
    // through to the CSS case.
    if ("page".equals(getFilter())) {
      bs.add(new LabelValue("label.select_page", ""));
      condition.addEqual("TYPE", WebPageType.PAGE);
    }
    else if ("web_font".equals(getFilter())) {
      bs.add(new LabelValue("label.select_web_font", ""));
      condition.addEqual("TYPE", WebPageType.WEB_FONT);
    }
    else if ("javascript".equals(getFilter())) {
      bs.add(new LabelValue("label.select_javascript", ""));
      condition.addEqual("TYPE", WebPageType.JAVASCRIPT);
    }
    else {
      bs.add(new LabelValue("label.select_css", ""));
      condition.addEqual("TYPE", WebPageType.CSS);
      // Only CSS pages without a TEMPLATE_ID are listed, which leaves out CSS subpages tied to a
      // template.
      condition.addNull("TEMPLATE_ID");
    }
    for (var page : ModelDao.findAllSorted(WebPage.class, condition, new SortOrder("NAME")))
      bs.add(new LabelValue(page.getName(), page.getId()));
    return bs;
  }

}
