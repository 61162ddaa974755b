/*
 * Builds choices for the web viewer main page: an empty-valued prompt, then every fragment and
 * ordinary page sorted by name, labelled by name and valued by id. The filter is ignored.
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

public class FragmentGroupModelHandler extends AbstractGroupModelHandler {

  @Override
  public final List<LocalizedText> getItems() {

    var collection = new ArrayList<LocalizedText>();
    collection.add(new LabelValue("label.select_web_viewer_main_page", ""));
    // anyOf joins the two TYPE equalities as alternatives, so pages of either type match.
    var groupCondition = Condition.anyOf();
    groupCondition.addEqual("TYPE", WebPageType.FRAGMENT);
    groupCondition.addEqual("TYPE", WebPageType.PAGE);
    var fragmentPageList = ModelDao.findAllSorted(WebPage.class, groupCondition, new SortOrder("NAME"));
    for (var fragmentPage : fragmentPageList)
      collection.add(new LabelValue(fragmentPage.getName(), fragmentPage.getId()));
    return collection;
  }
}
